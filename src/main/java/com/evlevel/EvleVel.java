/*
 * Bukkit plugin entry point that creates the config and effect managers, wires the /mvp command
 * and its tab completer, registers the player listener and sends a delayed startup notice to
 * admins. The command, completer and listener receive this plugin and reach the managers through
 * the two getters. On shutdown the effect manager strips effects from players and cancels its
 * task.
 */
package com.evlevel;

import com.evlevel.command.MultiverseEffectCommand;
import com.evlevel.command.MultiverseEffectTabCompleter;
import com.evlevel.listener.PlayerListener;
import com.evlevel.manager.ConfigManager;
import com.evlevel.manager.EffectManager;

import org.bukkit.plugin.java.JavaPlugin;

public class EvleVel extends JavaPlugin {

    private ConfigManager configManager;
    private EffectManager effectManager;

    @Override
    public void onEnable() {
        // Initialize Managers
        this.configManager = new ConfigManager(this);
        this.effectManager = new EffectManager(this);

        // Register Commands
        if (getCommand("mvp") != null) {
            getCommand("mvp").setExecutor(new MultiverseEffectCommand(this));
            getCommand("mvp").setTabCompleter(new MultiverseEffectTabCompleter(this));
        }

        // Register Listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // Notify admins on startup
        getServer().getScheduler().runTaskLater(this, () -> {
            String helpMsg = "§b§lEvleVel §8» §7Plugin enabled! Use §f/mvp §7to manage effects.";
            getServer().getOnlinePlayers().stream()
                    .filter(p -> p.hasPermission("mveffects.admin"))
                    .forEach(p -> p.sendMessage(helpMsg));
        }, 40L); // 2 seconds delay

        getLogger().info("EvleVel has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Clean up all effects
        if (effectManager != null) {
            effectManager.clearEffectsFromAll();
            effectManager.cancelTask();
        }
        getLogger().info("EvleVel has been disabled!");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public EffectManager getEffectManager() {
        return effectManager;
    }
}
