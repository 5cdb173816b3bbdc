// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder (not the library's code): a record as a CompoundTag of fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <O> Codec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return MapCodec.<O>of((value, tag) -> {
            for (RecordCodecBuilder f : fields) f.field.encode(f.getter.apply(value), tag);
        }, tag -> {
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) values[i] = fields.get(i).field.decode(tag);
            return make.apply(values);
        }).codec();
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface Function5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    /**
     * The library's Instance groups from one to sixteen fields; this stub offers only groups of
     * three and of five.
     */
    public static final class Instance<O> {
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The instance argument is ignored here, while the library uses it to combine the fields'
         * results.
         */
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> f) {
            return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }
}
