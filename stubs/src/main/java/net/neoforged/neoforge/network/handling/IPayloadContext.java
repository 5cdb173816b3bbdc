// Stand-in for NeoForge's IPayloadContext (not NeoForge's code): what a payload handler learns about its delivery.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the ServerPlayer on the server, the client's own player on the client. */
    Player player();
}
