/*
 * Holds one configured effect: its type, its 1-based level, the ambient, particle and icon flags
 * passed to PotionEffect, and a whitelist of world names in which an empty set means all worlds.
 * The fields are final, but the worlds set is mutable and handed out directly, so the effect
 * manager edits it in place.
 */
package com.evlevel.model;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.potion.PotionEffectType;

public class GlobalEffect {
    // Representation of a configured effect

    private final PotionEffectType type;
    private final int level;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;
    private final Set<String> worlds;

    public GlobalEffect(PotionEffectType type, int level, boolean ambient, boolean particles, boolean icon) {
        this(type, level, ambient, particles, icon, new HashSet<>());
    }

    public GlobalEffect(PotionEffectType type, int level, boolean ambient, boolean particles, boolean icon, Set<String> worlds) {
        this.type = type;
        this.level = level;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
        // A null set becomes an empty one, meaning every world. A set that is passed in is kept as
        // given, not copied.
        this.worlds = worlds != null ? worlds : new HashSet<>();
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean hasParticles() {
        return particles;
    }

    public boolean hasIcon() {
        return icon;
    }

    /**
     * Returns the live set, so changes made through it alter this effect.
     */
    public Set<String> getWorlds() {
        return worlds;
    }
}
