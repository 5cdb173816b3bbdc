package io.github.melvevel.enderarchitect.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * A quill's selection: the dimension it was made in and up to two opposite corners.
 * Immutable; {@link #select} returns the next state.
 */
public record QuillSelection(Optional<ResourceLocation> dimension, Optional<BlockPos> first, Optional<BlockPos> second) {

    public static final QuillSelection EMPTY =
            new QuillSelection(Optional.empty(), Optional.empty(), Optional.empty());

    /**
     * Every field is optional on disk, so EMPTY encodes as an empty object and a selection with
     * only a first corner still round-trips.
     */
    public static final Codec<QuillSelection> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.CODEC.optionalFieldOf("dimension").forGetter(QuillSelection::dimension),
            BlockPos.CODEC.optionalFieldOf("first").forGetter(QuillSelection::first),
            BlockPos.CODEC.optionalFieldOf("second").forGetter(QuillSelection::second)
    ).apply(inst, QuillSelection::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, QuillSelection> STREAM_CODEC = StreamCodec.of(
            (buf, sel) -> {
                // Write order must match the read order below: dimension, first, second, each as a
                // presence flag followed by its value.
                buf.writeOptional(sel.dimension(), (b, id) -> b.writeResourceLocation(id));
                buf.writeOptional(sel.first(), (b, p) -> b.writeBlockPos(p));
                buf.writeOptional(sel.second(), (b, p) -> b.writeBlockPos(p));
            },
            buf -> new QuillSelection(
                    buf.readOptional(b -> b.readResourceLocation()),
                    buf.readOptional(b -> b.readBlockPos()),
                    buf.readOptional(b -> b.readBlockPos()))
    );

    public boolean isComplete() {
        return first.isPresent() && second.isPresent();
    }

    public boolean isIn(ResourceLocation dim) {
        // An empty dimension never matches, so EMPTY never counts as being in any dimension.
        return dimension.filter(dim::equals).isPresent();
    }

    /**
     * Apply one selection click at {@code dim}/{@code pos}: extend an in-progress selection already in
     * {@code dim}, or begin a fresh one. A completed or foreign-dimension selection is always
     * restarted with {@code pos} as its first corner.
     */
    public QuillSelection select(ResourceLocation dim, BlockPos pos) {
        // Extends only when the dimension matches and a first corner exists; EMPTY and
        // other-dimension selections fall through to a fresh start.
        if (isIn(dim) && !first.isEmpty()) {
            // Example: first (0,0,0), a click at (3,3,3) completes it; a further click at (5,5,5)
            // keeps the dimension, makes (5,5,5) the first corner and clears the second.
            return second.isEmpty()
                    ? new QuillSelection(dimension, first, Optional.of(pos))
                    : new QuillSelection(dimension, Optional.of(pos), Optional.empty());
        }
        return new QuillSelection(Optional.of(dim), Optional.of(pos), Optional.empty());
    }
}
