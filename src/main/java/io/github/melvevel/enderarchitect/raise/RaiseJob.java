package io.github.melvevel.enderarchitect.raise;

import io.github.melvevel.enderarchitect.engine.RaiseEngine;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * One in-flight raise operation, held by {@link RaiseJobs}.
 *
 * <p>The owner is identified by UUID; the job keeps the scroll until the
 * operation settles and then hands it back to the owner or drops it at the site.
 */
public class RaiseJob {
    public final ResourceKey<Level> dimension;
    public final UUID owner;
    /** Outer dimensions of the construction, in the orientation it was placed. */
    public final BlockPos rotatedSize;
    public final RaiseEngine engine;

    // the scroll driving the raise, returned once it settles
    private ItemStack scroll;

    public RaiseJob(
        ResourceKey<Level> dimension,
        UUID owner,
        BlockPos rotatedSize,
        RaiseEngine engine,
        ItemStack scroll
    ) {
        this.dimension = dimension;
        this.owner = owner;
        this.rotatedSize = rotatedSize;
        this.engine = engine;
        this.scroll = scroll;
    }

    /** The volume this job occupies — what overlap checks consult. */
    public BoundingBox bounds() {
        return RaiseEngine.boundsAt(engine.origin(), rotatedSize);
    }

    /**
     * Advances one tick. Returns true once the job is finished and the manager
     * must drop it.
     */
    public boolean tick(ServerLevel level) {
        // A job loaded without a "Scroll" tag has an empty stack, so it ends on its first tick
        // without delivering anything.
        if (scroll.isEmpty()) return true;

        // Only DONE and FADED end the job; any other result keeps it for the next tick.
        switch (engine.tick(level, scroll)) {
            case DONE -> {
                // On success the owner receives the finished scroll, not the one the job was
                // holding.
                deliver(level, RaiseEngine.finishRaiseScroll(scroll));
                return true;
            }
            case FADED -> {
                deliver(level, scroll);
                return true;
            }
            default -> { }
        }
        return false;
    }

    /** Finished scrolls return to the owning player, or drop at the site. */
    private void deliver(ServerLevel level, ItemStack stack) {
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
        // If the player is missing, dead, or add reports failure, the stack drops at the raise
        // origin.
        if (player == null || !player.isAlive() || !player.getInventory().add(stack)) {
            // Offline, dead or no room: drop it at the raise origin.
            BlockPos c = engine.origin();
            // The 0.5 offsets put the drop at the centre of the origin block rather than its
            // corner.
            Containers.dropItemStack(
                level,
                c.getX() + 0.5, c.getY() + 0.5, c.getZ() + 0.5,
                stack
            );
        }
    }

    // ---- persistence ----

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Dim", dimension.location().toString());
        tag.putUUID("Owner", owner);
        tag.put("RotatedSize", NbtUtils.writeBlockPos(rotatedSize));
        // Empty stacks are skipped because ItemStack.save cannot encode them; load reads a missing
        // key back as EMPTY.
        if (! scroll.isEmpty()) { tag.put("Scroll", scroll.save(registries)); }
        // The engine writes into this same tag, so its keys must not clash with Dim, Owner,
        // RotatedSize, Scroll or the Id that RaiseJobs adds.
        engine.save(tag);
        return tag;
    }

    public static @Nullable RaiseJob load(CompoundTag tag, HolderLookup.Provider registries) {
        RaiseEngine engine = RaiseEngine.load(tag);
        // If the engine cannot be restored, the whole job is discarded and its scroll is not
        // recovered.
        if (engine == null) return null;

        return new RaiseJob(
            ResourceKey.create(
                Registries.DIMENSION,
                ResourceLocation.parse(tag.getString("Dim"))
            ),
            tag.getUUID("Owner"),
            NbtUtils.readBlockPos(tag, "RotatedSize").orElse(BlockPos.ZERO),
            engine,
            tag.contains("Scroll")
                ? ItemStack.parseOptional(registries, tag.getCompound("Scroll"))
                : ItemStack.EMPTY
        );
    }
}
