/*
 * Builds a fixed set of small structures from block maps written in code and hands each one out as
 * a StructureTemplate on request. Each Preset runs its factory once when the enum initialises,
 * keeps an immutable copy of the blocks and derives a stable name-based UUID from its path. load
 * matches a requested UUID against those ids. On a match it encodes the blocks as structure NBT
 * and passes that to StructureTemplate.load; an unknown id yields an empty Optional.
 */
package io.github.melvevel.enderarchitect.structure;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Built-in ruins, built in code and looked up by fixed template ids. */
public final class ForgottenStructures {
    private ForgottenStructures() {}

    /**
     * A preset's size is the template's outer extent, and its factory may place blocks only at
     * coordinates from zero up to size minus one on each axis.
     */
    public enum Preset {
        WAYFARERS_SHRINE("wayfarers_shrine", new BlockPos(7, 6, 5),
                ForgottenStructures::wayfarersShrine),
        WATCHERS_ROOST("watchers_roost", new BlockPos(5, 9, 5),
                ForgottenStructures::watchersRoost),
        UPROOTED_GARDEN("uprooted_garden", new BlockPos(9, 5, 9),
                ForgottenStructures::uprootedGarden);

        private final String path;
        private final UUID templateId;
        private final BlockPos size;
        private final Map<BlockPos, BlockState> blocks;

        Preset(String path, BlockPos size, StructureFactory factory) {
            this.path = path;
            // nameUUIDFromBytes hashes the bytes, so the same path gives the same id on every run
            // and stored ids keep resolving; renaming a path changes its id.
            this.templateId = UUID.nameUUIDFromBytes(
                    ("enderarchitect:forgotten/" + path).getBytes(StandardCharsets.UTF_8));
            this.size = size;
            // Map.copyOf rejects null keys or values and has an unspecified iteration order, so
            // the factory's insertion order is not kept.
            this.blocks = Map.copyOf(factory.create());
            // Throwing here, inside an enum constructor, aborts initialisation of Preset, so a bad
            // factory fails at first use of the enum. Example: in the 7 by 6 by 5 shrine, a block
            // at x = 7 would be rejected.
            if (blocks.isEmpty() || blocks.keySet().stream().anyMatch(p ->
                    p.getX() < 0 || p.getY() < 0 || p.getZ() < 0
                            || p.getX() >= size.getX() || p.getY() >= size.getY()
                            || p.getZ() >= size.getZ())) {
                throw new IllegalStateException(
                        "Forgotten structure outside declared bounds: " + path);
            }
        }

        public String path() { return path; }
        public UUID templateId() { return templateId; }
        public BlockPos size() { return size; }
        /**
         * This counts distinct positions, so blocks that a factory overwrote are counted once.
         */
        public int blockCount() { return blocks.size(); }
    }

    @FunctionalInterface
    private interface StructureFactory {
        Map<BlockPos, BlockState> create();
    }

    public static Optional<StructureTemplate> load(ServerLevel level, UUID templateId) {
        return load(level.holderLookup(Registries.BLOCK), templateId);
    }

    /**
     * A linear scan over the three presets; each match builds a new template, and nothing is
     * cached.
     */
    public static Optional<StructureTemplate> load(
            HolderGetter<Block> blocks, UUID templateId
    ) {
        for (Preset preset : Preset.values()) {
            if (preset.templateId.equals(templateId)) {
                return Optional.of(toTemplate(blocks, preset));
            }
        }
        return Optional.empty();
    }

