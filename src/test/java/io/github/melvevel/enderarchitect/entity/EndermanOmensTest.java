/*
 * Builds a stone floor with a plank region, sets the clock to night and has a quill-holding player
 * south of the region draft its two corners. Tests then advance the server to chosen ticks through
 * check() and inspect the live OldEnderman entities. check() reseeds the level random just before
 * the target tick, so whether an omen appears depends only on the conditions each test changes.
 * Ticks accumulate across calls, so each test passes increasing targets. Other cases cover
 * watchers teleporting at their tick 200, seen through EntityTeleportEvent, and the cooldown
 * carrying across saveAndReload().
 */
package io.github.melvevel.enderarchitect.entity;

import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.EnderArchitect;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import org.junit.jupiter.api.Test;

/** Old endermen sent to a player holding a quill selection at night, and the omen cooldowns' save and load. */
class EndermanOmensTest {
    static { ModLoader.load(); }
    /**
     * JUnit builds a new instance for each test by default, so each test gets its own server,
     * level and player.
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = new ServerPlayer(server, level, "Steve");

    EndermanOmensTest() {
        // The floor spans x and z from -48 to 48 at y 63. The planks fill x -30..30, y 64..66, z
        // 0..4, whose horizontal midpoint is (0.5, 2.5).
        fill(-48, 63, -48, 48, 63, 48, Blocks.STONE);
        fill(-30, 64, 0, 30, 66, 4, Blocks.OAK_PLANKS);
        level.setDayTime(18000);
        player.setPos(0.5, 64, -10.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EnderArchitect.QUILL.get()));
        // The two clicks mark opposite corners of the plank box.
        use(new BlockPos(30, 66, 4));
        use(new BlockPos(-30, 64, 0));
    }

    void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            level.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState());
    }

    void use(BlockPos p) {
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false));
    }

    List<OldEnderman> old() {
        return level.entities().stream().filter(e -> e instanceof OldEnderman && !e.isRemoved()).map(e -> (OldEnderman) e).toList();
    }

    /** Ticks to the omen check at {@code tick} with the level's random seeded so that its 1-in-60 roll passes. */
    List<OldEnderman> check(int tick) {
        while (server.getTickCount() < tick - 1) server.tickServer();
        level.random.setSeed(0);
        server.tickServer();
        return old();
    }

    @Test
    void omenAppearsOutOfViewWatchesTheRegionAndLeavesAtDawn() {
        List<OldEnderman> found = check(200);
        assertEquals(1, found.size());
        OldEnderman m = found.get(0);
        assertEquals(Blocks.OAK_PLANKS, m.getCarriedBlock().getBlock());
        // Horizontal distance from the region's midpoint must lie between 15 and 33.
        double d = Math.hypot(m.getX() - 0.5, m.getZ() - 2.5);
        assertTrue(d > 15 && d < 33, "" + d);
        // The enderman must be outside a cone around the view direction (cosine at most 0.65) or
        // out of line of sight.
        assertTrue(player.getViewVector(1).dot(m.getEyePosition().subtract(player.getEyePosition()).normalize()) <= 0.65
                || !player.hasLineOfSight(m));
        server.tickServer();
        BlockPos to = m.getNavigation().getTargetPos();
        // Targets lie two blocks outside the region: 30 + 2 = 32 in x, and 0 - 2 = -2 or 4 + 2 = 6
        // in z.
        assertTrue(Math.abs(to.getX()) == 32 && (to.getZ() == -2 || to.getZ() == 6), "" + to);
        while (m.tickCount < 200) server.tickServer();
        BlockPos at = m.blockPosition();
        // After 200 ticks it must stand on that ring: on an east or west side within z 0..4, or on
        // a north or south side within x -30..30.
        assertTrue(Math.abs(at.getX()) == 32 && at.getZ() >= 0 && at.getZ() <= 4
                || (at.getZ() == -2 || at.getZ() == 6) && Math.abs(at.getX()) <= 30, "" + at);
        level.setDayTime(6000);
        server.tickServer();
        // At noon, one server tick removes the omen.
        assertTrue(old().isEmpty());
    }

    @Test
    void watchersOfEitherIdParityJumpAboveTheBorderAtTick200() {
        List<Entity> jumped = new ArrayList<>();
        // Records the entity of every ender teleport event fired from here on.
        NeoForge.EVENT_BUS.addListener((EntityTeleportEvent.EnderEntity e) -> jumped.add(e.getEntity()));
        List<OldEnderman> watchers = List.of(watcher(), watcher()); // consecutive ids
        while (watchers.get(1).tickCount < 199) server.tickServer();
        assertTrue(jumped.isEmpty());
        // The tick where both watchers reach tickCount 200 must fire a teleport for each.
        server.tickServer();
        assertTrue(jumped.containsAll(watchers), "" + jumped);
    }

    OldEnderman watcher() {
        OldEnderman m = EnderArchitect.OLD_ENDERMAN.get().create(level);
        m.setPos(40.5, 64, 20.5);
        // The area is set directly, so no omen check is involved.
        m.setObservationArea(new BlockPos(-30, 64, 0), new BlockPos(30, 66, 4), Blocks.OAK_PLANKS.defaultBlockState());
        level.addFreshEntity(m);
        return m;
    }

    @Test
    void omenNeedsNightPeaceOpenSkyReachAQuillAndNoOtherEnderman() {
        level.setDayTime(6000);
        assertTrue(check(200).isEmpty());
        level.setDayTime(18000);
        level.setDifficulty(Difficulty.PEACEFUL);
        assertTrue(check(400).isEmpty());
        level.setDifficulty(Difficulty.NORMAL);
        fill(-3, 80, -1, 3, 81, 5, Blocks.OAK_LEAVES); // leaves do not occlude, but they hide the sky
        assertTrue(check(600).isEmpty());
        fill(-3, 80, -1, 3, 81, 5, Blocks.AIR);
        player.setPos(0.5, 64, -62.5); // 65 blocks from the midpoint
        assertTrue(check(800).isEmpty());
        player.setPos(0.5, 64, -60.5); // 63 blocks from the midpoint, 67 from either corner
        ItemStack quill = player.getMainHandItem();
        // Without a quill in either hand, no omen appears.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EnderArchitect.OLD_ENDERMAN_SPAWN_EGG.get()));
        assertTrue(check(1000).isEmpty());
        use(new BlockPos(40, 63, 40));
        // An enderman is already within 96 blocks, so the quill's return does not add a second.
        player.setItemInHand(InteractionHand.OFF_HAND, quill);
        assertEquals(1, check(1200).size()); // the egg's enderman, within 96 blocks
        old().get(0).discard();
        assertEquals(1, check(1400).size());
    }

    @Test
    void omenCooldownSurvivesARestart() {
        assertEquals(1, check(200).size());
        server.saveAndReload();
        old().get(0).discard();
        // The first omen came at tick 200; none appears at tick 24000 even after the reload, but
        // one does at 24200.
        assertTrue(check(24000).isEmpty());
        assertEquals(1, check(24200).size());
    }
}
