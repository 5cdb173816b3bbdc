// Stand-in for Minecraft's RecipeSerializer (not the game's code): turns a recipe JSON into its recipe.
package net.minecraft.world.item.crafting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** Makes the recipe from the JSON text of a recipe file. */
    T fromJson(String json);

    /** Loads a recipe file: its "type" names the serializer in BuiltInRegistries.RECIPE_SERIALIZER. */
    static Recipe<?> load(String json) {
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(stringField(json, "type")));
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe type in " + json);
        return serializer.fromJson(json);
    }

    /** A top-level string field of a flat JSON object, or null. */
    static String stringField(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
