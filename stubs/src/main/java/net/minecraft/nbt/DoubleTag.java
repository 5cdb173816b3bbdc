// Stand-in for Minecraft's DoubleTag (not the game's code): one double value.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public byte getId() { return 6; }
    @Override public Number getAsNumber() { return value; }
}
