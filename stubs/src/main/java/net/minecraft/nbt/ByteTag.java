// Stand-in for Minecraft's ByteTag (not the game's code): one byte value.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    @Override public byte getId() { return 1; }
    @Override public Number getAsNumber() { return value; }
}
