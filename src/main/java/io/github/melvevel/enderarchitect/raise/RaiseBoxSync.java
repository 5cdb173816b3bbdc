package io.github.melvevel.enderarchitect.raise;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/** Keeps clients' copies of the active raise boxes up to date. */
public final class RaiseBoxSync {

    private RaiseBoxSync() {}

    /**
     * Sends the full list of active raise boxes in {@code dimension} to every player there. The
     * list replaces what the client held, so a box that is gone disappears too.
     */
    public static void broadcastDimension(MinecraftServer server, ResourceKey<Level> dimension) {
        ServerLevel level = server.getLevel(dimension);
        // Nobody can be watching a level that is not loaded.
        if (level == null) return;
        PacketDistributor.sendToPlayersInDimension(level, RaiseJobs.get(server).boxesPayload(dimension));
    }
}
