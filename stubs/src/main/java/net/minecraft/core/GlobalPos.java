// Stand-in for Minecraft's GlobalPos (not the game's code): a dimension and a block position.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final Codec<GlobalPos> CODEC = Codec.of(g -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", g.dimension.location().toString());
        tag.put("pos", BlockPos.CODEC.encode(g.pos));
        return tag;
    }, t -> {
        // A tag that is not a compound with both keys throws here, where Minecraft's codec reports
        // a failed result instead.
        if (!(t instanceof CompoundTag c) || !c.contains("dimension") || !c.contains("pos")) throw new IllegalArgumentException("Not a global pos: " + t);
        return of(dimension(c.getString("dimension")), BlockPos.CODEC.decode(c.get("pos")));
    });
    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, g -> g.dimension.location().toString(), BlockPos.STREAM_CODEC, GlobalPos::pos,
            (dim, pos) -> of(dimension(dim), pos));

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos); }

    private static ResourceKey<Level> dimension(String id) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)); }
}
