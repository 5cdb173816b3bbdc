// Stand-in for Minecraft's ParticleOptions (not the game's code): what kind of particle to show.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
