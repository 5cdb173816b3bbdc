package io.github.melvevel.enderarchitect.engine;

import io.github.melvevel.enderarchitect.EnderArchitect;
import io.github.melvevel.enderarchitect.item.ForgottenFragmentItem;
import io.github.melvevel.enderarchitect.item.ScrollContents;
import io.github.melvevel.enderarchitect.item.ScrollData;
import io.github.melvevel.enderarchitect.structure.TemplateIO;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * One raise pass: places a scroll's stored blueprint back into the world block by block,
 * deferring blocks that cannot survive yet. It holds only plain state, so a saved pass resumes
 * by constructing a new engine.
 */
public class RaiseEngine {

    /** Blocks placed per tick, across both phases. */
    public static final float BLOCKS_PER_TICK = 0.25f;
    /** Sync to clients, but no neighbour or shape updates: a clean bulk placement. */
    public static final int PLACE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private final BlockPos origin;
    private final Rotation rotation;
    private final Mirror mirror;

    /** Next index into the ordered blueprint to place in the stable phase. */
    private int cursor;
    /** Deferred (off-floor) blocks: blueprint indices waiting for their anchor. */
    private final Deque<Integer> deferred = new ArrayDeque<>();
    /** Deferred blocks retried since the last successful placement — the pass is stuck when
     *  this laps the deferred set. */
    private int deferredMisses;

    /**
     * Fractional blocks earned. At 0.25 per tick, one block is placed every 4 ticks.
     */
    private float progress;

    /** Outcome of one tick of a pass. */
    public enum Status { WORKING, STALLED, DONE, FADED }

    /** What one placement attempt achieved. */
    private enum Step { WORKED, STALLED, DONE }

    /** Blueprint order; loaded on the first tick so construction stays world-lookup free. */
    @Nullable private List<TemplateIO.PlacedBlock> blocks;

    /**
     * Only the stable cursor is given here; load refills the deferred queue and progress after
     * construction.
     */
    public RaiseEngine(BlockPos origin, Rotation rotation, Mirror mirror, int startCursor) {
        this.origin = origin;
        this.rotation = rotation;
        this.mirror = mirror;
        this.cursor = startCursor;
    }

    public BlockPos origin() { return origin; }

    /** The blueprint's absolute world bounds at this origin. */
    public static BoundingBox boundsAt(BlockPos origin, BlockPos size) {
        // Bounds are inclusive, hence −1. Origin (10,64,10) with size (3,2,3) ends at (12,65,12).
        return new BoundingBox(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX() - 1, origin.getY() + size.getY() - 1,
                origin.getZ() + size.getZ() - 1);
    }

    /** Place blocks at BLOCKS_PER_TICK. STALLED pauses, FADED ends the pass. */
    public Status tick(ServerLevel level, ItemStack scroll) {
        ScrollData data = ScrollContents.get(scroll);
        // Missing scroll data pauses the pass instead of ending it.
        if (data == null) return Status.STALLED;
        if (blocks == null) {
            Optional<StructureTemplate> loaded = TemplateIO.load(level, data.templateId());
            // A template that no longer loads ends the pass for good.
            if (loaded.isEmpty()) return Status.FADED;
            // Ordered before the transform, so index i is the same block as in the seal order
            // that a sealed scroll's cursor counts in, whatever the rotation and mirror.
            blocks = TemplateIO.transformBlocks(TemplateIO.orderedBlocks(loaded.get(),
                    level.holderLookup(Registries.BLOCK)), new BlockPos(loaded.get().getSize()),
                    rotation, mirror);
        }

        progress += BLOCKS_PER_TICK;
        // A loop, so rates above one block per tick can place several blocks.
        while (progress >= 1f) {
            Step step = raiseStep(level, scroll);
            if (step == Step.STALLED) {
                // Drop the earned progress; retry once the world allows.
                progress = 0f;
                return Status.STALLED;
            }
            progress -= 1f;
            if (step == Step.DONE) {
                // Shape settling runs only once, when both phases are done.
                finishPass(level);
                return Status.DONE;
            }
        }
        return Status.WORKING;
    }

    /**
     * Place exactly one block — or learn we cannot. The stable phase works in blueprint order,
     * moving the cursor (and for sealed scrolls the seal cursor stored on the scroll); a block
     * that cannot survive yet is deferred and retried until order unlocks it or a full lap of
     * misses forces it in.
     */
    private Step raiseStep(ServerLevel level, ItemStack scroll) {
        assert blocks != null;
        ScrollData data = ScrollContents.get(scroll);
        // Only sealed scrolls keep block contents and track a seal cursor.
        boolean keepContents = data != null && data.sealed();
        if (cursor < blocks.size()) {
            int index = cursor;
            TemplateIO.PlacedBlock entry = blocks.get(index);
            BlockPos target = origin.offset(entry.relPos());
            // The cursor is not moved, so the same index is retried once the chunk loads.
            if (!level.isLoaded(target)) return Step.STALLED;
            // Advance first; a block that cannot survive yet goes to the deferred queue.
            cursor++;
            // The scroll records the next index, already past this block, even when the block is
            // only deferred.
            if (keepContents)
                scroll.set(EnderArchitect.SCROLL_DATA.get(), data.withSealCursor(cursor));
            if (entry.state().canSurvive(level, target)) {
                place(level, entry, target, keepContents);
            } else {
                deferred.addLast(index);
            }
            return Step.WORKED;
        }
        // DONE only once the cursor has passed the end and the queue is empty.
        if (deferred.isEmpty()) return Step.DONE;
        int index = deferred.pollFirst();
        TemplateIO.PlacedBlock entry = blocks.get(index);
        BlockPos target = origin.offset(entry.relPos());
        if (!level.isLoaded(target)) {
            // Put back at the front, so queue order is unchanged while stalled.
            deferred.addFirst(index);
            return Step.STALLED;
        }
        // The size excludes the entry just polled. With 3 deferred, misses reach 3 after each has
        // failed once, and the fourth try forces a block in. Any placement resets the lap.
        if (entry.state().canSurvive(level, target) || deferredMisses > deferred.size()) {
            place(level, entry, target, keepContents); // final lap places regardless
            deferredMisses = 0;
        } else {
            deferred.addLast(index);
            deferredMisses++;
        }
        return Step.WORKED;
    }

