/*
 * Runs an old enderman on a small in-process server. Each test gets a fresh world with an 81 by 81
 * stone floor at y 63, night time and a player at the origin. It spawns mobs through the spawn egg
 * and advances the world tick by tick, acting only through the egg, look and tick helpers. Before
 * each spawn, egg reseeds the level random from the spot. The tests cover staring and anger,
 * reactions to each kind of damage, water, the spawn rule, and a save and reload of the mob's tag.
 */
package io.github.melvevel.enderarchitect.entity;

import static org.junit.jupiter.api.Assertions.*;

import io.github.melvevel.enderarchitect.EnderArchitect;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import org.junit.jupiter.api.Test;

/** The old enderman's behaviour, spawn egg, spawn rule and save data. */
class OldEndermanTest {
    static { ModLoader.load(); }
    /**
     * JUnit makes a new instance of the class for each test method, so these fields build a
     * separate server and world for every test.
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = new ServerPlayer(server, level, "Steve");
    final DamageSources damage = player.damageSources();

    /**
     * The floor at y 63 puts mobs and the player at y 64. Time 18000 is night; the spawn and save
     * tests later set 6000 (noon) to show what daylight does.
     */
    OldEndermanTest() {
        fill(-40, 63, -40, 40, 63, 40, Blocks.STONE);
        level.setDayTime(18000);
        player.setPos(0.5, 64, 0.5);
    }

