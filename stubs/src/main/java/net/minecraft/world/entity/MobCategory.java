// Stand-in for Minecraft's MobCategory (not the game's code): the spawn categories the stand-in uses.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, MISC }
