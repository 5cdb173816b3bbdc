// Stand-in for Minecraft's ParticleTypes (not the game's code): the particle kinds the mod shows, as plain values.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType GLOW = new SimpleParticleType("glow");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");

    private ParticleTypes() { }
}
