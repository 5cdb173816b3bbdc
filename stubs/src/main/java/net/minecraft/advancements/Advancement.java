// Stand-in for Minecraft's Advancement (not the game's code): an advancement as its data file's JSON text.
package net.minecraft.advancements;

public record Advancement(String json) { }
