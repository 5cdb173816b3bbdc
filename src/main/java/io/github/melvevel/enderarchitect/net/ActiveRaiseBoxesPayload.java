/*
 * Server-to-client packet listing the min and max corners of the active raise build boxes; the
 * codec writes a varint count and then each box's min followed by its max, and the decoder reads
 * them back in that same order.
 */
package io.github.melvevel.enderarchitect.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** S->C: build-box bounds of the currently active raises. */
public record ActiveRaiseBoxesPayload(List<ActiveRaiseBoxesPayload.Box> boxes) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ActiveRaiseBoxesPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("enderarchitect", "active_raise_boxes"));

    public static final StreamCodec<FriendlyByteBuf, ActiveRaiseBoxesPayload> STREAM_CODEC = StreamCodec.of((buf, p) -> {
        buf.writeVarInt(p.boxes().size());
        for (Box bx : p.boxes()) {
            buf.writeBlockPos(bx.min());
            buf.writeBlockPos(bx.max());
        }
    }, buf -> {
        int n = buf.readVarInt();
        List<Box> boxes = new ArrayList<>(n);
        // Java evaluates constructor arguments left to right, so the first position read becomes
        // min and the second max, matching the writer.
        for (int i = 0; i < n; i++) boxes.add(new Box(buf.readBlockPos(), buf.readBlockPos()));
        return new ActiveRaiseBoxesPayload(boxes);
    });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Build-box bounds. */
    public record Box(BlockPos min, BlockPos max) {}
}
