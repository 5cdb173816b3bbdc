// Stand-in for Minecraft's TimeUtil (not the game's code): seconds to ticks.
package net.minecraft.util;

import net.minecraft.util.valueproviders.UniformInt;

public final class TimeUtil {
    private TimeUtil() { }

    /** A uniform range of ticks between the given seconds (20 ticks a second). */
    public static UniformInt rangeOfSeconds(int min, int max) { return UniformInt.of(min * 20, max * 20); }
}
