// Stand-in for Minecraft's FriendlyByteBuf (not the game's code): a growable heap ByteBuf with the game's value writers.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * The game's FriendlyByteBuf wraps a ByteBuf that it is given, while this stub is itself a
     * heap buffer that starts at 256 bytes.
     */
    public FriendlyByteBuf() { super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE); }

    public FriendlyByteBuf writeVarInt(int value) { ByteBufCodecs.VAR_INT.encode(this, value); return this; }
    public int readVarInt() { return ByteBufCodecs.VAR_INT.decode(this); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { BlockPos.STREAM_CODEC.encode(this, pos); return this; }
    public BlockPos readBlockPos() { return BlockPos.STREAM_CODEC.decode(this); }

    public FriendlyByteBuf writeUUID(UUID id) { UUIDUtil.STREAM_CODEC.encode(this, id); return this; }
    public UUID readUUID() { return UUIDUtil.STREAM_CODEC.decode(this); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { ByteBufCodecs.STRING_UTF8.encode(this, id.toString()); return this; }
    /**
     * The string length has no limit here, while the game's readResourceLocation caps it at 32767
     * characters.
     */
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(this)); }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int v : values) writeVarInt(v);
        return this;
    }

    public int[] readVarIntArray() {
        // The count is not checked here, while the game rejects a count larger than the readable
        // bytes before it allocates the array.
        int[] values = new int[readVarInt()];
        for (int i = 0; i < values.length; i++) values[i] = readVarInt();
        return values;
    }

    public <T> void writeOptional(Optional<T> value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(v -> writer.encode(this, v));
    }

    public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? Optional.of(reader.decode(this)) : Optional.empty();
    }
}
