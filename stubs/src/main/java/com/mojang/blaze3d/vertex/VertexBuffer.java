// Stand-in for Blaze3D's VertexBuffer (not the game's code): keeps the uploaded mesh and the last draw's matrices and shader; draws nothing.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    @Nullable public static VertexBuffer bound;
    /** The buffer drawn last (the host clears it at the start of a frame). */
    @Nullable public static VertexBuffer lastDrawn;

    public final Usage usage;
    @Nullable public MeshData mesh;
    @Nullable public Matrix4f modelView, projection;
    @Nullable public ShaderInstance shader;
    public int draws;
    public boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void bind() {
        bound = this;
    }

    public static void unbind() {
        bound = null;
    }

    public void upload(MeshData mesh) {
        if (bound != this) throw new IllegalStateException("VertexBuffer not bound");
        this.mesh = mesh;
    }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (bound != this) throw new IllegalStateException("VertexBuffer not bound");
        this.modelView = new Matrix4f(modelView);
        this.projection = new Matrix4f(projection);
        this.shader = shader;
        draws++;
        lastDrawn = this;
    }

    @Override
    public void close() {
        closed = true;
        mesh = null;
    }

    public enum Usage { STATIC, DYNAMIC }
}
