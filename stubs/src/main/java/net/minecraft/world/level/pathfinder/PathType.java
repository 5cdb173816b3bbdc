// Stand-in for Minecraft's PathType (not the game's code): the kinds of ground a mob's path may cross.
package net.minecraft.world.level.pathfinder;

public enum PathType { WATER }