    /**
     * All six bounds are inclusive, so the floor call covers 81 × 1 × 81 = 6561 blocks.
     */
    void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block b) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            level.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState());
    }

    /** The player uses a spawn egg on the block below (x, z); the level is seeded first. */
    OldEnderman egg(int x, int y, int z) {
        // The seed depends only on the spot; for example, egg(0, 64, 10) seeds 0 * 31 + 10 = 10.
        level.random.setSeed(x * 31 + z);
        // The hand gets two eggs so the count check below can show that one use consumed exactly
        // one.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EnderArchitect.OLD_ENDERMAN_SPAWN_EGG.get(), 2));
        // The hit is on the top face of the block one below y, so egg(0, 64, 10) clicks stone at
        // (0, 63, 10) and the mob appears at (0.5, 64, 10.5).
        BlockPos p = new BlockPos(x, y - 1, z);
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false));
        assertEquals(1, player.getMainHandItem().getCount());
        // Keeps the last live OldEnderman in the entity stream and skips removed ones, such as a
        // mob discarded earlier in the same test.
        return (OldEnderman) level.entities().stream().filter(e -> e instanceof OldEnderman && !e.isRemoved())
                .reduce((a, b) -> b).orElseThrow();
    }

    /** Turns the player's gaze onto the entity's eyes, then by yaw degrees to the side. */
    void look(OldEnderman m, double yaw) {
        // Aims from eye to eye, so the different eye heights of player and mob set the pitch.
        Vec3 d = m.getEyePosition().subtract(player.getEyePosition());
        // atan2(-dx, dz) gives yaw 0 for a mob straight along +z, as every spawn here is; the yaw
        // argument then turns the gaze that many degrees aside.
        player.setYRot((float) (Math.toDegrees(Math.atan2(-d.x, d.z)) + yaw));
        // The pitch is the negated arcsine of the vertical share of the gap, so a target above the
        // player's eyes gives a negative pitch (looking up).
        player.setXRot((float) Math.toDegrees(-Math.asin(d.y / d.length())));
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    @Test
    void eggSpawnsItAndAStareFreezesAndAngersItAndEarnsBeforeViolet() {
        OldEnderman m = egg(0, 64, 10);
        Vec3 at = new Vec3(0.5, 64, 10.5);
        assertEquals(at, m.position());
        assertEquals(40, m.getMaxHealth());
        assertEquals(0.3, m.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        look(m, 0);
        // Two runs of 30 ticks, each broken before it completes, must not add up to the 60
        // unbroken ticks that the award needs.
        tick(30);
        player.setYRot(180); // a glance away breaks the run of stares
        tick(1);
        look(m, 0);
        tick(30);
        player.setPos(0.5, 64, -30.5); // a tick out of range breaks the run too
        tick(1);
        player.setPos(0.5, 64, 0.5);
        look(m, 0);
        at = m.position();
        // After 59 ticks of an unbroken stare, the mob is already angry, faster (0.3 up to 0.45),
        // held in place and facing the player, but the award has not come yet.
        tick(59);
        ResourceLocation award = ResourceLocation.fromNamespaceAndPath("enderarchitect", "before_violet");
        assertFalse(player.getAdvancements().isAwarded(award));
        assertSame(player, m.getTarget());
        assertEquals(0.45, m.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(at, m.position());
        // A dot product above 0.99 means the mob faces within about 8 degrees of the player's
        // eyes.
        assertTrue(m.getViewVector(1).dot(player.getEyePosition().subtract(m.getEyePosition()).normalize()) > 0.99);
        tick(1);
        assertTrue(player.getAdvancements().isAwarded(award));
        player.setYRot(180);
        // Once the gaze is turned away, the mob chases: within 40 ticks it is inside 2 blocks
        // (squared distance under 4) and has hurt the player.
        tick(40);
        assertTrue(m.distanceToSqr(player) < 4);
        assertTrue(player.getHealth() < 20);
    }

    @Test
    void aStareCountsByDistanceAndNotThroughAPumpkin() {
        // 4.4 degrees off the eyes: within the bound of 1 - 0.025/distance at 3 blocks, outside it at 25
        OldEnderman far = egg(0, 64, 25);
        // cos 4.4° ≈ 0.99705, which is above 1 - 0.025/3 ≈ 0.99167 but below 1 - 0.025/25 = 0.999,
        // so only the near mob counts this look.
        look(far, 4.4);
        tick(100);
        assertNull(far.getTarget());
        far.discard();
        OldEnderman near = egg(0, 64, 3);
        look(near, 0);
        // Armor index 3 is the head slot; a carved pumpkin there keeps even a dead-on stare from
        // angering the mob.
        player.getInventory().armor.set(3, new ItemStack(Items.CARVED_PUMPKIN));
        tick(100);
        assertNull(near.getTarget());
        player.getInventory().armor.set(3, ItemStack.EMPTY);
        look(near, 4.4);
        // The loop stops on the first tick that has a target, so the distance check sees where the
        // mob went right after it got angry.
        for (int i = 0; i < 100 && near.getTarget() == null; i++) tick(1);
        assertSame(player, near.getTarget());
        assertTrue(near.distanceToSqr(player) > 16); // stared at within 4 blocks, it teleports away
    }

    @Test
    void projectilesAndCauselessHarmMakeItTeleportUnlessCancelledWhileBlowsAngerIt() {
        OldEnderman m = egg(0, 64, 10);
        ThrownPotion potion = new ThrownPotion(level, player);
        Vec3 at = m.position();
        // Arrow and potion-magic hits both teleport the mob but leave its health at 40.
        assertTrue(m.hurt(damage.arrow(player, player), 5));
        // Java evaluates the first argument before at is reassigned, so each line compares the old
        // spot with the new one and moves at forward.
        assertNotEquals(at, at = m.position());
        assertTrue(m.hurt(damage.indirectMagic(potion, player), 5));
        assertNotEquals(at, at = m.position());
        assertEquals(40, m.getHealth());
        // Harm with no source both teleports the mob and deals the 5 damage, taking it from 40 to
        // 35.
        assertTrue(m.hurt(damage.generic(), 5));
        assertNotEquals(at, at = m.position());
        assertEquals(35, m.getHealth());
        tick(10);
        at = m.position();
        // A melee blow does not teleport the mob: health falls to 30, and one tick later the
        // player is its target.
        assertTrue(m.hurt(damage.playerAttack(player), 5));
        assertEquals(at, m.position());
        assertEquals(30, m.getHealth());
        tick(1);
        assertSame(player, m.getTarget());
        // The listener cancels ender teleports for this mob only; with its escape blocked, the
        // arrow hit returns false and the mob stays put.
        NeoForge.EVENT_BUS.addListener((EntityTeleportEvent.EnderEntity e) -> e.setCanceled(e.getEntity() == m));
        at = m.position();
        assertFalse(m.hurt(damage.arrow(player, player), 5));
        assertEquals(at, m.position());
    }

    @Test
    void itClosesInOnAFarTargetByTeleporting() {
        // The mob spawns at z 36.5, which is 36 blocks from the player.
        OldEnderman m = egg(0, 64, 36);
        tick(1);
        m.hurt(damage.playerAttack(player), 1);
        // Looking away keeps a stare from freezing the mob while it approaches.
        player.setYRot(180);
        tick(28);
        double d = Math.sqrt(m.distanceToSqr(player));
        tick(1);
        // 1 + 28 + 1 = 30 ticks, which pins the measured step to the mob's 30th tick.
        assertEquals(30, m.tickCount);
        // Closing more than five blocks in a single tick can only be a teleport jump.
        assertTrue(d - Math.sqrt(m.distanceToSqr(player)) > 5);
    }

    @Test
    void itWillNotLandOnWaterAndSwimsUpALake() {
        fill(-40, 64, -40, 40, 69, 40, Blocks.WATER); // a lake six deep
        // A stone pillar through the lake gives the first mob a dry spot on top at y 70.
        fill(0, 64, 10, 0, 69, 10, Blocks.STONE);
        OldEnderman m = egg(0, 70, 10);
        // Every landing spot around is water, so the teleport is refused, the hit returns false
        // and the mob keeps its place.
        assertFalse(m.hurt(damage.arrow(player, player), 5));
        assertEquals(new Vec3(0.5, 70, 10.5), m.position());
        OldEnderman wet = egg(0, 64, 20);
        tick(1);
        // One tick in water costs 1 health and lifts the mob to y 64.04.
        assertEquals(39, wet.getHealth());
        assertEquals(new Vec3(0.5, 64.04, 20.5), wet.position());
        tick(199);
        // Within 200 ticks it must be alive at or above the lake top at y 70; on failure the
        // message prints its position.
        assertTrue(wet.isAlive() && wet.getY() >= 70, "" + wet.position());
    }

    @Test
    void naturalSpawnsPassOneInTwentyThenTheMonsterRules() {
        // Both sources share seed 5, so twin replays the same nextInt(20) rolls; let counts the
        // zeros that one roll per natural check would pass.
        RandomSource random = RandomSource.create(5), twin = RandomSource.create(5);
        int let = 0;
        for (int i = 0; i < 400; i++) if (twin.nextInt(20) == 0) let++;
        assertEquals(let, spawns(MobSpawnType.NATURAL, 64, random));
        // Spawn-egg checks skip the one-in-twenty gate, so all 400 pass on the floor.
        assertEquals(400, spawns(MobSpawnType.SPAWN_EGG, 64, random));
        // At y 70 there is only air below, so no check passes.
        assertEquals(0, spawns(MobSpawnType.SPAWN_EGG, 70, random));
        level.setDifficulty(Difficulty.PEACEFUL);
        assertEquals(0, spawns(MobSpawnType.SPAWN_EGG, 64, random));
        level.setDifficulty(Difficulty.NORMAL);
        level.setDayTime(6000);
        // Peaceful difficulty and daylight at 6000 each bring the count to zero.
        assertEquals(0, spawns(MobSpawnType.SPAWN_EGG, 64, random));
    }

    /**
     * Counts passes over 400 checks at (0, y, 0); the random comes from the caller, so its
     * sequence carries on from one call to the next.
     */
    int spawns(MobSpawnType reason, int y, RandomSource random) {
        int n = 0;
        for (int i = 0; i < 400; i++)
            if (SpawnPlacements.checkSpawnRules(EnderArchitect.OLD_ENDERMAN.get(), level, reason, new BlockPos(0, y, 0), random)) n++;
        return n;
    }

    @Test
    void itsStateLoadsBackUnchanged() {
        OldEnderman m = egg(0, 64, 10);
        m.setObservationArea(new BlockPos(4, 64, 3), new BlockPos(-2, 66, 0), Blocks.OAK_LOG.defaultBlockState());
        tick(1);
        m.hurt(damage.playerAttack(player), 5);
        tick(2);
        // The snapshot is taken after the blow and two more ticks, once anger has set in.
        CompoundTag before = m.saveWithoutId(new CompoundTag());
        assertTrue(before.contains("AngryAt") && before.contains("ObservationMax") && before.getBoolean("Omen")
                && before.contains("DisplayBlock"), "" + before);
        server.saveAndReload();
        // The mob is taken from index 1 of the reloaded level's entity list.
        OldEnderman loaded = (OldEnderman) level.entities().get(1);
        assertNotSame(m, loaded);
        assertEquals(before, loaded.saveWithoutId(new CompoundTag()));
        // After the reload, a single noon tick removes the loaded mob.
        level.setDayTime(6000);
        tick(1);
        assertTrue(loaded.isRemoved());
    }
}
