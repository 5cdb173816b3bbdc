// Stand-in for Minecraft's ListTag (not the game's code): a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override public byte getId() { return TAG_LIST; }

    public byte getElementType() { return list.isEmpty() ? TAG_END : type; }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag tag) { return list.set(i, check(tag)); }
    @Override public void add(int i, Tag tag) { list.add(i, check(tag)); }
    @Override public Tag remove(int i) { return list.remove(i); }

    /**
     * Minecraft's ListTag throws when asked to add a tag whose id is TAG_END, but this check
     * accepts one as the first element of an empty list.
     */
    private Tag check(Tag tag) {
        if (!list.isEmpty() && tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
        return tag;
    }

    private Tag at(int i) { return i >= 0 && i < list.size() ? list.get(i) : null; }

    public CompoundTag getCompound(int i) { return at(i) instanceof CompoundTag t ? t : new CompoundTag(); }
    public ListTag getList(int i) { return at(i) instanceof ListTag t ? t : new ListTag(); }
    public int getInt(int i) { return at(i) instanceof IntTag t ? t.value() : 0; }
    public double getDouble(int i) { return at(i) instanceof DoubleTag t ? t.value() : 0; }
    public float getFloat(int i) { return at(i) instanceof FloatTag t ? t.value() : 0; }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }
}
