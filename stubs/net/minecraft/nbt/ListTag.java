// Stand-in for Minecraft's net.minecraft.nbt.ListTag: only the members this mod and the stand-in call.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) return false;
        if (type == TAG_END) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    @Override public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        list.set(index, tag);
        return old;
    }

    @Override public void add(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        list.add(index, tag);
    }

    public boolean addTag(int index, Tag tag) {
        if (!accepts(tag)) return false;
        list.add(index, tag);
        return true;
    }

    @Override public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(int i) { return i >= 0 && i < size() && list.get(i) instanceof ListTag l ? l : new ListTag(); }

    public String getString(int i) {
        if (i < 0 || i >= size()) return "";
        Tag tag = list.get(i);
        return tag instanceof StringTag ? tag.getAsString() : tag.toString();
    }

    private NumericTag numeric(int i) { return i >= 0 && i < size() && list.get(i) instanceof NumericTag n ? n : null; }

    public short getShort(int i) { NumericTag n = numeric(i); return n == null ? 0 : n.getAsShort(); }

    public int getInt(int i) { NumericTag n = numeric(i); return n == null ? 0 : n.getAsInt(); }

    public float getFloat(int i) { NumericTag n = numeric(i); return n == null ? 0F : n.getAsFloat(); }

    public double getDouble(int i) { NumericTag n = numeric(i); return n == null ? 0D : n.getAsDouble(); }

    public int[] getIntArray(int i) { return i >= 0 && i < size() && list.get(i) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0]; }

    @Override public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag tag : list) copy.add(tag.copy());
        return new ListTag(copy, type);
    }

    @Override public String getAsString() { return toString(); }

    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && list.equals(l.list)); }

    @Override public int hashCode() { return list.hashCode(); }

    /**
     * List.toString puts a space after each comma, whereas Minecraft's text form writes "[a,b]"
     * with no spaces.
     */
    @Override public String toString() { return list.toString(); }
}
