/*
 * Keeps the global potion effects keyed by effect type, loads them from the plugin config, writes
 * them back, and puts them on online players. The constructor and reload load the config and start
 * a repeating timer that calls applyEffectsToAll at the configured rate. Each add, remove or clear
 * saves the config at once and updates online players. Effects have infinite duration and go only
 * to players with the admin permission, within each effect's world whitelist; the manager strips
 * those types from everyone else. getActiveEffects returns the shared map itself, not a copy.
 */
package com.evlevel.manager;

import com.evlevel.EvleVel;
import com.evlevel.model.GlobalEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class EffectManager {

    private final EvleVel plugin;
    /**
     * Keyed by type, so each effect type has at most one configuration; adding a type that is
     * already present replaces it.
     */
    private final Map<PotionEffectType, GlobalEffect> activeEffects = new HashMap<>();
    /**
     * Null when the refresh rate is zero or negative, and after cancelTask.
     */
    private BukkitTask refreshTask;

    public EffectManager(EvleVel plugin) {
        this.plugin = plugin;
        loadEffects();
        startRefreshTask();
    }

    /**
     * Order matters: effects are stripped from players while the map still lists their types,
     * because clearEffects walks its keys; otherwise the infinite effects of removed entries would
     * stay on. The old timer is cancelled before a new one starts, so two timers never run at
     * once.
     */
    public void reload() {
        clearEffectsFromAll();
        activeEffects.clear();
        cancelTask();
        loadEffects();
        startRefreshTask();
        applyEffectsToAll();
    }

    private void loadEffects() {
        // Loaded even while disabled, so a save keeps them; applying checks the enabled flag.
        // Load effects from config
        if (plugin.getConfig().contains("effects")) {
            for (String effectName : plugin.getConfig().getConfigurationSection("effects").getKeys(false)) {
                // Names are upper-cased before lookup, so "speed" resolves like "SPEED". Unknown
                // names are logged and skipped. Two keys that resolve to the same type end up as
                // one entry, and the later key in iteration order wins.
                PotionEffectType type = PotionEffectType.getByName(effectName.toUpperCase());
                if (type == null) {
                    plugin.getLogger().warning("Invalid potion effect in config: " + effectName);
                    continue;
                }

                // Defaults: level 1, ambient true, particles and icon false. A missing worlds list
                // gives an empty set, which means every world.
                int level = plugin.getConfig().getInt("effects." + effectName + ".level", 1);
                boolean ambient = plugin.getConfig().getBoolean("effects." + effectName + ".ambient", true);
                boolean particles = plugin.getConfig().getBoolean("effects." + effectName + ".particles", false);
                boolean icon = plugin.getConfig().getBoolean("effects." + effectName + ".icon", false);
                List<String> worldList = plugin.getConfig().getStringList("effects." + effectName + ".worlds");

                activeEffects.put(type, new GlobalEffect(type, level, ambient, particles, icon, new HashSet<>(worldList)));
            }
        }
    }

    public void saveEffects() {
        // Wipes the whole section so removed effects don't linger. Each effect is rewritten under
        // its type's getName(), which loadEffects resolves again after upper-casing.
        plugin.getConfig().set("effects", null); // Clear old
        for (GlobalEffect effect : activeEffects.values()) {
            String name = effect.getType().getName();
            plugin.getConfig().set("effects." + name + ".level", effect.getLevel());
            plugin.getConfig().set("effects." + name + ".ambient", effect.isAmbient());
            plugin.getConfig().set("effects." + name + ".particles", effect.hasParticles());
            plugin.getConfig().set("effects." + name + ".icon", effect.hasIcon());
            plugin.getConfig().set("effects." + name + ".worlds", new ArrayList<>(effect.getWorlds()));
        }
        plugin.saveConfig();
    }

    private void startRefreshTask() {
        // The rate is in server ticks and is used as both the first delay and the period. For
        // example, 100 runs the refresh every 5 seconds at 20 ticks per second.
        int refreshRate = plugin.getConfigManager().getRefreshRate();
        if (refreshRate > 0) {
            refreshTask = Bukkit.getScheduler().runTaskTimer(plugin, this::applyEffectsToAll, refreshRate, refreshRate);
        }
    }

    public void cancelTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    public void applyEffectsToAll() {
        // The disabled flag only stops applying. Clearing and removal still work while the manager
        // is disabled.
        if (!plugin.getConfigManager().isEnabled()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyEffects(player);
        }
    }

    public void applyEffects(Player player) {
        // When disabled, nothing is removed either, so infinite effects already on players stay.
        if (!plugin.getConfigManager().isEnabled()) return;

        // Only players with the admin permission receive effects
        if (!player.hasPermission("mveffects.admin")) {
            // Remove any active effects that shouldn't be on them anymore (e.g., they lost admin perm)
            for (PotionEffectType type : activeEffects.keySet()) {
                // The check is by type only, so an effect of a configured type from any other
                // source is removed as well.
                if (player.hasPotionEffect(type)) {
                    player.removePotionEffect(type);
                }
            }
            return;
        }

        // Player is Admin -> Apply ALL global effects
        String currentWorld = player.getWorld().getName();

        for (GlobalEffect effect : activeEffects.values()) {
            // Check World Restriction
            if (!effect.getWorlds().isEmpty() && !effect.getWorlds().contains(currentWorld)) {
                // If effect exists but current world is not in whitelist, remove it
                player.removePotionEffect(effect.getType());
                continue; // Skip applying it
            }

            // -1 is the infinite duration in the Bukkit potion API.
            int duration = -1; // Infinite

            // Levels are 1-based and amplifiers 0-based: level 2 gives amplifier 1, which is shown
            // as II.
            int amplifier = effect.getLevel() - 1;

            // Re-apply effect
            PotionEffect potionEffect = new PotionEffect(
                    effect.getType(),
                    duration,
                    amplifier,
                    effect.isAmbient(),
                    effect.hasParticles(),
                    effect.hasIcon()
            );

            player.addPotionEffect(potionEffect);
        }
    }

    public void clearEffectsFromAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            clearEffects(player);
        }
    }

    /**
     * Removes only configured types, so it must run before entries leave the map.
     */
    public void clearEffects(Player player) {
        for (PotionEffectType type : activeEffects.keySet()) {
            player.removePotionEffect(type);
        }
    }

    /**
     * Saving afterwards writes an empty effects section, so the clear survives a reload.
     */
    public void clearAllEffects() {
        clearEffectsFromAll();
        activeEffects.clear();
        saveEffects();
    }

    /**
     * Always returns true. The config is saved before the effect is pushed to players.
     */
    public boolean addEffect(GlobalEffect effect) {
        activeEffects.put(effect.getType(), effect);
        saveEffects();
        applyEffectsToAll(); // Immediate update
        return true;
    }

    public boolean removeEffect(PotionEffectType type) {
        return removeEffect(type, null);
    }

    /**
     * A null or empty world set means full removal. Returns false, and saves nothing, when the
     * type isn't configured.
     */
    public boolean removeEffect(PotionEffectType type, Set<String> worlds) {
        if (activeEffects.containsKey(type)) {
            if (worlds != null && !worlds.isEmpty()) {
                // Partial removal
                GlobalEffect effect = activeEffects.get(type);
                // Example: with loaded worlds world, world_nether and world_the_end, removing
                // {world_nether} from a global effect leaves the whitelist {world, world_the_end}.
                // Worlds loaded later won't get the effect.
                if (effect.getWorlds().isEmpty()) {
                    // A global effect becomes a whitelist of all currently loaded worlds
                    for (World world : Bukkit.getWorlds()) {
                        effect.getWorlds().add(world.getName());
                    }
                }

                // Edits the effect's own set in place; the effect object isn't replaced.
                effect.getWorlds().removeAll(worlds);

                if (effect.getWorlds().isEmpty()) {
                     // Remove the effect entirely if no worlds are left
                     activeEffects.remove(type);
                     // Also remove from players immediately
                     for (Player player : Bukkit.getOnlinePlayers()) {
                        player.removePotionEffect(type);
                     }
                } else {
                    // Reapplying strips the effect from players now outside the whitelist, but
                    // only while the manager is enabled.
                    applyEffectsToAll(); // Re-apply to update world checks
                }
            } else {
                // Full removal
                activeEffects.remove(type);
                for (Player player : Bukkit.getOnlinePlayers()) {
                    player.removePotionEffect(type);
                }
            }
            saveEffects();
            return true;
        }
        return false;
    }

    /**
     * Changes made through this map are neither saved nor applied until something else calls
     * saveEffects or applyEffectsToAll.
     */
    public Map<PotionEffectType, GlobalEffect> getActiveEffects() {
        return activeEffects;
    }
}
