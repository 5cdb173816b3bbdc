// Stand-in for Minecraft's NumericTag (not the game's code): a tag holding a number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    default byte getAsByte() { return getAsNumber().byteValue(); }
    default int getAsInt() { return getAsNumber().intValue(); }
    default long getAsLong() { return getAsNumber().longValue(); }
    default float getAsFloat() { return getAsNumber().floatValue(); }
}
