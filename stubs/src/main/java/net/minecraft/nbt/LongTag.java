// Stand-in for Minecraft's LongTag (not the game's code): one long value.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    @Override public byte getId() { return 4; }
    @Override public Number getAsNumber() { return value; }
}