    private static StructureTemplate toTemplate(
            HolderGetter<Block> blockLookup, Preset preset
    ) {
        // Each distinct state gets the next palette index the first time it appears. Example:
        // stone bricks, then obsidian, then stone bricks again gives 0, 1, 0, with stone bricks
        // written to the palette once.
        Map<BlockState, Integer> paletteIndex = new LinkedHashMap<>();
        ListTag palette = new ListTag();
        ListTag blocks = new ListTag();
        preset.blocks.forEach((pos, state) -> {
            int index = paletteIndex.computeIfAbsent(state, s -> {
                palette.add(NbtUtils.writeBlockState(s));
                return palette.size() - 1;
            });
            CompoundTag entry = new CompoundTag();
            // Positions and size use the structure format's three-int x, y, z list.
            entry.put("pos", intList(pos.getX(), pos.getY(), pos.getZ()));
            entry.putInt("state", index);
            blocks.add(entry);
        });
        CompoundTag tag = new CompoundTag();
        tag.put("size", intList(
                preset.size.getX(), preset.size.getY(), preset.size.getZ()));
        tag.put("palette", palette);
        tag.put("blocks", blocks);
        // No entities are placed, so the list stays empty.
        tag.put("entities", new ListTag());
        StructureTemplate template = new StructureTemplate();
        template.load(blockLookup, tag);
        return template;
    }

    private static ListTag intList(int x, int y, int z) {
        ListTag out = new ListTag();
        out.add(IntTag.valueOf(x));
        out.add(IntTag.valueOf(y));
        out.add(IntTag.valueOf(z));
        return out;
    }

    private static Map<BlockPos, BlockState> wayfarersShrine() {
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (int x = 0; x < 7; x++) {
            for (int z = 1; z < 4; z++) {
                // The floor is chosen by x + z. Example: (3, 1) sums to 4 and gives mossy; (2, 1)
                // sums to 3 and gives cracked; (1, 1) sums to 2 and gives plain stone bricks. A
                // sum of 12 would take the mod 4 branch first, but x + z never exceeds 9 here.
                BlockState floor = (x + z) % 4 == 0
                        ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                        : (x + z) % 3 == 0
                                ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                                : Blocks.STONE_BRICKS.defaultBlockState();
                put(blocks, x, 0, z, floor);
            }
        }
        // Two obsidian pillars joined by a lintel, with crying obsidian accents.
        for (int y = 1; y <= 4; y++) {
            // The pillars sit at x = 1 and x = 5. Their crying obsidian sits at different heights,
            // y = 2 on one and y = 3 on the other.
            put(blocks, 1, y, 2, y == 2 ? Blocks.CRYING_OBSIDIAN : Blocks.OBSIDIAN);
            put(blocks, 5, y, 2, y == 3 ? Blocks.CRYING_OBSIDIAN : Blocks.OBSIDIAN);
        }
        for (int x = 1; x <= 5; x++) {
            put(blocks, x, 5, 2, x == 3 ? Blocks.CRYING_OBSIDIAN : Blocks.OBSIDIAN);
        }
        put(blocks, 3, 1, 2, Blocks.CHISELED_STONE_BRICKS);
        put(blocks, 2, 3, 2, Blocks.END_ROD);
        put(blocks, 4, 3, 2, Blocks.END_ROD);
        put(blocks, 0, 1, 2, Blocks.MOSSY_COBBLESTONE);
        put(blocks, 6, 1, 2, Blocks.MOSSY_COBBLESTONE);
        return blocks;
    }

