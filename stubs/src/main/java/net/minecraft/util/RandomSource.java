// Stand-in for Minecraft's RandomSource (not the game's code): a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    protected RandomSource(long seed) { super(seed); }

    public static RandomSource create() { return create(new Random().nextLong()); }

    public static RandomSource create(long seed) { return new RandomSource(seed); }

    public int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }
}
