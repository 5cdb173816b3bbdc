// Stand-in for Minecraft's IntArrayTag (not the game's code): an array of ints.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsArray() { return data; }
    @Override public byte getId() { return 11; }
    @Override public Tag copy() { return new IntArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * This prints as [1, 2], not in the game's SNBT form with its I; prefix.
     */
    @Override public String toString() { return Arrays.toString(data); }
}
