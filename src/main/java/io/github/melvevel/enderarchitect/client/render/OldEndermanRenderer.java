/*
 * Draws the old enderman entity with the vanilla enderman model and texture, plus two extra
 * layers. Before each draw, render copies the entity's carrying and creepy state into the shared
 * model so its pose matches that entity. While the entity is creepy, getRenderOffset adds a random
 * horizontal jitter to every frame. GreenEyesLayer swaps in a custom eyes texture.
 * DisplayBlockLayer draws the carried block state in front of the body whenever one is present.
 */
package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.melvevel.enderarchitect.entity.OldEnderman;

import net.minecraft.client.model.EndermanModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The old enderman: the vanilla enderman model and texture with green glowing eyes,
 * plus a layer that draws the carried block in front of it.
 */
public class OldEndermanRenderer extends MobRenderer<OldEnderman, EndermanModel<OldEnderman>> {

    /**
     * The body reuses the vanilla enderman texture, so only the eyes texture is custom.
     */
    private static final ResourceLocation BODY =
            ResourceLocation.withDefaultNamespace("textures/entity/enderman/enderman.png");

    /** For the creepy-state shake. */
    private final RandomSource random = RandomSource.create();

    public OldEndermanRenderer(EntityRendererProvider.Context context) {
        // The final argument is the shadow radius, 0.5 blocks.
        super(context, new EndermanModel<>(context.bakeLayer(ModelLayers.ENDERMAN)), 0.5F);
        // Layers draw in the order they are added, so the eyes are drawn before the carried block.
        this.addLayer(new GreenEyesLayer(this));
        this.addLayer(new DisplayBlockLayer(this, context.getBlockRenderDispatcher()));
    }

    @Override
    public void render(OldEnderman entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Sync the model's pose flags with the entity's state.
        this.model.carrying = entity.getCarriedBlock() != null;
        this.model.creepy = entity.isCreepy();
        super.render(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    public Vec3 getRenderOffset(OldEnderman entity, float partialTicks) {
        // Shake while creepy.
        if (!entity.isCreepy()) {
            return super.getRenderOffset(entity, partialTicks);
        }
        // The jitter scales with the entity's scale; at scale 1, X and Z each get a Gaussian
        // offset with a standard deviation of 0.02 blocks, and Y stays at 0.
        double wiggle = 0.02D * entity.getScale();
        // Fresh samples are drawn on every call, so the shake changes from frame to frame.
        return new Vec3(this.random.nextGaussian() * wiggle, 0.0D, this.random.nextGaussian() * wiggle);
    }

    @Override
    public ResourceLocation getTextureLocation(OldEnderman entity) {
        return BODY;
    }

    /** Eyes layer with our own green texture. */
    private static final class GreenEyesLayer
            extends EyesLayer<OldEnderman, EndermanModel<OldEnderman>> {

        /**
         * Built once and shared; an eyes render type draws the texture as an emissive overlay that
         * ignores world light.
         */
        private static final RenderType EYES = RenderType.eyes(
                ResourceLocation.fromNamespaceAndPath("enderarchitect",
                        "textures/entity/enderman_green_eyes.png"));

        private GreenEyesLayer(OldEndermanRenderer renderer) {
            super(renderer);
        }

        @Override
        public RenderType renderType() {
            return EYES;
        }
    }

    /** Draws the carried block's model in front of the enderman. */
    private static final class DisplayBlockLayer
            extends RenderLayer<OldEnderman, EndermanModel<OldEnderman>> {

        private final BlockRenderDispatcher blocks;

        private DisplayBlockLayer(OldEndermanRenderer renderer, BlockRenderDispatcher blocks) {
            super(renderer);
            this.blocks = blocks;
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                           OldEnderman entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            BlockState block = entity.getCarriedBlock();
            // A null carried block means the enderman holds nothing, so the layer draws nothing.
            if (block == null) {
                return;
            }
            poseStack.pushPose();
            // Move in front of the body, tilt, then scale the block down to half size.
            poseStack.translate(0.0F, 0.6875F, -0.75F);
            poseStack.mulPose(Axis.XP.rotationDegrees(20.0F));
            poseStack.mulPose(Axis.YP.rotationDegrees(45.0F));
            poseStack.translate(0.25F, 0.1875F, 0.25F);
            // The negative X and Y scales mirror the block back upright, because layers draw in
            // the living-entity renderer's flipped model space; together with the earlier steps
            // they halve the block's size.
            poseStack.scale(-0.5F, -0.5F, 0.5F);
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            // Passes the entity's packed light so the block is lit like its holder, and uses no
            // overlay so hurt tinting never reaches the block.
            this.blocks.renderSingleBlock(block, poseStack, buffers,
                    packedLight, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }
}
