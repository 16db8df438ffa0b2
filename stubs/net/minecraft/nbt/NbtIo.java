// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: reads the binary NBT format (gzip for the compressed form).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class NbtIo {
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))), accounter);
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(in, type, accounter, 0);
    }

    private static Tag readPayload(DataInput in, byte type, NbtAccounter accounter, int depth) throws IOException {
        // The cap is fixed at 512 here, whereas Minecraft takes the depth limit from the
        // accounter, so a caller's own limit has no effect.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_BYTE -> { accounter.accountBytes(9); return ByteTag.valueOf(in.readByte()); }
            case Tag.TAG_SHORT -> { accounter.accountBytes(10); return ShortTag.valueOf(in.readShort()); }
            case Tag.TAG_INT -> { accounter.accountBytes(12); return IntTag.valueOf(in.readInt()); }
            case Tag.TAG_LONG -> { accounter.accountBytes(16); return LongTag.valueOf(in.readLong()); }
            case Tag.TAG_FLOAT -> { accounter.accountBytes(12); return FloatTag.valueOf(in.readFloat()); }
            case Tag.TAG_DOUBLE -> { accounter.accountBytes(16); return DoubleTag.valueOf(in.readDouble()); }
            case Tag.TAG_BYTE_ARRAY -> {
                int length = in.readInt();
                accounter.accountBytes(24L + length);
                byte[] data = new byte[length];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING -> {
                String value = in.readUTF();
                accounter.accountBytes(36L + 2L * value.length());
                return StringTag.valueOf(value);
            }
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int length = in.readInt();
                accounter.accountBytes(37L + 4L * length);
                List<Tag> list = new ArrayList<>(length);
                for (int i = 0; i < length; i++) list.add(readPayload(in, elementType, accounter, depth + 1));
                return new ListTag(list, length == 0 ? Tag.TAG_END : elementType);
            }
            case Tag.TAG_COMPOUND -> {
                accounter.accountBytes(48);
                Map<String, Tag> map = new HashMap<>();
                for (byte child; (child = in.readByte()) != Tag.TAG_END; ) {
                    String name = in.readUTF();
                    // Each entry is charged only for its name; Minecraft's reader also charges 36
                    // bytes for each new key, so the same data uses less of the accounter's budget
                    // here.
                    accounter.accountBytes(28L + 2L * name.length());
                    map.put(name, readPayload(in, child, accounter, depth + 1));
                }
                return new CompoundTag(map);
            }
            case Tag.TAG_INT_ARRAY -> {
                int length = in.readInt();
                accounter.accountBytes(24L + 4L * length);
                int[] data = new int[length];
                for (int i = 0; i < length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY -> {
                int length = in.readInt();
                accounter.accountBytes(24L + 8L * length);
                long[] data = new long[length];
                for (int i = 0; i < length; i++) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            default -> throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
