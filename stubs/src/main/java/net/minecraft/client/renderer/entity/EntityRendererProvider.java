// Stand-in for Minecraft's EntityRendererProvider (not the game's code): makes a renderer from a context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        /**
         * Returns a unit-cube part that only names the layer, not the layer's baked geometry as in
         * Minecraft.
         */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return new ModelPart(layer);
        }

        public BlockRenderDispatcher getBlockRenderDispatcher() {
            return Minecraft.getInstance().getBlockRenderer();
        }
    }
}
