package io.github.melvevel.enderarchitect.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The data-component payload stored on an ItemStack:
 * the template this particular scroll drafts, its physical size, and the seal state.
 */
public record ScrollData(
        UUID templateId,
        BlockPos size,
        boolean sealed,
        int sealCursor,  // how far into the seal sequence we are
        int totalBlocks  // how many blocks the full structure needs
) {

    /**
     * Only template_id and size are required; data without the other three decodes as unsealed,
     * cursor 0, zero total blocks.
     */
    public static final Codec<ScrollData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            UUIDUtil.CODEC.fieldOf("template_id").forGetter(ScrollData::templateId),
            BlockPos.CODEC.fieldOf("size").forGetter(ScrollData::size),
            Codec.BOOL.optionalFieldOf("sealed", false).forGetter(ScrollData::sealed),
            Codec.INT.optionalFieldOf("seal_cursor", 0).forGetter(ScrollData::sealCursor),
            Codec.INT.optionalFieldOf("total_blocks", 0).forGetter(ScrollData::totalBlocks)
    ).apply(inst, ScrollData::new));

    /**
     * The composite order is the wire order; it must list the same five fields as CODEC, or data
     * shifts between fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ScrollData> STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, ScrollData::templateId,
                    BlockPos.STREAM_CODEC, ScrollData::size,
                    ByteBufCodecs.BOOL, ScrollData::sealed,
                    ByteBufCodecs.VAR_INT, ScrollData::sealCursor,
                    ByteBufCodecs.VAR_INT, ScrollData::totalBlocks,
                    ScrollData::new
            );

    /**
     * A freshly drafted scroll: unsealed with sealCursor 0, knowing its size and block count.
     */
    public static ScrollData drafted(UUID templateId, BlockPos size, int totalBlocks) {
        return new ScrollData(templateId, size, false, 0, totalBlocks);
    }

    /**
     * A sealed scroll with {@code sealCursor == totalBlocks}.
     */
    public static ScrollData sealing(UUID templateId, BlockPos size, int totalBlocks) {
        // The cursor starts at totalBlocks so containedBlocks() is 0 right after sealing; with 64
        // total and the cursor at 40, 24 are contained.
        return new ScrollData(templateId, size, true, totalBlocks, totalBlocks);
    }

    /** Returns a copy with the given seal cursor. */
    public ScrollData withSealCursor(int newCursor) {
        // The cursor is stored as given; sealed and totalBlocks are unchanged.
        return new ScrollData(templateId, size, sealed, newCursor, totalBlocks);
    }

    /** Restore a scroll to the drafted state (sealed=false, sealCursor=0). */
    public ScrollData toDrafted() {
        // Keeps templateId, size and totalBlocks; only the seal state resets.
        return new ScrollData(templateId, size, false, 0, totalBlocks);
    }

    /** Blocks currently in the scroll, counted down from {@code totalBlocks}: 0 until sealed. */
    public int containedBlocks() {
        // An unsealed scroll reports 0 whatever its cursor holds.
        return sealed ? totalBlocks - sealCursor : 0;
    }
}
