// Stand-in for Minecraft's Minecraft client (not the game's code): the client of an integrated server in the same process; the host ticks it, delivers keys, clicks and scrolls, and renders frames into recording buffers.
package net.minecraft.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The player's block reach, as for a survival player. */
    private static final double REACH = 4.5;

    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Camera camera = new Camera();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final Map<Object, Object> renderers = new HashMap<>();
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public HitResult hitResult;
    @Nullable public Screen screen;
    public boolean paused;

    public static Minecraft getInstance() { return INSTANCE; }

    public boolean isPaused() { return paused; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    /** Host: join the integrated server as this player, seeing its level. */
    public void connect(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer);
        hitResult = pick();
    }

    /** Host: leave the server (posts LoggingOut). */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        player = null;
        level = null;
        hitResult = null;
        screen = null;
    }

    /** Host: one client tick: Pre, catch up with the server player (its level too), aim, Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        sync();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void sync() {
        if (player == null) return;
        ServerPlayer sp = player.serverPlayer();
        if (level.serverLevel() != sp.serverLevel()) {
            connect(sp);
        }
        player.sync();
        hitResult = pick();
    }

    /** Host: a key press; every registered mapping on that key counts a click. */
    public void pressKey(int key) {
        for (KeyMapping mapping : options.keyMappings) {
            if (mapping.getKey() == key) mapping.click();
        }
    }

    /** Host: a mouse wheel step; true when a listener cancelled it. */
    public boolean scroll(double deltaY) {
        sync();
        // When no listener cancels the scroll, the game then moves the hotbar selection; this stub
        // does nothing further, so only the event's outcome matters.
        return NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(deltaY)).isCanceled();
    }

    /** Host: a right-click as the game's client makes it, for each hand: the input event, then the server's use on the aimed block, then in the air. */
    public InteractionResult useItem() {
        sync();
        if (player == null || screen != null) return InteractionResult.PASS;
        ServerPlayer sp = player.serverPlayer();
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(options.keyUse, hand);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
                if (event.shouldSwingHand()) player.swing(hand);
                return InteractionResult.FAIL;
            }
            ItemStack stack = sp.getItemInHand(hand);
            // Unlike the game, an aimed entity is never tried first, and a consumed use swings no
            // hand.
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                // This calls the server player's game mode directly, whereas the game's client
                // runs its own game mode and sends the use to the server.
                InteractionResult result = sp.gameMode.useItemOn(sp, sp.serverLevel(), stack, hand, hit);
                if (result.consumesAction() || result == InteractionResult.FAIL) return result;
            }
            if (!stack.isEmpty()) {
                InteractionResult result = sp.gameMode.useItem(sp, sp.serverLevel(), sp.getItemInHand(hand), hand);
                if (result.consumesAction()) return result;
            }
        }
        return InteractionResult.PASS;
    }

    /** Host: one frame: entities and block entities through their registered renderers, the level stages, then every batch flushed. */
    public void renderFrame(float partialTick) {
        sync();
        if (player == null) return;
        camera.setup(player.getEyePosition(), player.getYRot(), player.getXRot());
        // Field of view and aspect ratio are fixed here; the game takes them from its options and
        // its window.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9f, 0.05f, 512);
        Matrix4f modelView = new Matrix4f().rotation(new Quaternionf(camera.rotation()).conjugate());
        RenderSystem.setProjectionMatrix(projection);
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        buffers.drawn.clear();
        VertexBuffer.lastDrawn = null;
        PoseStack poseStack = new PoseStack();
        Vec3 cam = camera.getPosition();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity entity : level.entities()) {
                    renderEntity(entity, cam, partialTick, poseStack, buffers);
                }
            } else if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                for (BlockEntity be : level.blockEntities()) {
                    renderBlockEntity(be, cam, partialTick, poseStack, buffers);
                }
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, modelView, projection, b -> partialTick, camera));
        }
        buffers.endBatch();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntity(Entity entity, Vec3 cam, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
        EntityRendererProvider provider = EntityRenderers.PROVIDERS.get(entity.getType());
        // The local player is never drawn here, whereas the game draws it when the camera is
        // detached, as in third person.
        if (provider == null || entity == player.serverPlayer()) return;
        EntityRenderer renderer = (EntityRenderer) renderers.computeIfAbsent(entity.getType(),
                t -> provider.create(new EntityRendererProvider.Context()));
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        // Position and yaw are the entity's current values; the game interpolates both from the
        // previous tick by the partial tick.
        poseStack.translate(entity.getX() - cam.x + offset.x, entity.getY() - cam.y + offset.y, entity.getZ() - cam.z + offset.z);
        renderer.render(entity, entity.getYRot(), partialTick, poseStack, buffers, light(entity.blockPosition()));
        poseStack.popPose();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntity(BlockEntity be, Vec3 cam, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
        BlockEntityRendererProvider provider = BlockEntityRenderers.PROVIDERS.get(be.getType());
        if (provider == null) return;
        BlockEntityRenderer renderer = (BlockEntityRenderer) renderers.computeIfAbsent(be.getType(),
                t -> provider.create(new BlockEntityRendererProvider.Context()));
        BlockPos pos = be.getBlockPos();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
        renderer.render(be, partialTick, poseStack, buffers, light(pos), OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    private int light(BlockPos pos) {
        return level.getBrightness(LightLayer.BLOCK, pos) << 4 | level.getBrightness(LightLayer.SKY, pos) << 20;
    }

    /** The block the player's eyes aim at within reach (any block but air and liquids counts as a full cube), or a miss. */
    @Nullable
    private HitResult pick() {
        if (player == null) return null;
        Vec3 eye = player.getEyePosition(), view = player.getViewVector(1.0f);
        double[] o = {eye.x, eye.y, eye.z}, d = {view.x, view.y, view.z}, tMax = new double[3], tDelta = new double[3];
        int[] c = new int[3], step = new int[3];
        for (int i = 0; i < 3; i++) {
            c[i] = (int) Math.floor(o[i]);
            step[i] = (int) Math.signum(d[i]);
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (step[i] > 0 ? c[i] + 1 - o[i] : o[i] - c[i]) * tDelta[i];
        }
        Direction face = Direction.UP;
        double t = 0;
        while (t <= REACH) {
            BlockPos pos = new BlockPos(c[0], c[1], c[2]);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !(state.getBlock() instanceof LiquidBlock)) {
                return new BlockHitResult(eye.add(view.scale(t)), face, pos, t == 0);
            }
            int i = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[i];
            c[i] += step[i];
            tMax[i] += tDelta[i];
            face = i == 0 ? (step[i] > 0 ? Direction.WEST : Direction.EAST)
                    : i == 1 ? (step[i] > 0 ? Direction.DOWN : Direction.UP)
                    : (step[i] > 0 ? Direction.NORTH : Direction.SOUTH);
        }
        Vec3 end = eye.add(view.scale(REACH));
        return BlockHitResult.miss(end, face, BlockPos.containing(end.x, end.y, end.z));
    }
}
