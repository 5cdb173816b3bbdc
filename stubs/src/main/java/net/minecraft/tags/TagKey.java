// Stand-in for Minecraft's TagKey (not the game's code): names a tag of a registry; owners answer membership with is(TagKey).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    static <T> TagKey<T> vanilla(String registry, String path) {
        return new TagKey<>(ResourceLocation.withDefaultNamespace(registry), ResourceLocation.withDefaultNamespace(path));
    }
}
