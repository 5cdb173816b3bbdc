// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (not the game's code): a recipe read only by its "category" (default misc).
package net.minecraft.world.item.crafting;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) { this.constructor = constructor; }

    @Override
    public T fromJson(String json) {
        String category = RecipeSerializer.stringField(json, "category");
        return constructor.create(category == null ? CraftingBookCategory.MISC : CraftingBookCategory.byName(category));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
