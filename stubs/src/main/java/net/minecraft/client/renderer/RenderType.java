// Stand-in for Minecraft's RenderType (not the game's code): a named value with its texture, vertex format and mode.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Two calls with the same texture give equal but separate records here, where Minecraft caches one
 * instance per texture.
 */
public record RenderType(String name, @Nullable ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode) {
    private static final RenderType LINES = new RenderType("lines", null, DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES);
    private static final RenderType SOLID = block("solid");
    private static final RenderType TRANSLUCENT = block("translucent");

    private static RenderType block(String name) {
        return new RenderType(name, null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    }

    private static RenderType entity(String name, ResourceLocation texture) {
        return new RenderType(name, texture, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    public static RenderType lines() { return LINES; }

    public static RenderType solid() { return SOLID; }

    public static RenderType translucent() { return TRANSLUCENT; }

    public static RenderType text(ResourceLocation texture) {
        return new RenderType("text", texture, DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS);
    }

    public static RenderType eyes(ResourceLocation texture) { return entity("eyes", texture); }

    public static RenderType entitySolid(ResourceLocation texture) { return entity("entity_solid", texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture); }
}
