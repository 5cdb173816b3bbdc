/*
 * Holds the latest raise boxes from the server as world-space AABBs. Each payload replaces the
 * whole list, and logout empties it so boxes from one connection are not shown in the next.
 */
package io.github.melvevel.enderarchitect.client;

import io.github.melvevel.enderarchitect.net.ActiveRaiseBoxesPayload;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/** Client copy of the server-side raise boxes, used for visual feedback. */
public final class ClientRaiseBoxes {

    private static List<AABB> boxes = List.of();

    private ClientRaiseBoxes() {}

    public static List<AABB> get() {
        return boxes;
    }

    public static void set(ActiveRaiseBoxesPayload payload) {
        // Payload corners are inclusive block positions, so the max corner gets +1 on each axis to
        // cover the last block; min (0,0,0) and max (2,0,0) become a box 3 wide, 1 tall and 1
        // deep.
        boxes = payload.boxes().stream()
                .map(box -> new AABB(
                        box.min().getX(), box.min().getY(), box.min().getZ(),
                        box.max().getX() + 1, box.max().getY() + 1, box.max().getZ() + 1))
                .toList();
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        boxes = List.of();
    }
}