    /**
     * The pass is done: update neighbour shapes through the raised area so shape-connecting
     * blocks settle.
     */
    private void finishPass(ServerLevel level) {
        assert blocks != null;
        // The whole blueprint is walked, not only blocks placed this session. Unloaded targets are
        // skipped.
        for (TemplateIO.PlacedBlock entry : blocks) {
            BlockPos target = origin.offset(entry.relPos());
            if (level.isLoaded(target))
                level.getBlockState(target).updateNeighbourShapes(level, target, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Cool the spent scroll down the chain: forgotten fragment → Expired Fragment, sealed →
     * Schema Scroll carrying a drafted record of the same blueprint, anything else unchanged.
     */
    public static ItemStack finishRaiseScroll(ItemStack scroll) {
        // The fragment check comes first, so a fragment never takes the sealed branch.
        if (scroll.getItem() instanceof ForgottenFragmentItem)
            return new ItemStack(EnderArchitect.EXPIRED_FRAGMENT.get());
        ScrollData data = scroll.get(EnderArchitect.SCROLL_DATA.get());
        if (data != null && data.sealed()) {
            ItemStack drafted = new ItemStack(EnderArchitect.SCHEMA_SCROLL.get());
            drafted.set(EnderArchitect.SCROLL_DATA.get(), data.toDrafted());
            return drafted;
        }
        // The same stack instance is returned when nothing changes.
        return scroll;
    }

    /** Place one block, load its captured entity data, and mark the arrival. */
    public static void place(ServerLevel level, TemplateIO.PlacedBlock entry, BlockPos target,
                             boolean keepContents) {
        level.setBlock(target, entry.state(), PLACE_FLAGS);
        CompoundTag entityTag = entry.nbt();
        if (entityTag != null) {
            // Never hand a block entity a reference into the shared template: stripping the
            // payload must not mutate the blueprint.
            CompoundTag record = keepContents ? entityTag : entityTag.copy();
            if (!keepContents) record.remove("Items"); // stored goods stay behind
            // States without a block entity yield null here, and the captured data is skipped.
            BlockEntity placed = level.getBlockEntity(target);
            if (placed != null) {
                try {
                    placed.loadWithComponents(record, level.registryAccess());
                    placed.setChanged();
                } catch (Exception ignored) {
                    // A record the block rejects leaves a plain block — the shape still arrives.
                }
            }
        }
        level.sendParticles(ParticleTypes.POOF, target.getX() + 0.5, target.getY() + 0.5,
                target.getZ() + 0.5, 3, 0.25, 0.25, 0.25, 0.0);
        // Pitch is randomised between 0.9 and 1.1.
        level.playSound(null, target, entry.state().getSoundType().getPlaceSound(),
                SoundSource.BLOCKS, 0.4f, 0.9f + level.random.nextFloat() * 0.2f);
    }

    /** Clear one block: empty its contents first, then set air. */
    public static void removeBlock(ServerLevel level, BlockPos target) {
        // Emptying first leaves the container nothing to drop when it turns to air.
        Clearable.tryClear(level.getBlockEntity(target));
        level.setBlock(target, Blocks.AIR.defaultBlockState(), PLACE_FLAGS);
        level.sendParticles(ParticleTypes.ENCHANT, target.getX() + 0.5, target.getY() + 0.5,
                target.getZ() + 0.5, 8, 0.25, 0.25, 0.25, 0.5);
        level.playSound(null, target, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS,
                0.4f, 0.9f + level.random.nextFloat() * 0.2f);
    }

    // ---------- persistence ----------

    public void save(CompoundTag tag) {
        // The block list is not stored; it reloads from the template on the first tick.
        // deferredMisses is not stored either, so a resumed pass starts its miss lap from zero.
        tag.put("Origin", NbtUtils.writeBlockPos(origin));
        tag.putString("Rotation", rotation.name());
        tag.putString("Mirror", mirror.name());
        tag.putInt("Cursor", cursor);
        tag.putFloat("Progress", progress);
        tag.putIntArray("Deferred", deferred.stream().mapToInt(Integer::intValue).toArray());
    }

    /** Rebuild from a save; null if the origin is missing. */
    @Nullable
    public static RaiseEngine load(CompoundTag tag) {
        BlockPos origin = NbtUtils.readBlockPos(tag, "Origin").orElse(null);
        if (origin == null) return null;
        RaiseEngine engine = new RaiseEngine(origin,
                parseEnum(Rotation.class, tag.getString("Rotation"), Rotation.NONE),
                parseEnum(Mirror.class, tag.getString("Mirror"), Mirror.NONE),
                tag.getInt("Cursor"));
        engine.progress = tag.getFloat("Progress");
        for (int index : tag.getIntArray("Deferred")) engine.deferred.addLast(index);
        return engine;
    }

    /**
     * Turns a bad name into the fallback instead of letting the exception end the load.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
