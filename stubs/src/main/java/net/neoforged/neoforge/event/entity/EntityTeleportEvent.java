// Stand-in for NeoForge's EntityTeleportEvent (not NeoForge's code): a cancellable teleport whose target listeners may move.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * There are no setters, so listeners can't move the target as NeoForge's setTargetX/Y/Z allow.
 */
public class EntityTeleportEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    private double targetX, targetY, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        this.entity = entity;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public Entity getEntity() { return entity; }

    public double getTargetX() { return targetX; }

    public double getTargetY() { return targetY; }

    public double getTargetZ() { return targetZ; }

    /** An enderman-like entity teleporting itself. */
    public static class EnderEntity extends EntityTeleportEvent {
        /**
         * Stored but never read here; NeoForge exposes it through getEntityLiving.
         */
        private final LivingEntity entityLiving;

        public EnderEntity(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
            this.entityLiving = entity;
        }

    }
}
