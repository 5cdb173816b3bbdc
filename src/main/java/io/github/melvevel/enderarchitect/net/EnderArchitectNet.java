/*
 * Registers the mod's four custom payloads when the mod event bus fires the payload registration
 * event, binding each packet type to its codec and to a handler on the receiving side: two
 * client-to-server packets handled in ServerPayloadHandlers and two server-to-client packets
 * handled in ClientPayloadHandlers.
 */
package io.github.melvevel.enderarchitect.net;

import io.github.melvevel.enderarchitect.client.ClientPayloadHandlers;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "enderarchitect", bus = EventBusSubscriber.Bus.MOD)
public final class EnderArchitectNet {
    private EnderArchitectNet() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // All four payloads share the registrar version string "1", which the two sides compare
        // when connecting.
        PayloadRegistrar r = event.registrar("1");

        // C->S: confirm a placement with its origin and transform.
        r.playToServer(ConfirmPlacementPayload.TYPE, ConfirmPlacementPayload.STREAM_CODEC, ServerPayloadHandlers::handleConfirmPlacement);

        // C->S: request structure data.
        r.playToServer(StructureRequestPayload.TYPE, StructureRequestPayload.STREAM_CODEC, ServerPayloadHandlers::handleStructureRequest);

        // S->C: the requested structure data.
        r.playToClient(StructureDataPayload.TYPE, StructureDataPayload.STREAM_CODEC, (p, ctx) -> ClientPayloadHandlers.handleStructureData(p, ctx));

        // S->C: build-box bounds of the active raises.
        r.playToClient(ActiveRaiseBoxesPayload.TYPE, ActiveRaiseBoxesPayload.STREAM_CODEC, (p, ctx) -> ClientPayloadHandlers.handleRaiseBoxes(p, ctx));
    }
}
