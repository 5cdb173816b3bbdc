/*
 * Each client tick, emits glow particles along the edges of every raise box and, while a blueprint
 * is locked, along the placement preview's bounds. Boxes whose centre is more than 96 blocks from
 * the player are skipped. Nothing is emitted while the game is paused or no world or player is
 * loaded.
 */
package io.github.melvevel.enderarchitect.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Raise boxes and the locked build preview get a gentle shell of glowing motes while they're
 * near the player.
 */
public final class WardParticles {

    private static final double MAX_DISTANCE = 96.0;

    private WardParticles() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) {
            return;
        }
        RandomSource random = mc.level.random;
        for (AABB box : ClientRaiseBoxes.get()) {
            sprinkle(mc, box, random);
        }
        // The locked build preview gets the same shell.
        if (PlacementController.isActive() && PlacementController.isLocked()) {
            BlockPos origin = PlacementController.origin();
            // The preview box spans rotatedSize blocks from origin, the same extent
            // PlacementController centred the origin on.
            BlockPos size = PlacementController.rotatedSize();
            if (origin != null && size != null) {
                sprinkle(mc, new AABB(
                        origin.getX(), origin.getY(), origin.getZ(),
                        origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ()),
                        random);
            }
        }
    }

    /** A few motes per tick along the box's edge wireframe, scaled to the box's size. */
    private static void sprinkle(Minecraft mc, AABB box, RandomSource random) {
        // Compares squared distances to avoid a square root: 96 squared is 9216.
        if (mc.player.position().distanceToSqr(box.getCenter()) > MAX_DISTANCE * MAX_DISTANCE) {
            return;
        }
        double sx = box.getXsize(), sy = box.getYsize(), sz = box.getZsize();
        // The count grows with the summed edge lengths, capped at 5: a 1×1×1 box gives 1 + (int)
        // 0.5 = 1, a 6×6×6 box gives 1 + 3 = 4, and any sum of 24 or more gives 5.
        int count = 1 + (int) Math.min(4, 4 * (sx + sy + sz) / 24.0);
        for (int i = 0; i < count; i++) {
            // Pick one of the four parallel edge runs of a random axis, uniformly.
            double pick = random.nextDouble() * (sx + sy + sz);
            double x, y, z;
            // The axis choice is weighted by length, so in a 10×2×2 box on average 10 of every 14
            // motes lie on an x edge; the two booleans then pick one of that axis's four edges.
            if (pick < sx) {
                x = box.minX + random.nextDouble() * sx;
                y = random.nextBoolean() ? box.minY : box.maxY;
                z = random.nextBoolean() ? box.minZ : box.maxZ;
            } else if (pick < sx + sy) {
                x = random.nextBoolean() ? box.minX : box.maxX;
                y = box.minY + random.nextDouble() * sy;
                z = random.nextBoolean() ? box.minZ : box.maxZ;
            } else {
                x = random.nextBoolean() ? box.minX : box.maxX;
                y = random.nextBoolean() ? box.minY : box.maxY;
                z = box.minZ + random.nextDouble() * sz;
            }
            // Each velocity component lies in [-0.05, 0.05), so motes drift slowly around the edge
            // instead of flying off.
            mc.level.addParticle(ParticleTypes.GLOW, x, y, z,
                    (random.nextDouble() - 0.5) * 0.1,
                    (random.nextDouble() - 0.5) * 0.1,
                    (random.nextDouble() - 0.5) * 0.1);
        }
    }
}
