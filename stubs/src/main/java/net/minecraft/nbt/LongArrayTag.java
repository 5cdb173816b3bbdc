// Stand-in for Minecraft's LongArrayTag (not the game's code): an array of longs.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    public long[] getAsArray() { return data; }
    @Override public byte getId() { return 12; }
    @Override public Tag copy() { return new LongArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * This prints as [1, 2], not in the game's SNBT form with its L; prefix and L suffixes.
     */
    @Override public String toString() { return Arrays.toString(data); }
}
