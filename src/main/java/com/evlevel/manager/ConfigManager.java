package com.evlevel.manager;

import com.evlevel.EvleVel;

/**
 * Reads the settings and messages of config.yml. Effects are read and written by EffectManager
 * through the same configuration.
 */
public class ConfigManager {

    private final EvleVel plugin;

    public ConfigManager(EvleVel plugin) {
        this.plugin = plugin;
        // Writes the bundled config.yml only when the data folder has none yet.
        plugin.saveDefaultConfig();
        loadConfig();
    }

    public void loadConfig() {
        plugin.reloadConfig();
    }

    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        // Saved at once, so the state survives a reload or restart.
        plugin.getConfig().set("enabled", enabled);
        plugin.saveConfig();
    }

    public int getRefreshRate() {
        return plugin.getConfig().getInt("refresh-rate", 100);
    }

    public String getRawMessage(String key) {
        // A missing message shows its key, so it can be found and added to config.yml.
        return plugin.getConfig().getString("messages." + key, key);
    }

    public String getMessage(String key) {
        return getRawMessage("prefix") + getRawMessage(key);
    }
}
