// Stand-in for Minecraft's UniformInt (not the game's code): an inclusive integer range sampled uniformly.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public record UniformInt(int getMinValue, int getMaxValue) {
    public static UniformInt of(int min, int max) { return new UniformInt(min, max); }

    public int sample(RandomSource random) { return random.nextIntBetweenInclusive(getMinValue, getMaxValue); }
}
