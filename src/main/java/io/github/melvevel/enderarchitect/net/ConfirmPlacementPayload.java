/*
 * Packet whose codec writes hand, origin, rotation and mirror in a fixed order and reads them back
 * in that same order as constructor arguments.
 */
package io.github.melvevel.enderarchitect.net;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/** Client->server: player confirmed a placement. Carries the hand, origin, rotation and mirror. */
public record ConfirmPlacementPayload(InteractionHand hand, BlockPos origin, Rotation rotation, Mirror mirror) implements CustomPacketPayload {
    /**
     * The namespaced ID identifies this payload on the wire and must differ from every other
     * payload ID.
     */
    public static final CustomPacketPayload.Type<ConfirmPlacementPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("enderarchitect", "confirm_placement"));

    public static final StreamCodec<FriendlyByteBuf, ConfirmPlacementPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Enums travel as their ordinal through writeEnum, so the reader must name the
                // same enum class for each field in the same position.
                buf.writeEnum(p.hand());
                buf.writeBlockPos(p.origin());
                buf.writeEnum(p.rotation());
                buf.writeEnum(p.mirror());
            },
            buf -> new ConfirmPlacementPayload(buf.readEnum(InteractionHand.class), buf.readBlockPos(), buf.readEnum(Rotation.class), buf.readEnum(Mirror.class)));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
