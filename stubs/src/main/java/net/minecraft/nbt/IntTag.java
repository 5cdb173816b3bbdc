// Stand-in for Minecraft's IntTag (not the game's code): one int value.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public byte getId() { return 3; }
    @Override public Number getAsNumber() { return value; }
}
