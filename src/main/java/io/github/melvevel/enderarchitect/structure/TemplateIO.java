package io.github.melvevel.enderarchitect.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

/**
 * Captures and loads blueprint structure templates and expands them into ordered block lists.
 *
 * <h3>Block ordering</h3>
 * {@link #orderedBlocks} returns blocks sorted bottom-to-top (Y ascending, then Z, then X).
 * Callers that want top-down can call {@link #orderedBlocksTopDown}.
 *
 * <p><b>Fluid filtering:</b> The template is captured as built, fluids included. The expanded
 * block lists skip fluid blocks and strip the waterlogged flag from the remaining states.
 */
public final class TemplateIO {

    /**
     * Static helpers only; never instantiated.
     */
    private TemplateIO() {}

    /**
     * One block from a captured template.
     *
     * @param nbt block-entity NBT to restore after placement (null for non-BE blocks)
     */
    public record PlacedBlock(BlockPos relPos, BlockState state, @Nullable CompoundTag nbt) {}

    /** Template id for a blueprint UUID. */
    public static ResourceLocation templateId(UUID uuid) {
        // A UUID's string form is lowercase hex and hyphens, which is a valid resource path, so
        // every blueprint gets a distinct id under "enderarchitect:scrolls/".
        return ResourceLocation.fromNamespaceAndPath("enderarchitect", "scrolls/" + uuid);
    }

    /**
     * Resolves a blueprint template.
     *
     * <p>First tries the structure manager under {@link #templateId}. If that misses, falls back
     * to {@link ForgottenStructures}. The fallback's result is NOT persisted back into the
     * manager — the caller holds the template object directly.
     */
    public static Optional<StructureTemplate> load(ServerLevel level, UUID uuid) {
        // The manager is asked first, so a captured template always wins over the fallback for the
        // same UUID.
        Optional<StructureTemplate> captured = level.getStructureManager().get(templateId(uuid));
        return captured.isPresent() ? captured : ForgottenStructures.load(level, uuid);
    }

    // -------------------------------------------------------------------------
    // Capture
    // -------------------------------------------------------------------------

    /**
     * Result of {@link #capture}: the new UUID, the normalised size, and the captured block count.
     */
    public record Capture(UUID uuid, BlockPos size, int blockCount) {}

    /**
     * Scans the region and saves a fresh blueprint to the structure manager under a new UUID.
     *
     * @param corner0 first corner of the selection region (either corner, either order)
     * @param corner1 second corner of the selection region (either corner, either order)
     */
    public static Capture capture(ServerLevel level, BlockPos corner0, BlockPos corner1) {
        // fromCorners orders the coordinates, and spans are inclusive. For example, corners
        // (5,64,2) and (3,62,6) give origin (3,62,2) and size 3x3x5.
        BoundingBox box = BoundingBox.fromCorners(corner0, corner1);
        BlockPos origin = new BlockPos(box.minX(), box.minY(), box.minZ());
        Vec3i size = new Vec3i(box.getXSpan(), box.getYSpan(), box.getZSpan());

        // A fresh random UUID per capture, so a capture never overwrites an earlier blueprint.
        UUID uuid = UUID.randomUUID();
        ResourceLocation id = TemplateIO.templateId(uuid);

        StructureTemplateManager mgr = level.getStructureManager();
        StructureTemplate template = mgr.getOrCreate(id);
        // includeEntities=false; structure-void blocks are left out of the template.
        template.fillFromWorld(level, origin, size, false, Blocks.STRUCTURE_VOID);
        // Writes the template out so later load() calls can find it, including after a restart.
        mgr.save(id);

        // Block count = non-air, post-filter entries in palette 0.
        int blockCount = orderedBlocks(template, level.holderLookup(Registries.BLOCK)).size();
        return new Capture(
                uuid,
                new BlockPos(size.getX(), size.getY(), size.getZ()),
                blockCount);
    }

    // -------------------------------------------------------------------------
    // Block-list expansion
    // -------------------------------------------------------------------------

    /**
     * Returns all non-air, non-fluid blocks from the template's primary palette, sorted by
     * ascending Y (bottom-to-top), then Z, then X.
     */
    public static List<PlacedBlock> orderedBlocks(
            StructureTemplate template,
            HolderGetter<Block> blockGetter) {
        return orderedBlocks(template, blockGetter, Rotation.NONE, Mirror.NONE);
    }

