package io.github.melvevel.enderarchitect.net;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S→C: a stored template's content — the packed positions of its blocks plus a state palette and
 * a per-block palette index. The content is split into {@code partCount} packets.
 *
 * <p>A {@link #partCount} of zero marks a missing template.</p>
 */
public record StructureDataPayload(UUID templateId, int part, int partCount, BlockPos size,
                                   int[] palette, int[] positions, int[] stateIndices) implements CustomPacketPayload {

    public static final Type<StructureDataPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("enderarchitect", "structure_data"));

    public static final StreamCodec<FriendlyByteBuf, StructureDataPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Fields are written and read in the same order; changing one side alone breaks
                // decoding.
                buf.writeUUID(p.templateId);
                buf.writeVarInt(p.part);
                buf.writeVarInt(p.partCount);
                buf.writeBlockPos(p.size);
                buf.writeVarIntArray(p.palette);
                buf.writeVarIntArray(p.positions);
                buf.writeVarIntArray(p.stateIndices);
            },
            buf -> new StructureDataPayload(
                    buf.readUUID(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readBlockPos(),
                    buf.readVarIntArray(),
                    buf.readVarIntArray(),
                    buf.readVarIntArray()));

    /** "Template is missing" packet for {@code templateId}. */
    public static StructureDataPayload missing(UUID templateId) {
        // A partCount of 0 is the marker; real replies always carry at least one part.
        return new StructureDataPayload(templateId, 0, 0, BlockPos.ZERO, new int[0], new int[0], new int[0]);
    }

    public boolean isMissing() {
        return partCount == 0;
    }

    /** Packs a template-local position into 7 bits per axis. */
    public static int packPos(BlockPos rel) {
        // Each axis must lie in 0..127, as anything larger spills into the next field. (3,2,1)
        // packs to 3 + 256 + 16384 = 16643.
        return rel.getX() | (rel.getY() << 7) | (rel.getZ() << 14);
    }

    public static BlockPos unpackPos(int packed) {
        // Reverses packPos by masking 7 bits per axis.
        return new BlockPos(packed & 0x7F, (packed >> 7) & 0x7F, (packed >> 14) & 0x7F);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
