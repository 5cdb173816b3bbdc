// Stand-in for Blaze3D's BufferBuilder (not the game's code): records each vertex (position, colour, uv, light, overlay, normal).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private List<Vertex> vertices = new ArrayList<>();

    /**
     * The byte buffer is ignored and vertices go into a list, while the real BufferBuilder writes
     * them into that buffer.
     */
    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /** The recorded vertices, or null when none were added; the builder starts over afterwards. */
    @Nullable
    public MeshData build() {
        List<Vertex> built = vertices;
        vertices = new ArrayList<>();
        return built.isEmpty() ? null : new MeshData(format, mode, built);
    }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building a vertex");
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        last().color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        last().overlay = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        last().light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = last();
        v.nx = x;
        v.ny = y;
        v.nz = z;
        return this;
    }

    /** One recorded vertex; colour is packed ARGB (white until set). */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, light, overlay;

        @Override
        public String toString() {
            return String.format("(%.3f, %.3f, %.3f #%08x)", x, y, z, color);
        }
    }
}
