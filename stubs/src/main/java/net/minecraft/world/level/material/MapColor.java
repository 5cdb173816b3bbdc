// Stand-in for Minecraft's MapColor (not the game's code): a block's colour on maps (kept, not drawn).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), STONE = new MapColor(11, 0x707070), WOOD = new MapColor(13, 0x8F7748),
            DIRT = new MapColor(10, 0x976D4D), GRASS = new MapColor(1, 0x7FB238), WATER = new MapColor(12, 0x4040FF),
            PLANT = new MapColor(7, 0x007C00), COLOR_BLACK = new MapColor(29, 0x191919), COLOR_PURPLE = new MapColor(24, 0x7F3FB2),
            SAND = new MapColor(2, 0xF7E9A3), WARPED_NYLIUM = new MapColor(56, 0x167E86);
    public final int id;
    public final int col;

    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
