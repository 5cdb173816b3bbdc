package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import io.github.melvevel.enderarchitect.client.ClientStructureCache;
import io.github.melvevel.enderarchitect.client.PlacementController;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Draws the translucent "ghost" of the structure held in {@link PlacementController}
 * at the placement origin, as one compiled {@link VertexBuffer} at {@link #GHOST_ALPHA}.
 *
 * <p>Only blocks with a model render shape are baked. The mesh is only rebuilt when the
 * template, rotation, or mirror changes — moving the origin is a pure matrix offset.
 */
public final class GhostRenderer {

    /** ~0.55 alpha — clearly ghostly, the block's own shape still reads. */
    private static final int GHOST_ALPHA = 140;

    /** Initial capacity of the mesh build buffer (2 MiB). */
    private static final int INITIAL_BUFFER_BYTES = 2 * 1024 * 1024;

    /**
     * Stays null when nothing is compiled or when the compiled structure produced no model
     * geometry.
     */
    @Nullable
    private static VertexBuffer vertexBuffer;
    /**
     * This key, with compiledRotation and compiledMirror, decides whether a rebuild is needed.
     * Clearing it to null forces the next rebuild.
     */
    @Nullable
    private static UUID compiledTemplate;
    private static Rotation compiledRotation = Rotation.NONE;
    private static Mirror compiledMirror = Mirror.NONE;

    private GhostRenderer() {
    }

    /** Draws the ghost inside the AFTER_TRANSLUCENT_BLOCKS stage; discards when inactive. */
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (!PlacementController.isActive() || mc.level == null || mc.player == null) {
            // Frees the GPU buffer as soon as placement ends or the world is gone. The next active
            // frame rebuilds from scratch.
            discard();
            return;
        }
        UUID templateId = PlacementController.templateId();
        BlockPos origin = PlacementController.origin();
        if (templateId == null || origin == null) {
            // Returns without discarding, so an already compiled mesh is kept for later frames.
            return;
        }
        ClientStructureCache.CompiledStructure structure = ClientStructureCache.get(templateId);
        if (structure == null) {
            // The structure may not be cached yet. Nothing is drawn this frame, and the check
            // repeats on every later frame.
            return;
        }
        ensureCompiled(mc, templateId, structure, PlacementController.rotation(),
                PlacementController.mirror());
        if (vertexBuffer == null) {
            return; // structure renders nothing
        }

        // The mesh is built in origin-relative space; offsetting the model-view by the
        // origin's position relative to the camera places it in the world.
        Vec3 camera = event.getCamera().getPosition();
        // Works on a copy so the event's own matrix is left unchanged for other renderers.
        Matrix4f modelView = new Matrix4f(event.getModelViewMatrix());
        // Subtracts in double before narrowing to float, which keeps the offset precise far from
        // the world origin.
        modelView.translate((float) (origin.getX() - camera.x),
                (float) (origin.getY() - camera.y),
                (float) (origin.getZ() - camera.z));

        // Blending is needed for the ghost's reduced alpha to show. Each state change here is
        // undone after the draw.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_BLOCKS);
        // Block vertices carry packed light that is sampled from the light texture, so it must be
        // on while drawing.
        mc.gameRenderer.lightTexture().turnOnLightLayer();
        vertexBuffer.bind();
        // The translucent terrain shader honours the per-vertex alpha.
        vertexBuffer.drawWithShader(modelView, RenderSystem.getProjectionMatrix(),
                GameRenderer.getRendertypeTranslucentShader());
        VertexBuffer.unbind();
        mc.gameRenderer.lightTexture().turnOffLightLayer();
        RenderSystem.disableBlend();
    }

    /**
     * (Re)builds the ghost mesh at origin-relative, rotation-applied coordinates;
     * only runs when the template or orientation changed.
     */
    private static void ensureCompiled(Minecraft mc, UUID templateId,
                                       ClientStructureCache.CompiledStructure structure,
                                       Rotation rotation, Mirror mirror) {
        // The origin is not part of the key, because moving it only changes the model-view offset.
        if (templateId.equals(compiledTemplate)
                && rotation == compiledRotation && mirror == compiledMirror) {
            return;
        }
        // Must come before the fields are set, because discard() nulls compiledTemplate.
        discard();
        compiledTemplate = templateId;
        compiledRotation = rotation;
        compiledMirror = mirror;

        // Rotate pos-by-pos (StructureTemplate.transform), then shift by the X/Z minimum of
        // the rotated bounds so the result is origin-relative with y kept.
        boolean identity = rotation == Rotation.NONE && mirror == Mirror.NONE;
        int shiftX = 0;
        int shiftZ = 0;
        if (!identity) {
            BlockPos size = structure.size();
            // Transforming the size corner shows where the rotated bounds land. For size 3x1x2 and
            // CLOCKWISE_90, (x,y,z) maps to (-z,y,x), so (2,0,1) becomes (-1,0,2). That gives
            // shiftX=1 and shiftZ=0, which puts all blocks back at x>=0.
            BlockPos t0 = StructureTemplate.transform(BlockPos.ZERO, mirror, rotation, BlockPos.ZERO);
            BlockPos t1 = StructureTemplate.transform(
                    new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1),
                    mirror, rotation, BlockPos.ZERO);
            BoundingBox rotBox = BoundingBox.fromCorners(t0, t1);
            shiftX = -rotBox.minX();
            shiftZ = -rotBox.minZ();
        }

        // Keyed by position, so if two template entries share a position, the later one wins.
        Map<BlockPos, BlockState> ghostBlocks = new HashMap<>();
        for (TemplateIO.PlacedBlock block : structure.blocks()) {
            BlockPos rel = identity
                    ? block.relPos()
                    : StructureTemplate.transform(block.relPos(), mirror, rotation, BlockPos.ZERO)
                            .offset(shiftX, 0, shiftZ);
            BlockState state = identity
                    ? block.state()
                    : block.state().mirror(mirror).rotate(rotation);
            ghostBlocks.put(rel, state);
        }

        // renderBatched is called with side checks on, so face culling queries this getter rather
        // than mc.level directly.
        var ghostLevel = new GhostBlockGetter(ghostBlocks, mc.level, mc.player.blockPosition());
        ByteBufferBuilder byteBuffer = new ByteBufferBuilder(INITIAL_BUFFER_BYTES);
        // The build buffer is released in finally even if a block model throws mid-bake.
        try {
            BufferBuilder builder = new BufferBuilder(byteBuffer, VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.BLOCK);
            TranslucentVertexConsumer translucent = new TranslucentVertexConsumer(builder, GHOST_ALPHA);
            PoseStack poseStack = new PoseStack();
            RandomSource random = RandomSource.create();
            BlockRenderDispatcher dispatcher = mc.getBlockRenderer();

            for (var entry : ghostBlocks.entrySet()) {
                BlockState state = entry.getValue();
                if (state.getRenderShape() != RenderShape.MODEL) {
                    continue; // no baked model geometry to draw
                }
                BlockPos rel = entry.getKey();
                poseStack.pushPose();
                // Vertices are written relative to the origin. The world placement comes only from
                // the model-view matrix in render().
                poseStack.translate(rel.getX(), rel.getY(), rel.getZ());
                dispatcher.renderBatched(state, rel, ghostLevel, poseStack, translucent, true,
                        random, ModelData.EMPTY, null);
                poseStack.popPose();
            }

            // When the mesh is null, vertexBuffer stays null while the key stays set. Empty
            // structures then skip rebuilding every frame and return early in render().
            MeshData mesh = builder.build(); // null when nothing was rendered
            if (mesh != null) {
                // STATIC fits because the contents change only on a rebuild, which creates a new
                // buffer.
                vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
                vertexBuffer.bind();
                vertexBuffer.upload(mesh);
                VertexBuffer.unbind();
            }
        } finally {
            byteBuffer.close();
        }
    }

    /**
     * Only the template key is cleared. That alone makes the next ensureCompiled call rebuild,
     * whatever the stored rotation and mirror are.
     */
    private static void discard() {
        if (vertexBuffer != null) {
            vertexBuffer.close();
            vertexBuffer = null;
        }
        compiledTemplate = null;
    }
}
