package io.github.melvevel.enderarchitect.net;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C→S: the client needs the content of {@link #templateId}.
 *
 * <p>The server re-checks that the requesting player holds the template before reading
 * anything — the request is never trusted on its own.</p>
 */
public record StructureRequestPayload(UUID templateId) implements CustomPacketPayload {

    public static final Type<StructureRequestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("enderarchitect", "structure_request"));

    /**
     * The wire form is just the UUID; the record maps to and from it with nothing else encoded.
     */
    public static final StreamCodec<ByteBuf, StructureRequestPayload> STREAM_CODEC =
            UUIDUtil.STREAM_CODEC.map(StructureRequestPayload::new, StructureRequestPayload::templateId);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
