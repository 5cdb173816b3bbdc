package io.github.melvevel.enderarchitect.raise;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Ticks server-side raises every server tick, independent of whether any
 * container is open.
 */
@EventBusSubscriber(modid = "enderarchitect")
public final class RaiseJobTicker {
    private RaiseJobTicker() {}

    /**
     * This handler uses the Post phase, so raises advance after the server's own tick work, once
     * per tick.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        RaiseJobs.get(event.getServer()).tickAll(event.getServer());
    }
}
