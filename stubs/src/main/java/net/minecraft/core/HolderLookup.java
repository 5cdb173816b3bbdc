// Stand-in for Minecraft's HolderLookup (not the game's code): a getter over a registry, and the set of them.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider {
        /** The one provider of the stand-in: every lookup answers from the built-in registries. */
        Provider BUILT_IN = new Provider() { };

        @SuppressWarnings("unchecked")
        default <T> HolderLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return (HolderLookup<T>) BuiltInRegistries.byKey(key);
        }
    }
}
