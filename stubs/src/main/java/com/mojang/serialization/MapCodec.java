// Stand-in for Mojang's DataFixerUpper MapCodec (not the library's code): reads and writes fields of a CompoundTag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public interface MapCodec<A> {
    void encode(A value, CompoundTag into);

    A decode(CompoundTag from);

    static <A> MapCodec<A> of(BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        return new MapCodec<>() {
            @Override public void encode(A value, CompoundTag into) { encoder.accept(value, into); }
            @Override public A decode(CompoundTag from) { return decoder.apply(from); }
        };
    }

    /** Writes nothing and decodes to the supplied value (for codecs of things without data). */
    static <A> MapCodec<A> unit(Supplier<A> value) {
        return of((a, tag) -> { }, tag -> value.get());
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    default Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, tag -> {
            if (tag instanceof CompoundTag c) return decode(c);
            throw new IllegalArgumentException("Not a compound: " + tag);
        });
    }
}
