// Stand-in for Mojang's DataFixerUpper Codec (not the library's code): turns a value into an NBT tag and back.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> num(t).getAsByte() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, t -> num(t).getAsInt());
    Codec<String> STRING = of(StringTag::valueOf, t -> {
        if (t instanceof StringTag s) return s.value();
        throw new IllegalArgumentException("Not a string: " + t);
    });

    /**
     * DataFixerUpper codecs encode through any DynamicOps, such as JSON or NBT, and report failure
     * in a DataResult; this stub handles NBT tags only and fails by throwing.
     */
    Tag encode(A value);

    /** Throws IllegalArgumentException when the tag does not hold a valid value. */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    private static NumericTag num(Tag t) {
        if (t instanceof NumericTag n) return n;
        throw new IllegalArgumentException("Not a number: " + t);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), t -> to.apply(decode(t)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, tag) -> tag.put(name, encode(value)), tag -> {
            Tag t = tag.get(name);
            if (t == null) throw new IllegalArgumentException("No key " + name + " in " + tag);
            return decode(t);
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, tag) -> value.ifPresent(v -> tag.put(name, encode(v))),
                tag -> Optional.ofNullable(tag.get(name)).map(this::decode));
    }

    /** A value equal to the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((value, tag) -> { if (!defaultValue.equals(value)) tag.put(name, encode(value)); },
                tag -> tag.contains(name) ? decode(tag.get(name)) : defaultValue);
    }
}
