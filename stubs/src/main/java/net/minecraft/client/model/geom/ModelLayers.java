// Stand-in for Minecraft's ModelLayers (not the game's code): the layer locations the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation BOOK = main("book");
    public static final ModelLayerLocation ENDERMAN = main("enderman");

    private ModelLayers() {}

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main");
    }
}
