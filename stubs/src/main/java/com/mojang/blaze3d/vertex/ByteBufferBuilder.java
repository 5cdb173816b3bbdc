// Stand-in for Blaze3D's ByteBufferBuilder (not the game's code): no native memory; only remembers if it was closed.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    public boolean closed;

    public ByteBufferBuilder(int capacity) {}

    @Override
    public void close() {
        closed = true;
    }
}
