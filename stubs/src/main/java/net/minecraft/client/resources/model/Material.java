// Stand-in for Minecraft's Material (not the game's code): an atlas and a texture; buffer() asks the source for the atlas's render type.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
    public VertexConsumer buffer(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderType) {
        return buffers.getBuffer(renderType.apply(atlasLocation));
    }
}
