// Stand-in for the Bukkit server: loads plug-in jars by their plugin.yml, enables them, and takes
// console lines for what the console and players do on a real server. Time passes only by "tick".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** The folder holds plugins/&lt;name&gt;/ of each plug-in; the output is the console's. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Usage: java -jar bukkit-standin.jar PLUGIN.jar..., then console lines on standard input. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        for (String jar : args) {
            server.load(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.line(line);
        }
        server.stop();
    }

    /** Loads a plug-in jar (or classes folder) by its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new IOException("No plugin.yml in " + jar);
        }
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        String name = String.valueOf(yml.get("name"));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create the main class of " + name, e);
        }
        Map<String, PluginCommand> own = new HashMap<>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        declared.forEach((command, values) -> own.put(command.toLowerCase(),
                new PluginCommand(command, values == null ? null : (String) values.get("usage"))));
        // A later plug-in with the same command name replaces the earlier one here, whereas Bukkit
        // keeps the first and registers the other under its plug-in prefix.
        commands.putAll(own);
        plugin.init(this, name, new File(folder, "plugins/" + name), loader, own);
        plugins.add(plugin);
        // Enabled straight after loading, and onLoad is never called, unlike Bukkit, which calls
        // onLoad for every plug-in before any is enabled.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        // Only onDisable runs: the plug-in's listeners stay in the plugin manager and its tasks
        // stay in the scheduler, unlike Bukkit, which unregisters both when it disables a plug-in.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
    }

    /** Runs one console line; see README.md for the lines it takes. */
    public void line(String line) {
        String[] words = line.trim().split(" +", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    // A player who joins again keeps the effects they had.
                    Player player = players.computeIfAbsent(words[1], name -> new Player(name, worlds.get(0), out));
                    player.setOp(words.length > 2 && words[2].equals("op"));
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "op", "deop" -> player(words[1]).setOp(words[0].equals("op"));
                case "as" -> dispatch(player(words[1]), words[2]);
                case "tab" -> out.println(tabComplete(console, line.stripLeading().substring(3).stripLeading()));
                case "world" -> {
                    Player player = player(words[1]);
                    World world = getWorld(words[2]);
                    if (world == null) {
                        throw new IllegalArgumentException("No world named " + words[2]);
                    }
                    player.setWorld(world);
                    pluginManager.callEvent(new PlayerChangedWorldEvent(player));
                }
                case "respawn" -> {
                    // Dying takes every effect, as in the game.
                    Player player = player(words[1]);
                    clearEffects(player);
                    pluginManager.callEvent(new PlayerRespawnEvent(player));
                }
                case "eat" -> {
                    Player player = player(words[1]);
                    Material food = Material.valueOf(words[2].toUpperCase());
                    // Milk clears effects before the consume event is called, unlike Bukkit, which
                    // calls the event before the item takes effect so that a handler can cancel
                    // it.
                    if (food == Material.MILK_BUCKET) {
                        clearEffects(player);
                    }
                    pluginManager.callEvent(new PlayerItemConsumeEvent(player, new ItemStack(food)));
                }
                case "effects" -> {
                    Collection<PotionEffect> effects = player(words[1]).getActivePotionEffects();
                    out.println(words[1] + " has " + effects.size() + " effect(s)");
                    effects.forEach(effect -> out.println("  " + effect));
                }
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        scheduler.tick();
                    }
                }
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            out.println("Could not run '" + line.trim() + "': " + e);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    private static void clearEffects(Player player) {
        for (PotionEffect effect : new ArrayList<>(player.getActivePotionEffects())) {
            player.removePotionEffect(effect.getType());
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** A trailing space gives an empty last argument, as when tab is pressed after it. */
    private List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }
}
