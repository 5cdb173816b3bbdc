package io.github.melvevel.enderarchitect.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Passes every vertex on to another consumer unchanged, except that its alpha is replaced by a
 * fixed value. Used to bake block models see-through.
 */
public final class TranslucentVertexConsumer implements VertexConsumer {

    private final VertexConsumer delegate;
    /** 0-255. */
    private final int alpha;

    public TranslucentVertexConsumer(VertexConsumer delegate, int alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    // Each setter returns this wrapper rather than the delegate, so the rest of a vertex chain
    // still passes through setColor below.
    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        delegate.setColor(red, green, blue, this.alpha);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }
}
