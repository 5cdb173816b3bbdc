// Stand-in for Minecraft's DifficultyInstance (not the game's code): the difficulty at a place and time (kept, plain).
package net.minecraft.world;

public record DifficultyInstance(Difficulty getDifficulty, long levelTime, long chunkInhabitedTime, float moonBrightness) {
}
