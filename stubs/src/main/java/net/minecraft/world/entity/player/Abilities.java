// Stand-in for Minecraft's Abilities (not the game's code): what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: items are not used up. */
    public boolean instabuild;
    public boolean mayBuild = true;
}
