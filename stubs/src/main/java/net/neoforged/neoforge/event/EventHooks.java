// Stand-in for NeoForge's EventHooks (not NeoForge's code): posts the game events the mod asks for on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public final class EventHooks {
    private EventHooks() { }

    public static EntityTeleportEvent.EnderEntity onEnderTeleport(LivingEntity entity, double targetX, double targetY, double targetZ) {
        return NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(entity, targetX, targetY, targetZ));
    }
}
