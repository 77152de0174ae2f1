// Stand-in for the Bukkit API: an effect on a player. A negative duration never runs out.
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        // A null type is accepted here, unlike Bukkit, which rejects it with
        // IllegalArgumentException.
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getName() + " amplifier=" + amplifier + " duration=" + (duration < 0 ? "infinite" : duration)
                + " ambient=" + ambient + " particles=" + particles + " icon=" + icon;
    }
}
