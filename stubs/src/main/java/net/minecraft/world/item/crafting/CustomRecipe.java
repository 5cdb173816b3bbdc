// Stand-in for Minecraft's CustomRecipe (not the game's code): a crafting recipe whose logic is code, with a book category.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    public CustomRecipe(CraftingBookCategory category) { this.category = category; }

    @Override
    public CraftingBookCategory category() { return category; }
}
