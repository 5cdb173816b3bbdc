// Stand-in for NeoForge's PayloadRegistrar and network registry (not NeoForge's code): keeps each payload type's direction, codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, String version, boolean toServer,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();
    private final String version;

    /**
     * The version is only stored on each registration and is never checked, while NeoForge
     * compares payload versions with the other side when a connection is negotiated.
     */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, version, true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, version, false, codec, handler));
    }

    private PayloadRegistrar add(Registration<?> r) {
        if (REGISTERED.putIfAbsent(r.type().id(), r) != null) throw new IllegalStateException("Payload " + r.type().id() + " registered twice");
        return this;
    }

    /** Every payload type registered so far, in registration order. */
    public static Collection<Registration<?>> registrations() { return Collections.unmodifiableCollection(REGISTERED.values()); }

    public static Registration<?> find(ResourceLocation id) {
        Registration<?> r = REGISTERED.get(id);
        if (r == null) throw new IllegalStateException("Payload " + id + " is not registered");
        return r;
    }
}