    /**
     * As {@link #orderedBlocks(StructureTemplate, HolderGetter)} but with a rotation and/or mirror
     * applied. The result is shifted so the transformed box's XZ minimum sits at (0,0); its
     * footprint is {@link #rotatedSize} of the template size.
     */
    public static List<PlacedBlock> orderedBlocks(
            StructureTemplate template,
            HolderGetter<Block> blockGetter,
            Rotation rotation,
            Mirror mirror) {
        final boolean identity = rotation == Rotation.NONE && mirror == Mirror.NONE;
        int shiftX = 0;
        int shiftZ = 0;
        if (!identity) {
            // Renormalise to the rotated box's min so the result still anchors at (0,0,0).
            // Extents come from the transformed template corners.
            Vec3i tmplSize = template.getSize();
            BlockPos sel0 = StructureTemplate.transform(
                    BlockPos.ZERO, mirror, rotation, BlockPos.ZERO);
            BlockPos sel1 = StructureTemplate.transform(
                    new BlockPos(tmplSize.getX() - 1, tmplSize.getY() - 1, tmplSize.getZ() - 1),
                    mirror, rotation, BlockPos.ZERO);
            // Worked example: CLOCKWISE_90 with a zero pivot maps (x,z) to (-z,x). A template 5
            // wide in X and 3 deep in Z has corner (4,_,2) land at (-2,_,4). That makes shiftX 2,
            // so the result spans X 0..2 and Z 0..4, the 3x5 footprint rotatedSize reports. Y is
            // never shifted because rotation and mirror leave it unchanged.
            BoundingBox rotBox = BoundingBox.fromCorners(sel0, sel1);
            shiftX = -rotBox.minX();
            shiftZ = -rotBox.minZ();
        }

        // Template NBT layout: "palettes" is a list of palettes (or a single "palette"), each a
        // list of { Name, Properties? } entries; "blocks" is a list of
        // { pos: [x, y, z], state: int, nbt?: Compound } entries.
        CompoundTag root = template.save(new CompoundTag());
        ListTag paletteTag;
        if (root.contains("palettes", Tag.TAG_LIST)) {
            // Only the first palette is read, so a template with several palette variants always
            // expands with variant 0.
            paletteTag = root.getList("palettes", Tag.TAG_LIST).getList(0);
        } else {
            paletteTag = root.getList("palette", Tag.TAG_COMPOUND);
        }

        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.readBlockState(blockGetter, paletteTag.getCompound(i)));
        }

        ListTag blocksTag = root.getList("blocks", Tag.TAG_COMPOUND);
        List<PlacedBlock> out = new ArrayList<>(blocksTag.size());
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag e = blocksTag.getCompound(i);
            ListTag posTag = e.getList("pos", Tag.TAG_INT);
            BlockPos raw = new BlockPos(posTag.getInt(0), posTag.getInt(1), posTag.getInt(2));
            // "state" is an index into the palette list read above.
            BlockState state = palette.get(e.getInt("state"));
            if (state.isAir()) {
                continue;
            }
            // Skip fluid blocks.
            if (state.getBlock() instanceof LiquidBlock) {
                continue;
            }
            // Strip any waterlogged flag.
            if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
                // This is applied before any rotation or mirror, so transformed states also come
                // out non-waterlogged.
                state = state.setValue(BlockStateProperties.WATERLOGGED, false);
            }

            BlockPos rel = raw;
            if (!identity) {
                // Transform the template-interior position then shift by rotBox min so the result
                // starts at (0,0,0). Block states are mirrored/rotated to match the transform
                // (e.g. stairs facing).
                rel = StructureTemplate.transform(raw, mirror, rotation, BlockPos.ZERO)
                        .offset(shiftX, 0, shiftZ);
                state = state.mirror(mirror).rotate(rotation);
            }
            // Block-entity data is passed through as stored, untouched by rotation or mirror.
            CompoundTag be = e.contains("nbt", Tag.TAG_COMPOUND) ? e.getCompound("nbt") : null;
            out.add(new PlacedBlock(rel, state, be));
        }

        // Sorting runs after the transform, so the order follows destination-frame coordinates,
        // not template ones.
        out.sort(Comparator
                .<PlacedBlock>comparingInt(b -> b.relPos().getY())
                .thenComparingInt(b -> b.relPos().getZ())
                .thenComparingInt(b -> b.relPos().getX()));
        return out;
    }

    /**
     * Convenience: the reverse of {@link #orderedBlocks}, i.e. top-down (Y descending).
     */
    public static List<PlacedBlock> orderedBlocksTopDown(
            StructureTemplate template,
            HolderGetter<Block> blockGetter) {
        // The result is copied before reversing. Reversal flips all three keys, so the order is Y
        // descending, then Z descending, then X descending.
        List<PlacedBlock> bottom = new ArrayList<>(orderedBlocks(template, blockGetter));
        Collections.reverse(bottom);
        return bottom;
    }

    /**
     * Size after rotation: X and Z swap for quarter turns; for 180° and the identity rotation
     * the size is returned unchanged.
     */
    public static BlockPos rotatedSize(BlockPos size, Rotation rotation) {
        return switch (rotation) {
            // Mirror never changes the footprint, so only rotation matters here.
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new BlockPos(size.getZ(), size.getY(), size.getX());
            default -> size;
        };
    }

    /**
     * Applies a rotation/mirror to an already-ordered block list. Identity transforms return the
     * input unchanged. The result is shifted so the transformed box's XZ minimum sits at (0,0).
     * The input order is kept.
     */
    public static List<PlacedBlock> transformBlocks(
            List<PlacedBlock> blocks,
            BlockPos size,
            Rotation rotation,
            Mirror mirror) {
        if (rotation == Rotation.NONE && mirror == Mirror.NONE) {
            // The same list instance is returned, not a copy.
            return blocks;
        }
        // Compute the renormalisation offset from the two transformed corners of the box.
        BlockPos sel0 = StructureTemplate.transform(BlockPos.ZERO, mirror, rotation, BlockPos.ZERO);
        // size is the template's own, unrotated size. Its corners are (0,0,0) and size minus one
        // on each axis, matching the corners orderedBlocks uses, so both paths give the same
        // shift.
        BlockPos sel1 = StructureTemplate.transform(
                new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1),
                mirror, rotation, BlockPos.ZERO);
        BoundingBox rotBox = BoundingBox.fromCorners(sel0, sel1);
        int shiftX = -rotBox.minX();
        int shiftZ = -rotBox.minZ();

        List<PlacedBlock> out = new ArrayList<>(blocks.size());
        for (PlacedBlock b : blocks) {
            // This uses the same transform and shift as orderedBlocks. Y is kept, so a list that
            // was Y-ordered stays Y-ordered.
            BlockPos rel = StructureTemplate.transform(b.relPos(), mirror, rotation, BlockPos.ZERO);
            rel = rel.offset(shiftX, 0, shiftZ);
            out.add(new PlacedBlock(rel,
                    b.state().mirror(mirror).rotate(rotation),
                    b.nbt()));
        }
        return out;
    }
}
