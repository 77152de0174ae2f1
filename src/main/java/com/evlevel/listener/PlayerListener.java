/*
 * Reapplies the configured global potion effects to a player whenever something may have stripped
 * them or changed which ones apply: joining, respawning, changing worlds, or drinking milk. Every
 * handler hands the player to the plugin's effect manager, which decides per player whether
 * effects apply and which ones. Respawn and milk are deferred by 5 ticks through the scheduler.
 */
package com.evlevel.listener;

import com.evlevel.EvleVel;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {

    private final EvleVel plugin;

    public PlayerListener(EvleVel plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        plugin.getEffectManager().applyEffects(player);

        // This is the same permission that the effect manager requires before it gives effects, so
        // only players who receive effects see this hint.
        if (player.hasPermission("mveffects.admin")) {
            player.sendMessage("§b§lEvleVel §8» §7Welcome! Use §f/mvp §7to manage effects.");
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // Reapply effects a few ticks after respawning
        plugin.getServer().getScheduler().runTaskLater(plugin, () ->
                plugin.getEffectManager().applyEffects(event.getPlayer()), 5L);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        plugin.getEffectManager().applyEffects(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        // Drinking milk clears all potion effects, and the consume event fires before that
        // happens. The delayed task runs after the clearing, so the effects come back.
        if (item != null && item.getType() == Material.MILK_BUCKET) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () ->
                    plugin.getEffectManager().applyEffects(event.getPlayer()), 5L);
        }
    }
}
