// Stand-in for Minecraft's DeltaTracker (not the game's code): the frame's partial tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
