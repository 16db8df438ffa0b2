// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a netty ByteBuf that wraps another one, with the read/write helpers this mod calls; netty's own methods go to the wrapped buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.util.UUID;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    /** The wrapped buffer's own answers stand for this one. */
    private ByteBuf self(ByteBuf result) { return result == source ? this : result; }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(source, value);
        return this;
    }

    public int readVarInt() { return VarInt.read(source); }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf writeUtf(String value) { return writeUtf(value, 32767); }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        Utf8String.write(source, value, maxLength);
        return this;
    }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) { return Utf8String.read(source, maxLength); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() { return BlockPos.of(source.readLong()); }

    @Override
    public ByteBufAllocator alloc() { return source.alloc(); }

    @Override
    public byte[] array() { return source.array(); }

    @Override
    public int arrayOffset() { return source.arrayOffset(); }

    @Override
    public ByteBuf asReadOnly() { return self(source.asReadOnly()); }

    @Override
    public int bytesBefore(byte b0) { return source.bytesBefore(b0); }

    @Override
    public int bytesBefore(int i0, byte b1) { return source.bytesBefore(i0, b1); }

    @Override
    public int bytesBefore(int i0, int i1, byte b2) { return source.bytesBefore(i0, i1, b2); }

    @Override
    public int capacity() { return source.capacity(); }

    @Override
    public ByteBuf capacity(int i0) { return self(source.capacity(i0)); }

    @Override
    public ByteBuf clear() { return self(source.clear()); }

    @Override
    public int compareTo(ByteBuf byteBuf) { return source.compareTo(byteBuf); }

    @Override
    public ByteBuf copy() { return self(source.copy()); }

    @Override
    public ByteBuf copy(int i0, int i1) { return self(source.copy(i0, i1)); }

    @Override
    public ByteBuf discardReadBytes() { return self(source.discardReadBytes()); }

    @Override
    public ByteBuf discardSomeReadBytes() { return self(source.discardSomeReadBytes()); }

    @Override
    public ByteBuf duplicate() { return self(source.duplicate()); }

    @Override
    public int ensureWritable(int i0, boolean flag1) { return source.ensureWritable(i0, flag1); }

    @Override
    public ByteBuf ensureWritable(int i0) { return self(source.ensureWritable(i0)); }

    @Override
    public boolean equals(Object object) { return source.equals(object); }

    @Override
    public int forEachByte(int i0, int i1, ByteProcessor byteProcessor) { return source.forEachByte(i0, i1, byteProcessor); }

    @Override
    public int forEachByte(ByteProcessor byteProcessor) { return source.forEachByte(byteProcessor); }

    @Override
    public int forEachByteDesc(int i0, int i1, ByteProcessor byteProcessor) { return source.forEachByteDesc(i0, i1, byteProcessor); }

    @Override
    public int forEachByteDesc(ByteProcessor byteProcessor) { return source.forEachByteDesc(byteProcessor); }

    @Override
    public boolean getBoolean(int i0) { return source.getBoolean(i0); }

    @Override
    public byte getByte(int i0) { return source.getByte(i0); }

    @Override
    public ByteBuf getBytes(int i0, byte[] bytes, int i2, int i3) { return self(source.getBytes(i0, bytes, i2, i3)); }

    @Override
    public ByteBuf getBytes(int i0, byte[] bytes) { return self(source.getBytes(i0, bytes)); }

    @Override
    public ByteBuf getBytes(int i0, ByteBuf byteBuf, int i2, int i3) { return self(source.getBytes(i0, byteBuf, i2, i3)); }

    @Override
    public ByteBuf getBytes(int i0, ByteBuf byteBuf, int i2) { return self(source.getBytes(i0, byteBuf, i2)); }

    @Override
    public ByteBuf getBytes(int i0, ByteBuf byteBuf) { return self(source.getBytes(i0, byteBuf)); }

    @Override
    public ByteBuf getBytes(int i0, OutputStream outputStream, int i2) throws IOException { return self(source.getBytes(i0, outputStream, i2)); }

    @Override
    public ByteBuf getBytes(int i0, ByteBuffer byteBuffer) { return self(source.getBytes(i0, byteBuffer)); }

    @Override
    public int getBytes(int i0, FileChannel fileChannel, long l2, int i3) throws IOException { return source.getBytes(i0, fileChannel, l2, i3); }

    @Override
    public int getBytes(int i0, GatheringByteChannel gatheringByteChannel, int i2) throws IOException { return source.getBytes(i0, gatheringByteChannel, i2); }

    @Override
    public char getChar(int i0) { return source.getChar(i0); }

    @Override
    public CharSequence getCharSequence(int i0, int i1, Charset charset) { return source.getCharSequence(i0, i1, charset); }

    @Override
    public double getDouble(int i0) { return source.getDouble(i0); }

    @Override
    public float getFloat(int i0) { return source.getFloat(i0); }

    @Override
    public int getInt(int i0) { return source.getInt(i0); }

    @Override
    public int getIntLE(int i0) { return source.getIntLE(i0); }

    @Override
    public long getLong(int i0) { return source.getLong(i0); }

    @Override
    public long getLongLE(int i0) { return source.getLongLE(i0); }

    @Override
    public int getMedium(int i0) { return source.getMedium(i0); }

    @Override
    public int getMediumLE(int i0) { return source.getMediumLE(i0); }

    @Override
    public short getShort(int i0) { return source.getShort(i0); }

    @Override
    public short getShortLE(int i0) { return source.getShortLE(i0); }

    @Override
    public short getUnsignedByte(int i0) { return source.getUnsignedByte(i0); }

    @Override
    public long getUnsignedInt(int i0) { return source.getUnsignedInt(i0); }

    @Override
    public long getUnsignedIntLE(int i0) { return source.getUnsignedIntLE(i0); }

    @Override
    public int getUnsignedMedium(int i0) { return source.getUnsignedMedium(i0); }

    @Override
    public int getUnsignedMediumLE(int i0) { return source.getUnsignedMediumLE(i0); }

    @Override
    public int getUnsignedShort(int i0) { return source.getUnsignedShort(i0); }

    @Override
    public int getUnsignedShortLE(int i0) { return source.getUnsignedShortLE(i0); }

    @Override
    public boolean hasArray() { return source.hasArray(); }

    @Override
    public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }

    @Override
    public int hashCode() { return source.hashCode(); }

    @Override
    public int indexOf(int i0, int i1, byte b2) { return source.indexOf(i0, i1, b2); }

    @Override
    public ByteBuffer internalNioBuffer(int i0, int i1) { return source.internalNioBuffer(i0, i1); }

    @Override
    public boolean isDirect() { return source.isDirect(); }

    @Override
    public boolean isReadOnly() { return source.isReadOnly(); }

    @Override
    public boolean isReadable() { return source.isReadable(); }

    @Override
    public boolean isReadable(int i0) { return source.isReadable(i0); }

    @Override
    public boolean isWritable() { return source.isWritable(); }

    @Override
    public boolean isWritable(int i0) { return source.isWritable(i0); }

    @Override
    public ByteBuf markReaderIndex() { return self(source.markReaderIndex()); }

    @Override
    public ByteBuf markWriterIndex() { return self(source.markWriterIndex()); }

    @Override
    public int maxCapacity() { return source.maxCapacity(); }

    @Override
    public int maxWritableBytes() { return source.maxWritableBytes(); }

    @Override
    public long memoryAddress() { return source.memoryAddress(); }

    @Override
    public ByteBuffer nioBuffer() { return source.nioBuffer(); }

    @Override
    public ByteBuffer nioBuffer(int i0, int i1) { return source.nioBuffer(i0, i1); }

    @Override
    public int nioBufferCount() { return source.nioBufferCount(); }

    @Override
    public ByteBuffer[] nioBuffers() { return source.nioBuffers(); }

    @Override
    public ByteBuffer[] nioBuffers(int i0, int i1) { return source.nioBuffers(i0, i1); }

    @Override
    public ByteOrder order() { return source.order(); }

    @Override
    public ByteBuf order(ByteOrder byteOrder) { return self(source.order(byteOrder)); }

    @Override
    public boolean readBoolean() { return source.readBoolean(); }

    @Override
    public byte readByte() { return source.readByte(); }

    @Override
    public ByteBuf readBytes(byte[] bytes, int i1, int i2) { return self(source.readBytes(bytes, i1, i2)); }

    @Override
    public ByteBuf readBytes(byte[] bytes) { return self(source.readBytes(bytes)); }

    @Override
    public ByteBuf readBytes(ByteBuf byteBuf, int i1, int i2) { return self(source.readBytes(byteBuf, i1, i2)); }

    @Override
    public ByteBuf readBytes(ByteBuf byteBuf, int i1) { return self(source.readBytes(byteBuf, i1)); }

    @Override
    public ByteBuf readBytes(ByteBuf byteBuf) { return self(source.readBytes(byteBuf)); }

    @Override
    public ByteBuf readBytes(OutputStream outputStream, int i1) throws IOException { return self(source.readBytes(outputStream, i1)); }

    @Override
    public ByteBuf readBytes(ByteBuffer byteBuffer) { return self(source.readBytes(byteBuffer)); }

    @Override
    public int readBytes(FileChannel fileChannel, long l1, int i2) throws IOException { return source.readBytes(fileChannel, l1, i2); }

    @Override
    public ByteBuf readBytes(int i0) { return self(source.readBytes(i0)); }

    @Override
    public int readBytes(GatheringByteChannel gatheringByteChannel, int i1) throws IOException { return source.readBytes(gatheringByteChannel, i1); }

    @Override
    public char readChar() { return source.readChar(); }

    @Override
    public CharSequence readCharSequence(int i0, Charset charset) { return source.readCharSequence(i0, charset); }

    @Override
    public double readDouble() { return source.readDouble(); }

    @Override
    public float readFloat() { return source.readFloat(); }

    @Override
    public int readInt() { return source.readInt(); }

    @Override
    public int readIntLE() { return source.readIntLE(); }

    @Override
    public long readLong() { return source.readLong(); }

    @Override
    public long readLongLE() { return source.readLongLE(); }

    @Override
    public int readMedium() { return source.readMedium(); }

    @Override
    public int readMediumLE() { return source.readMediumLE(); }

    @Override
    public ByteBuf readRetainedSlice(int i0) { return self(source.readRetainedSlice(i0)); }

    @Override
    public short readShort() { return source.readShort(); }

    @Override
    public short readShortLE() { return source.readShortLE(); }

    @Override
    public ByteBuf readSlice(int i0) { return self(source.readSlice(i0)); }

    @Override
    public short readUnsignedByte() { return source.readUnsignedByte(); }

    @Override
    public long readUnsignedInt() { return source.readUnsignedInt(); }

    @Override
    public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }

    @Override
    public int readUnsignedMedium() { return source.readUnsignedMedium(); }

    @Override
    public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }

    @Override
    public int readUnsignedShort() { return source.readUnsignedShort(); }

    @Override
    public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }

    @Override
    public int readableBytes() { return source.readableBytes(); }

    @Override
    public int readerIndex() { return source.readerIndex(); }

    @Override
    public ByteBuf readerIndex(int i0) { return self(source.readerIndex(i0)); }

    @Override
    public int refCnt() { return source.refCnt(); }

    @Override
    public boolean release() { return source.release(); }

    @Override
    public boolean release(int i0) { return source.release(i0); }

    @Override
    public ByteBuf resetReaderIndex() { return self(source.resetReaderIndex()); }

    @Override
    public ByteBuf resetWriterIndex() { return self(source.resetWriterIndex()); }

    @Override
    public ByteBuf retain() { return self(source.retain()); }

    @Override
    public ByteBuf retain(int i0) { return self(source.retain(i0)); }

    @Override
    public ByteBuf retainedDuplicate() { return self(source.retainedDuplicate()); }

    @Override
    public ByteBuf retainedSlice() { return self(source.retainedSlice()); }

    @Override
    public ByteBuf retainedSlice(int i0, int i1) { return self(source.retainedSlice(i0, i1)); }

    @Override
    public ByteBuf setBoolean(int i0, boolean flag1) { return self(source.setBoolean(i0, flag1)); }

    @Override
    public ByteBuf setByte(int i0, int i1) { return self(source.setByte(i0, i1)); }

    @Override
    public ByteBuf setBytes(int i0, byte[] bytes, int i2, int i3) { return self(source.setBytes(i0, bytes, i2, i3)); }

    @Override
    public ByteBuf setBytes(int i0, byte[] bytes) { return self(source.setBytes(i0, bytes)); }

    @Override
    public ByteBuf setBytes(int i0, ByteBuf byteBuf, int i2, int i3) { return self(source.setBytes(i0, byteBuf, i2, i3)); }

    @Override
    public ByteBuf setBytes(int i0, ByteBuf byteBuf, int i2) { return self(source.setBytes(i0, byteBuf, i2)); }

    @Override
    public ByteBuf setBytes(int i0, ByteBuf byteBuf) { return self(source.setBytes(i0, byteBuf)); }

    @Override
    public int setBytes(int i0, InputStream inputStream, int i2) throws IOException { return source.setBytes(i0, inputStream, i2); }

    @Override
    public ByteBuf setBytes(int i0, ByteBuffer byteBuffer) { return self(source.setBytes(i0, byteBuffer)); }

    @Override
    public int setBytes(int i0, FileChannel fileChannel, long l2, int i3) throws IOException { return source.setBytes(i0, fileChannel, l2, i3); }

    @Override
    public int setBytes(int i0, ScatteringByteChannel scatteringByteChannel, int i2) throws IOException { return source.setBytes(i0, scatteringByteChannel, i2); }

    @Override
    public ByteBuf setChar(int i0, int i1) { return self(source.setChar(i0, i1)); }

    @Override
    public int setCharSequence(int i0, CharSequence charSequence, Charset charset) { return source.setCharSequence(i0, charSequence, charset); }

    @Override
    public ByteBuf setDouble(int i0, double d1) { return self(source.setDouble(i0, d1)); }

    @Override
    public ByteBuf setFloat(int i0, float f1) { return self(source.setFloat(i0, f1)); }

    @Override
    public ByteBuf setIndex(int i0, int i1) { return self(source.setIndex(i0, i1)); }

    @Override
    public ByteBuf setInt(int i0, int i1) { return self(source.setInt(i0, i1)); }

    @Override
    public ByteBuf setIntLE(int i0, int i1) { return self(source.setIntLE(i0, i1)); }

    @Override
    public ByteBuf setLong(int i0, long l1) { return self(source.setLong(i0, l1)); }

    @Override
    public ByteBuf setLongLE(int i0, long l1) { return self(source.setLongLE(i0, l1)); }

    @Override
    public ByteBuf setMedium(int i0, int i1) { return self(source.setMedium(i0, i1)); }

    @Override
    public ByteBuf setMediumLE(int i0, int i1) { return self(source.setMediumLE(i0, i1)); }

    @Override
    public ByteBuf setShort(int i0, int i1) { return self(source.setShort(i0, i1)); }

    @Override
    public ByteBuf setShortLE(int i0, int i1) { return self(source.setShortLE(i0, i1)); }

    @Override
    public ByteBuf setZero(int i0, int i1) { return self(source.setZero(i0, i1)); }

    @Override
    public ByteBuf skipBytes(int i0) { return self(source.skipBytes(i0)); }

    @Override
    public ByteBuf slice() { return self(source.slice()); }

    @Override
    public ByteBuf slice(int i0, int i1) { return self(source.slice(i0, i1)); }

    @Override
    public String toString() { return source.toString(); }

    @Override
    public String toString(Charset charset) { return source.toString(charset); }

    @Override
    public String toString(int i0, int i1, Charset charset) { return source.toString(i0, i1, charset); }

    @Override
    public ByteBuf touch() { return self(source.touch()); }

    @Override
    public ByteBuf touch(Object object) { return self(source.touch(object)); }

    @Override
    public ByteBuf unwrap() { return self(source.unwrap()); }

    @Override
    public int writableBytes() { return source.writableBytes(); }

    @Override
    public ByteBuf writeBoolean(boolean flag0) { return self(source.writeBoolean(flag0)); }

    @Override
    public ByteBuf writeByte(int i0) { return self(source.writeByte(i0)); }

    @Override
    public ByteBuf writeBytes(byte[] bytes, int i1, int i2) { return self(source.writeBytes(bytes, i1, i2)); }

    @Override
    public ByteBuf writeBytes(byte[] bytes) { return self(source.writeBytes(bytes)); }

    @Override
    public ByteBuf writeBytes(ByteBuf byteBuf, int i1, int i2) { return self(source.writeBytes(byteBuf, i1, i2)); }

    @Override
    public ByteBuf writeBytes(ByteBuf byteBuf, int i1) { return self(source.writeBytes(byteBuf, i1)); }

    @Override
    public ByteBuf writeBytes(ByteBuf byteBuf) { return self(source.writeBytes(byteBuf)); }

    @Override
    public int writeBytes(InputStream inputStream, int i1) throws IOException { return source.writeBytes(inputStream, i1); }

    @Override
    public ByteBuf writeBytes(ByteBuffer byteBuffer) { return self(source.writeBytes(byteBuffer)); }

    @Override
    public int writeBytes(FileChannel fileChannel, long l1, int i2) throws IOException { return source.writeBytes(fileChannel, l1, i2); }

    @Override
    public int writeBytes(ScatteringByteChannel scatteringByteChannel, int i1) throws IOException { return source.writeBytes(scatteringByteChannel, i1); }

    @Override
    public ByteBuf writeChar(int i0) { return self(source.writeChar(i0)); }

    @Override
    public int writeCharSequence(CharSequence charSequence, Charset charset) { return source.writeCharSequence(charSequence, charset); }

    @Override
    public ByteBuf writeDouble(double d0) { return self(source.writeDouble(d0)); }

    @Override
    public ByteBuf writeFloat(float f0) { return self(source.writeFloat(f0)); }

    @Override
    public ByteBuf writeInt(int i0) { return self(source.writeInt(i0)); }

    @Override
    public ByteBuf writeIntLE(int i0) { return self(source.writeIntLE(i0)); }

    @Override
    public ByteBuf writeLong(long l0) { return self(source.writeLong(l0)); }

    @Override
    public ByteBuf writeLongLE(long l0) { return self(source.writeLongLE(l0)); }

    @Override
    public ByteBuf writeMedium(int i0) { return self(source.writeMedium(i0)); }

    @Override
    public ByteBuf writeMediumLE(int i0) { return self(source.writeMediumLE(i0)); }

    @Override
    public ByteBuf writeShort(int i0) { return self(source.writeShort(i0)); }

    @Override
    public ByteBuf writeShortLE(int i0) { return self(source.writeShortLE(i0)); }

    @Override
    public ByteBuf writeZero(int i0) { return self(source.writeZero(i0)); }

    @Override
    public int writerIndex() { return source.writerIndex(); }

    @Override
    public ByteBuf writerIndex(int i0) { return self(source.writerIndex(i0)); }
}
