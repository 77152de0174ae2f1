// Stand-in for the Bukkit API: the base of a plug-in's main class. The stand-in server creates it,
// hands it its data folder, logger and commands, then enables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private Logger logger;
    private URLClassLoader loader;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder, URLClassLoader loader, Map<String, PluginCommand> commands) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = Logger.getLogger(name);
        this.loader = loader;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, this stub does not set the jar's config.yml as defaults for the freshly
        // loaded configuration.
        config = new FileConfiguration();
        try {
            config.load(configFile);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Could not load " + configFile, e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Could not save " + configFile, e);
        }
    }

    /** Copies the config.yml of the plug-in's jar to its data folder, unless one is there. */
    public void saveDefaultConfig() {
        // When the jar has no config.yml, this stub returns quietly, unlike Bukkit, whose
        // saveResource throws IllegalArgumentException.
        URL resource = loader.findResource("config.yml");
        if (configFile.exists() || resource == null) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = resource.openStream()) {
            Files.copy(in, configFile.toPath());
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Could not save " + configFile, e);
        }
    }
}
