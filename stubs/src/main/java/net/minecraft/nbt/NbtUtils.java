// Stand-in for Minecraft's NbtUtils (not the game's code): block positions as [x,y,z] int arrays, block states as {Name, Properties}.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() { }

    public static Tag writeBlockPos(BlockPos pos) { return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()}); }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        // An unregistered block is written with the name null here, because this stub's registry
        // gives null, while the game writes the default air id.
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
                props.putString(e.getKey().getName(), name(e.getKey(), e.getValue()));
            }
            tag.put("Properties", props);
        }
        return tag;
    }

    /** Unknown blocks read as air; unknown properties or values keep the block's default. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        BlockState air = Blocks.AIR.defaultBlockState();
        if (!tag.contains("Name", Tag.TAG_STRING)) return air;
        Optional<Block> block = blocks.getValue(ResourceLocation.parse(tag.getString("Name")));
        if (block.isEmpty()) return air;
        BlockState state = block.get().defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (Property<?> p : block.get().getStateDefinition().getProperties()) {
            if (props.contains(p.getName(), Tag.TAG_STRING)) state = set(state, p, props.getString(p.getName()));
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.getName((T) v); }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }
}
