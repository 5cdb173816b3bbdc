// Stand-in for Minecraft's ClickType (not the game's code): the kinds of container clicks.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP }
