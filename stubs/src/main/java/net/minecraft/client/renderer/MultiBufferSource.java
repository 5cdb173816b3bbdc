// Stand-in for Minecraft's MultiBufferSource (not the game's code): hands out a recording buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Buffers fill per render type; endBatch moves their vertices into drawn (kept until the host clears it). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        public final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder(new ByteBufferBuilder(256), t.mode(), t.format()));
        }

        public void endBatch(RenderType type) {
            BufferBuilder builder = building.remove(type);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh != null) {
                drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(mesh.vertices());
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(building.keySet())) {
                endBatch(type);
            }
        }

        /** Vertices drawn for a render type (empty when none). */
        public List<BufferBuilder.Vertex> drawn(RenderType type) {
            return drawn.getOrDefault(type, List.of());
        }
    }
}
