/*
 * Executes /mvp for senders holding mveffects.admin, dispatching on the first argument to add,
 * remove, clearall, list, reload or toggle, and showing usage for anything else. Add and remove
 * resolve the effect by its uppercased name and build a world set, either from the remaining
 * arguments or from the sender's own world (or the first server world for the console). Every
 * state change goes through the effect manager, and replies come from the config manager with
 * %effect%, %level% and %input% placeholders filled in.
 */
package com.evlevel.command;

import com.evlevel.EvleVel;
import com.evlevel.model.GlobalEffect;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class MultiverseEffectCommand implements CommandExecutor {

    private final EvleVel plugin;

    public MultiverseEffectCommand(EvleVel plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes before any parsing, so a denied sender changes nothing and
        // sees only the no-permission message.
        if (!sender.hasPermission("mveffects.admin")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getConfigManager().getMessage("usage"));
            return true;
        }

        // Lowercasing makes sub-commands case-insensitive, so "ADD" and "Add" both reach the add
        // branch.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "add":
                if (args.length < 2) {
                    sender.sendMessage(plugin.getConfigManager().getRawMessage("prefix")
                        + "§cUsage: /mvp add <effect> [level] [world1] [world2]...");
                    return true;
                }
                
                // Uppercasing lets "speed" match SPEED; getByName returns null for unknown names,
                // which the next check reports.
                PotionEffectType type = PotionEffectType.getByName(args[1].toUpperCase());
                if (type == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("invalid-effect").replace("%effect%", args[1]));
                    return true;
                }
                
                int level = 1;
                int worldStartIndex = 2;

                // Check if the 3rd argument is a level or a world name
                if (args.length >= 3) {
                    try {
                        level = Integer.parseInt(args[2]);
                        // A number outside 1 to 255, such as 0 or 300, aborts with invalid-number
                        // instead of being treated as a world name.
                        if (level < 1 || level > 255) {
                            sender.sendMessage(plugin.getConfigManager().getMessage("invalid-number").replace("%input%", args[2]));
                            return true;
                        }
                        worldStartIndex = 3;
                    } catch (NumberFormatException e) {
                        // It's not a number, so assume it's a world name
                        level = 1;
                        worldStartIndex = 2;
                    }
                }

                Set<String> worlds = new HashSet<>();
                // Only names of loaded worlds are kept, each unknown name gets its own error, and
                // duplicates collapse in the set; if no name is valid, nothing is added.
                if (args.length > worldStartIndex) {
                    for (int i = worldStartIndex; i < args.length; i++) {
                        String worldName = args[i];
                        if (Bukkit.getWorld(worldName) != null) {
                            worlds.add(worldName);
                        } else {
                            sender.sendMessage(plugin.getConfigManager().getRawMessage("prefix") + "§cWorld '" + worldName + "' not found!");
                        }
                    }
                    if (worlds.isEmpty()) return true;
                } else {
                    // Default to current world if player, else first world
                    if (sender instanceof Player) {
                        worlds.add(((Player) sender).getWorld().getName());
                    } else {
                        // The console has no world of its own, so the first entry of the server's
                        // world list is used.
                        worlds.add(Bukkit.getWorlds().get(0).getName());
                    }
                }

                GlobalEffect effect = new GlobalEffect(type, level, true, false, false, worlds);
                // The effect is stored through the effect manager, and the reply appends the
                // resolved world names to the effect-added message.
                plugin.getEffectManager().addEffect(effect);
                sender.sendMessage(plugin.getConfigManager().getMessage("effect-added")
                    .replace("%effect%", type.getName())
                    .replace("%level%", String.valueOf(level)) + " §7in worlds: §b" + String.join(", ", worlds));
                break;

            case "remove":
                if (args.length < 2) {
                    sender.sendMessage(plugin.getConfigManager().getRawMessage("prefix") + "§cUsage: /mvp remove <effect> [world1] [world2]...");
                    return true;
                }
                
                PotionEffectType typeToRemove = PotionEffectType.getByName(args[1].toUpperCase());
                if (typeToRemove == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("invalid-effect").replace("%effect%", args[1]));
                    return true;
                }
                
                Set<String> worldsToRemove = new HashSet<>();
                // Unlike add, world names here are not checked against loaded worlds and are
                // passed to the manager exactly as typed.
                if (args.length > 2) {
                    for (int i = 2; i < args.length; i++) {
                        worldsToRemove.add(args[i]);
                    }
                } else {
                     if (sender instanceof Player) {
                        worldsToRemove.add(((Player) sender).getWorld().getName());
                    } else {
                        worldsToRemove.add(Bukkit.getWorlds().get(0).getName());
                    }
                }

                // The boolean from removeEffect chooses between the success reply and the
                // effect-not-found message.
                boolean removed = plugin.getEffectManager().removeEffect(typeToRemove, worldsToRemove);
                if (removed) {
                    sender.sendMessage(plugin.getConfigManager().getRawMessage("prefix") + "§aRemoved §e" + typeToRemove.getName() + " §afrom worlds: §e" + String.join(", ", worldsToRemove));
                } else {
                    sender.sendMessage(plugin.getConfigManager().getMessage("effect-not-found").replace("%effect%", typeToRemove.getName()));
                }
                break;

            case "clearall":
                plugin.getEffectManager().clearAllEffects();
                sender.sendMessage(plugin.getConfigManager().getMessage("effects-cleared"));
                break;

            case "list":
                Map<PotionEffectType, GlobalEffect> effects = plugin.getEffectManager().getActiveEffects();
                if (effects.isEmpty()) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("list-empty"));
                    return true;
                }

                sender.sendMessage(plugin.getConfigManager().getRawMessage("list-header"));
                for (GlobalEffect e : effects.values()) {
                    // An effect whose world set is empty is listed as applying to "All Worlds".
                    String worldsStr = e.getWorlds().isEmpty() ? "All Worlds" : String.join(", ", e.getWorlds());
                    sender.sendMessage(plugin.getConfigManager().getRawMessage("list-format")
                        .replace("%effect%", e.getType().getName())
                        .replace("%level%", String.valueOf(e.getLevel()))
                        + " §8(§7Worlds: §b" + worldsStr + "§8)");
                }
                break;

            case "reload":
                plugin.getConfigManager().loadConfig();
                plugin.getEffectManager().reload();
                sender.sendMessage(plugin.getConfigManager().getMessage("reloaded"));
                break;
                
            case "toggle":
                // With no argument the stored state is flipped; currentState holds the old value,
                // so old false means the plugin is now on and effects are applied, and old true
                // means they are cleared.
                if (args.length == 1) {
                    // Toggle current state
                    boolean currentState = plugin.getConfigManager().isEnabled();
                    plugin.getConfigManager().setEnabled(!currentState);
                    if (!currentState) {
                        plugin.getEffectManager().applyEffectsToAll();
                        sender.sendMessage(plugin.getConfigManager().getMessage("toggled-on"));
                    } else {
                        plugin.getEffectManager().clearEffectsFromAll();
                        sender.sendMessage(plugin.getConfigManager().getMessage("toggled-off"));
                    }
                } else {
                    // "on"/"true" and "off"/"false" are accepted in any case; any other word only
                    // shows usage and leaves the state unchanged.
                    String stateStr = args[1].toLowerCase();
                    if (stateStr.equals("on") || stateStr.equals("true")) {
                        plugin.getConfigManager().setEnabled(true);
                        plugin.getEffectManager().applyEffectsToAll();
                        sender.sendMessage(plugin.getConfigManager().getMessage("toggled-on"));
                    } else if (stateStr.equals("off") || stateStr.equals("false")) {
                        plugin.getConfigManager().setEnabled(false);
                        plugin.getEffectManager().clearEffectsFromAll();
                        sender.sendMessage(plugin.getConfigManager().getMessage("toggled-off"));
                    } else {
                        sender.sendMessage(plugin.getConfigManager().getRawMessage("prefix") + "§cUsage: /mvp toggle <on|off>");
                    }
                }
                break;

            default:
                sender.sendMessage(plugin.getConfigManager().getMessage("usage"));
                break;
        }

        // Returning true on every path stops Bukkit from echoing the command's usage text from the
        // plugin description.
        return true;
    }
}
