// Stand-in for NeoForge's RenderLevelStageEvent (not NeoForge's code): one stage of a frame with its pose stack, camera and matrices.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    /**
     * Stage is an enum of five stages here, while NeoForge's Stage is a class with more stages,
     * among them AFTER_SKY, AFTER_PARTICLES and AFTER_WEATHER.
     */
    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f modelViewMatrix, projectionMatrix;
    private final DeltaTracker partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
            DeltaTracker partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.modelViewMatrix = modelViewMatrix;
        this.projectionMatrix = projectionMatrix;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public DeltaTracker getPartialTick() { return partialTick; }

    public Camera getCamera() { return camera; }

    /** The stages a stand-in frame posts, in order. */
    public enum Stage { AFTER_SOLID_BLOCKS, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_TRANSLUCENT_BLOCKS, AFTER_LEVEL }
}
