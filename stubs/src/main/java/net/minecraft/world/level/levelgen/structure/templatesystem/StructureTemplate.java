// Stand-in for Minecraft's StructureTemplate (not the game's code): a captured box of block states (+ block entity NBT) in the game's NBT layout.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
    /** One palette's blocks; the game allows several palettes, the stand-in keeps every one it loads. */
    private final List<List<StructureBlockInfo>> palettes = new ArrayList<>();
    private final List<CompoundTag> entities = new ArrayList<>();
    private Vec3i size = BlockPos.ZERO;

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) { }

    public Vec3i getSize() { return size; }

    /** Captures the box from origin over size; air is kept, {@code ignore} is left out, block entities keep their NBT. Entities are not captured. */
    public void fillFromWorld(Level level, BlockPos origin, Vec3i size, boolean withEntities, @Nullable Block ignore) {
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) return;
        List<StructureBlockInfo> infos = new ArrayList<>();
        for (int y = 0; y < size.getY(); y++)
            for (int z = 0; z < size.getZ(); z++)
                for (int x = 0; x < size.getX(); x++) {
                    BlockPos pos = origin.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (ignore != null && state.is(ignore)) continue;
                    BlockEntity be = level.getBlockEntity(pos);
                    infos.add(new StructureBlockInfo(new BlockPos(x, y, z), state, be == null ? null : be.saveWithId(level.registryAccess())));
                }
        palettes.clear();
        palettes.add(ordered(infos));
        // The withEntities flag is ignored and the entity list is emptied; the game records the
        // entities inside the box when the flag is true.
        entities.clear();
        this.size = size;
    }

    /** The game's order: full blocks, then the rest, then blocks with NBT; each by y, x, z. */
    private static List<StructureBlockInfo> ordered(List<StructureBlockInfo> infos) {
        Comparator<StructureBlockInfo> byPos = Comparator.<StructureBlockInfo>comparingInt(i -> i.pos().getY())
                .thenComparingInt(i -> i.pos().getX()).thenComparingInt(i -> i.pos().getZ());
        // Blocks count as full here when they block motion and occlude; the game instead tests for
        // a full collision cube with no dynamic shape.
        Comparator<StructureBlockInfo> group = Comparator.comparingInt(i -> i.nbt() != null ? 2 : i.state().blocksMotion() && i.state().canOcclude() ? 0 : 1);
        List<StructureBlockInfo> out = new ArrayList<>(infos);
        out.sort(group.thenComparing(byPos));
        return out;
    }

    public CompoundTag save(CompoundTag tag) {
        ListTag blocks = new ListTag();
        List<Map<BlockState, Integer>> ids = new ArrayList<>();
        for (int p = 0; p < palettes.size(); p++) ids.add(new LinkedHashMap<>());
        if (!palettes.isEmpty()) {
            List<StructureBlockInfo> first = palettes.get(0);
            for (int i = 0; i < first.size(); i++) {
                StructureBlockInfo info = first.get(i);
                CompoundTag entry = new CompoundTag();
                entry.put("pos", ints(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
                entry.putInt("state", ids.get(0).computeIfAbsent(info.state(), s -> ids.get(0).size()));
                if (info.nbt() != null) entry.put("nbt", info.nbt().copy());
                blocks.add(entry);
                for (int p = 1; p < palettes.size(); p++) {
                    Map<BlockState, Integer> m = ids.get(p);
                    m.computeIfAbsent(palettes.get(p).get(i).state(), s -> m.size());
                }
            }
        }
        tag.put("blocks", blocks);
        if (ids.size() > 1) {
            ListTag all = new ListTag();
            for (Map<BlockState, Integer> m : ids) all.add(paletteTag(m));
            tag.put("palettes", all);
        } else {
            tag.put("palette", ids.isEmpty() ? new ListTag() : paletteTag(ids.get(0)));
        }
        ListTag ents = new ListTag();
        for (CompoundTag e : entities) ents.add(e.copy());
        tag.put("entities", ents);
        tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
        // The game also stamps the current data version into the tag before returning it; this
        // stub does not.
        return tag;
    }

    private static ListTag paletteTag(Map<BlockState, Integer> ids) {
        ListTag list = new ListTag();
        for (BlockState s : ids.keySet()) list.add(NbtUtils.writeBlockState(s));
        return list;
    }

    private static ListTag ints(int x, int y, int z) {
        ListTag list = new ListTag();
        list.add(IntTag.valueOf(x));
        list.add(IntTag.valueOf(y));
        list.add(IntTag.valueOf(z));
        return list;
    }

    public void load(HolderGetter<Block> blockGetter, CompoundTag tag) {
        palettes.clear();
        entities.clear();
        ListTag s = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(s.getInt(0), s.getInt(1), s.getInt(2));
        ListTag blocks = tag.getList("blocks", Tag.TAG_COMPOUND);
        if (tag.contains("palettes", Tag.TAG_LIST)) {
            ListTag all = tag.getList("palettes", Tag.TAG_LIST);
            for (int i = 0; i < all.size(); i++) palettes.add(loadPalette(blockGetter, all.getList(i), blocks));
        } else {
            palettes.add(loadPalette(blockGetter, tag.getList("palette", Tag.TAG_COMPOUND), blocks));
        }
        ListTag ents = tag.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < ents.size(); i++) entities.add(ents.getCompound(i).copy());
    }

    private static List<StructureBlockInfo> loadPalette(HolderGetter<Block> blockGetter, ListTag paletteTag, ListTag blocks) {
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(NbtUtils.readBlockState(blockGetter, paletteTag.getCompound(i)));
        List<StructureBlockInfo> infos = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag e = blocks.getCompound(i);
            ListTag pos = e.getList("pos", Tag.TAG_INT);
            int id = e.getInt("state");
            BlockState state = id < palette.size() ? palette.get(id) : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
            infos.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), state,
                    e.contains("nbt", Tag.TAG_COMPOUND) ? e.getCompound("nbt").copy() : null));
        }
        return ordered(infos);
    }

    /** Mirrors (LEFT_RIGHT flips z, FRONT_BACK flips x), then turns about the pivot. */
    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = mirror == Mirror.FRONT_BACK ? -pos.getX() : pos.getX();
        int z = mirror == Mirror.LEFT_RIGHT ? -pos.getZ() : pos.getZ();
        int dx = x - pivot.getX(), dz = z - pivot.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(pivot.getX() - dz, pos.getY(), pivot.getZ() + dx);
            case COUNTERCLOCKWISE_90 -> new BlockPos(pivot.getX() + dz, pos.getY(), pivot.getZ() - dx);
            case CLOCKWISE_180 -> new BlockPos(pivot.getX() - dx, pos.getY(), pivot.getZ() - dz);
            default -> new BlockPos(x, pos.getY(), z);
        };
    }
}
