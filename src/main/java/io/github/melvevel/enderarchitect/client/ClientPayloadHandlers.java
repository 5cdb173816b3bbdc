/*
 * Forwards two kinds of server payloads to client state: structure data parts go to
 * ClientStructureCache for assembly, and raise-box lists replace the boxes in ClientRaiseBoxes.
 */
package io.github.melvevel.enderarchitect.client;

import io.github.melvevel.enderarchitect.net.ActiveRaiseBoxesPayload;
import io.github.melvevel.enderarchitect.net.StructureDataPayload;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {}

    public static void handleStructureData(StructureDataPayload payload, IPayloadContext context) {
        ClientStructureCache.accept(payload);
    }

    public static void handleRaiseBoxes(ActiveRaiseBoxesPayload payload, IPayloadContext context) {
        ClientRaiseBoxes.set(payload);
    }
}
