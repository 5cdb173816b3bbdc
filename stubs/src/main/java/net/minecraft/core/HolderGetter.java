// Stand-in for Minecraft's HolderGetter (not the game's code): finds registry entries by id.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    Optional<T> getValue(ResourceLocation id);
}
