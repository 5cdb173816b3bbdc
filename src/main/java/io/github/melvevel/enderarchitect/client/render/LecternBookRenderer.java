/*
 * Draws the book on top of a lectern block entity every frame. The render method pushes a pose,
 * moves the origin to a point just above the block's centre, turns and tilts the book from the
 * block state's facing, poses the baked book model with fixed open amounts, and draws it with the
 * enchanting table's book texture before popping the pose.
 */
package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.melvevel.enderarchitect.block.LecternBlockEntity;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.EnchantTableRenderer;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the lectern's open book, tilted to reading height and oriented by the lectern's
 * facing, using the enchanting table's open-book texture.
 */
public class LecternBookRenderer implements BlockEntityRenderer<LecternBlockEntity> {

    private final BookModel bookModel;

    public LecternBookRenderer(BlockEntityRendererProvider.Context context) {
        // Baked once per renderer from the vanilla book layer and shared by every lectern this
        // renderer draws.
        this.bookModel = new BookModel(context.bakeLayer(ModelLayers.BOOK));
    }

    @Override
    public void render(LecternBlockEntity lectern, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = lectern.getBlockState();
        poseStack.pushPose();
        // Centres the pivot horizontally and raises it 1.0625 blocks, one sixteenth above the
        // block's top face, so the following rotations turn the book about that point.
        poseStack.translate(0.5F, 1.0625F, 0.5F);
        // Turn the book to follow the lectern's facing, then tilt it open.
        float yaw = state.getValue(HorizontalDirectionalBlock.FACING).getClockWise().toYRot();
        // Yaw comes from the facing's clockwise neighbour; for example, facing north gives east,
        // whose Y rotation is 270, so the book turns by -270 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        poseStack.mulPose(Axis.ZP.rotationDegrees(67.5F));
        poseStack.translate(0.0F, -0.125F, 0.0F);
        // Constant arguments keep the book still and open, with no page-flip animation and no use
        // of partialTick.
        bookModel.setupAnim(0.0F, 0.1F, 0.9F, 1.2F);
        VertexConsumer consumer = EnchantTableRenderer.BOOK_LOCATION.buffer(
                buffers, RenderType::entitySolid);
        // A colour of -1 has every ARGB channel at full, so the texture is drawn untinted.
        bookModel.render(poseStack, consumer, packedLight, packedOverlay, -1);
        poseStack.popPose();
    }
}
