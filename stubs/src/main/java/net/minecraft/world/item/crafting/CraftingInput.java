// Stand-in for Minecraft's CraftingInput (not the game's code): the stacks of a crafting grid, row by row.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class CraftingInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /**
     * Keeps the full grid, empty border rows and columns too, which the game's CraftingInput.of
     * trims away.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) throw new IllegalArgumentException("Grid needs " + width * height + " stacks");
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public ItemStack getItem(int index) { return items.get(index); }

    public int size() { return items.size(); }

    public int width() { return width; }

    public int height() { return height; }
}
