// Stand-in for Blaze3D's MeshData (not the game's code): the vertices a BufferBuilder was given.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat format, VertexFormat.Mode mode, List<BufferBuilder.Vertex> vertices) {
}
