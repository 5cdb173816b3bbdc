// Stand-in for Minecraft's ColorResolver (not the game's code): a tint by position (the stand-in has no biomes).
package net.minecraft.world.level;

@FunctionalInterface
public interface ColorResolver {
    int getColor(double x, double z);
}
