// Stand-in for Minecraft's FloatTag (not the game's code): one float value.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public byte getId() { return 5; }
    @Override public Number getAsNumber() { return value; }
}
