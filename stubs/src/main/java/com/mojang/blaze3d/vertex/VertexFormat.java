// Stand-in for Blaze3D's VertexFormat (not the game's code): a named format; draws nothing.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode { LINES, QUADS }
}
