// Stand-in for Minecraft's UUIDUtil (not the game's code): UUIDs as four ints in NBT and two longs on the wire.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(id -> {
        CompoundTag t = new CompoundTag();
        t.putUUID("id", id);
        return t.get("id");
    }, tag -> {
        CompoundTag t = new CompoundTag();
        t.put("id", tag);
        if (!t.hasUUID("id")) throw new IllegalArgumentException("Not a UUID: " + tag);
        return t.getUUID("id");
    });
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() { }
}
