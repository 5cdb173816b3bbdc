// Stand-in for Minecraft's EnchantTableRenderer (not the game's code): only the book texture the mod borrows.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;

public final class EnchantTableRenderer {
    public static final Material BOOK_LOCATION = new Material(TextureAtlas.LOCATION_BLOCKS,
            ResourceLocation.withDefaultNamespace("entity/enchanting_table_book"));

    private EnchantTableRenderer() {}
}
