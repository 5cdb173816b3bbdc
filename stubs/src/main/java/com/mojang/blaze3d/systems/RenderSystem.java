// Stand-in for Blaze3D's RenderSystem (not the game's code): keeps the state it is handed, draws nothing.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
    public static boolean blend;
    public static final float[] shaderColor = {1, 1, 1, 1};
    public static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();
    private static Matrix4f projectionMatrix = new Matrix4f();

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    /**
     * This stub does nothing here, while the real RenderSystem sets the standard alpha blend
     * function.
     */
    public static void defaultBlendFunc() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures.put(unit, texture);
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static void setProjectionMatrix(Matrix4f matrix) { projectionMatrix = new Matrix4f(matrix); }
}
