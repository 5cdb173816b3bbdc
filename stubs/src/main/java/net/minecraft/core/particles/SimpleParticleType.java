// Stand-in for Minecraft's SimpleParticleType (not the game's code): a particle kind named by its id path.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