    private static Map<BlockPos, BlockState> watchersRoost() {
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                put(blocks, x, 0, z, Blocks.DEEPSLATE_TILES);
                // Only the inner 3 by 3 gets the floors at y = 4 and y = 8; the outer ring holds
                // corner posts and windows.
                if (x > 0 && x < 4 && z > 0 && z < 4) {
                    put(blocks, x, 4, z, Blocks.WARPED_PLANKS);
                    put(blocks, x, 8, z, Blocks.WARPED_PLANKS);
                }
            }
        }
        for (int y = 1; y <= 8; y++) {
            put(blocks, 0, y, 0, Blocks.POLISHED_BLACKSTONE_BRICKS);
            put(blocks, 4, y, 0, Blocks.POLISHED_BLACKSTONE_BRICKS);
            put(blocks, 0, y, 4, Blocks.POLISHED_BLACKSTONE_BRICKS);
            put(blocks, 4, y, 4, Blocks.POLISHED_BLACKSTONE_BRICKS);
        }
        for (int y = 5; y <= 7; y++) {
            put(blocks, 2, y, 0, Blocks.TINTED_GLASS);
            put(blocks, 2, y, 4, Blocks.TINTED_GLASS);
            put(blocks, 0, y, 2, Blocks.TINTED_GLASS);
            put(blocks, 4, y, 2, Blocks.TINTED_GLASS);
        }
        // Column and ladder overwrite the y = 4 floor at (2, 4, 2) and (2, 4, 1). They stop at y =
        // 7, so the y = 8 floor stays whole over the froglight.
        for (int y = 1; y <= 7; y++) {
            put(blocks, 2, y, 2, y == 7 ? Blocks.VERDANT_FROGLIGHT
                    : Blocks.POLISHED_BLACKSTONE_BRICKS);
            put(blocks, 2, y, 1, Blocks.LADDER);
        }
        return blocks;
    }

    private static Map<BlockPos, BlockState> uprootedGarden() {
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        BlockPos center = new BlockPos(4, 0, 4);
        for (int x = 0; x < 9; x++) {
            for (int z = 0; z < 9; z++) {
                // This is Manhattan distance from the centre. Example: (0, 2) gives 4 + 2 = 6 and
                // is kept, while corner (0, 0) gives 8 and is left empty, which rounds off the
                // square.
                int radial = Math.abs(x - center.getX())
                        + Math.abs(z - center.getZ());
                if (radial <= 6) {
                    put(blocks, x, 0, z,
                            radial <= 3 ? Blocks.WARPED_NYLIUM : Blocks.END_STONE);
                    // Carpets go only on the radius-4 ring where x + z is even, for example (4, 0)
                    // and (2, 2).
                    if (radial == 4 && (x + z) % 2 == 0) {
                        put(blocks, x, 1, z, Blocks.MOSS_CARPET);
                    }
                }
            }
        }
        put(blocks, 4, 1, 4, Blocks.CRYING_OBSIDIAN);
        put(blocks, 4, 2, 4, Blocks.CRYING_OBSIDIAN);
        put(blocks, 4, 3, 4, Blocks.OBSIDIAN);
        put(blocks, 4, 4, 4, Blocks.END_ROD);
        // All four points lie at radius 4 with even x + z, so the chorus plant replaces the carpet
        // put at y = 1. Example: (2, 2) has radius 4 and sum 4.
        for (int[] p : new int[][] {{2, 2}, {6, 2}, {2, 6}, {6, 6}}) {
            put(blocks, p[0], 1, p[1], Blocks.CHORUS_PLANT);
            put(blocks, p[0], 2, p[1], Blocks.CHORUS_FLOWER);
        }
        put(blocks, 4, 1, 1, Blocks.WARPED_ROOTS);
        put(blocks, 1, 1, 4, Blocks.WARPED_ROOTS);
        put(blocks, 7, 1, 4, Blocks.WARPED_ROOTS);
        put(blocks, 4, 1, 7, Blocks.WARPED_ROOTS);
        // These replace warped nylium, since both points are at radius 2 from the centre.
        put(blocks, 3, 0, 3, Blocks.MOSS_BLOCK);
        put(blocks, 5, 0, 5, Blocks.MOSS_BLOCK);
        put(blocks, 3, 1, 3, Blocks.FLOWERING_AZALEA);
        put(blocks, 5, 1, 5, Blocks.AZALEA);
        return blocks;
    }

    private static void put(
            Map<BlockPos, BlockState> blocks, int x, int y, int z, BlockState state
    ) {
        blocks.put(new BlockPos(x, y, z), state);
    }

    /**
     * Blocks given by type are placed in their default state, with no property set.
     */
    private static void put(
            Map<BlockPos, BlockState> blocks, int x, int y, int z, Block block
    ) {
        put(blocks, x, y, z, block.defaultBlockState());
    }
}
