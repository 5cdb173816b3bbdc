// Stand-in for NeoForge's PacketDistributor (not NeoForge's code): an in-process loopback that encodes a payload with its registered codec, decodes it and runs the registered handler on the receiving side.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Host: every payload delivered, as its receiver decoded it, so a run can read the traffic back (tests clear it). */
    public static final java.util.List<CustomPacketPayload> DELIVERED = new java.util.ArrayList<>();
    private PacketDistributor() {
    }

    /** Runs the server handler with the server player of the client's own player. */
    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) throw new IllegalStateException("No client player to send from");
        deliver(payload, true, client.serverPlayer());
    }

    /** Reaches the in-process client only when {@code player} is the client's own player; other players have no client here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.serverPlayer() == player) deliver(payload, false, client);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration<T> r = (PayloadRegistrar.Registration<T>) PayloadRegistrar.find(payload.type().id());
        if (r.toServer() != toServer) throw new IllegalStateException("Payload " + r.type().id() + " may not be sent " + (toServer ? "to the server" : "to a client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        r.codec().encode(buf, payload);
        T received = r.codec().decode(buf);
        DELIVERED.add(received);
        r.handler().handle(received, () -> receiver);
    }
}
