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
    public int bytesBefore(byte value) { return source.bytesBefore(value); }

    @Override
    public int bytesBefore(int length, byte value) { return source.bytesBefore(length, value); }

    @Override
    public int bytesBefore(int index, int length, byte value) { return source.bytesBefore(index, length, value); }

    @Override
    public int capacity() { return source.capacity(); }

    @Override
    public ByteBuf capacity(int newCapacity) { return self(source.capacity(newCapacity)); }

    @Override
    public ByteBuf clear() { return self(source.clear()); }

    @Override
    public int compareTo(ByteBuf byteBuf) { return source.compareTo(byteBuf); }

    @Override
    public ByteBuf copy() { return self(source.copy()); }

    @Override
    public ByteBuf copy(int index, int length) { return self(source.copy(index, length)); }

    @Override
    public ByteBuf discardReadBytes() { return self(source.discardReadBytes()); }

    @Override
    public ByteBuf discardSomeReadBytes() { return self(source.discardSomeReadBytes()); }

    @Override
    public ByteBuf duplicate() { return self(source.duplicate()); }

    @Override
    public int ensureWritable(int minWritableBytes, boolean force) { return source.ensureWritable(minWritableBytes, force); }

    @Override
    public ByteBuf ensureWritable(int minWritableBytes) { return self(source.ensureWritable(minWritableBytes)); }

    @Override
    public boolean equals(Object object) { return source.equals(object); }

    @Override
    public int forEachByte(int index, int length, ByteProcessor byteProcessor) { return source.forEachByte(index, length, byteProcessor); }

    @Override
    public int forEachByte(ByteProcessor byteProcessor) { return source.forEachByte(byteProcessor); }

    @Override
    public int forEachByteDesc(int index, int length, ByteProcessor byteProcessor) { return source.forEachByteDesc(index, length, byteProcessor); }

    @Override
    public int forEachByteDesc(ByteProcessor byteProcessor) { return source.forEachByteDesc(byteProcessor); }

    @Override
    public boolean getBoolean(int index) { return source.getBoolean(index); }

    @Override
    public byte getByte(int index) { return source.getByte(index); }

    @Override
    public ByteBuf getBytes(int index, byte[] bytes, int dstIndex, int length) { return self(source.getBytes(index, bytes, dstIndex, length)); }

    @Override
    public ByteBuf getBytes(int index, byte[] bytes) { return self(source.getBytes(index, bytes)); }

    @Override
    public ByteBuf getBytes(int index, ByteBuf byteBuf, int dstIndex, int length) { return self(source.getBytes(index, byteBuf, dstIndex, length)); }

    @Override
    public ByteBuf getBytes(int index, ByteBuf byteBuf, int length) { return self(source.getBytes(index, byteBuf, length)); }

    @Override
    public ByteBuf getBytes(int index, ByteBuf byteBuf) { return self(source.getBytes(index, byteBuf)); }

    @Override
    public ByteBuf getBytes(int index, OutputStream outputStream, int length) throws IOException { return self(source.getBytes(index, outputStream, length)); }

    @Override
    public ByteBuf getBytes(int index, ByteBuffer byteBuffer) { return self(source.getBytes(index, byteBuffer)); }

    @Override
    public int getBytes(int index, FileChannel fileChannel, long position, int length) throws IOException { return source.getBytes(index, fileChannel, position, length); }

    @Override
    public int getBytes(int index, GatheringByteChannel gatheringByteChannel, int length) throws IOException { return source.getBytes(index, gatheringByteChannel, length); }

    @Override
    public char getChar(int index) { return source.getChar(index); }

    @Override
    public CharSequence getCharSequence(int index, int length, Charset charset) { return source.getCharSequence(index, length, charset); }

    @Override
    public double getDouble(int index) { return source.getDouble(index); }

    @Override
    public float getFloat(int index) { return source.getFloat(index); }

    @Override
    public int getInt(int index) { return source.getInt(index); }

    @Override
    public int getIntLE(int index) { return source.getIntLE(index); }

    @Override
    public long getLong(int index) { return source.getLong(index); }

    @Override
    public long getLongLE(int index) { return source.getLongLE(index); }

    @Override
    public int getMedium(int index) { return source.getMedium(index); }

    @Override
    public int getMediumLE(int index) { return source.getMediumLE(index); }

    @Override
    public short getShort(int index) { return source.getShort(index); }

    @Override
    public short getShortLE(int index) { return source.getShortLE(index); }

    @Override
    public short getUnsignedByte(int index) { return source.getUnsignedByte(index); }

    @Override
    public long getUnsignedInt(int index) { return source.getUnsignedInt(index); }

    @Override
    public long getUnsignedIntLE(int index) { return source.getUnsignedIntLE(index); }

    @Override
    public int getUnsignedMedium(int index) { return source.getUnsignedMedium(index); }

    @Override
    public int getUnsignedMediumLE(int index) { return source.getUnsignedMediumLE(index); }

    @Override
    public int getUnsignedShort(int index) { return source.getUnsignedShort(index); }

    @Override
    public int getUnsignedShortLE(int index) { return source.getUnsignedShortLE(index); }

    @Override
    public boolean hasArray() { return source.hasArray(); }

    @Override
    public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }

    @Override
    public int hashCode() { return source.hashCode(); }

    @Override
    public int indexOf(int fromIndex, int toIndex, byte value) { return source.indexOf(fromIndex, toIndex, value); }

    @Override
    public ByteBuffer internalNioBuffer(int index, int length) { return source.internalNioBuffer(index, length); }

    @Override
    public boolean isDirect() { return source.isDirect(); }

    @Override
    public boolean isReadOnly() { return source.isReadOnly(); }

    @Override
    public boolean isReadable() { return source.isReadable(); }

    @Override
    public boolean isReadable(int size) { return source.isReadable(size); }

    @Override
    public boolean isWritable() { return source.isWritable(); }

    @Override
    public boolean isWritable(int size) { return source.isWritable(size); }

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
    public ByteBuffer nioBuffer(int index, int length) { return source.nioBuffer(index, length); }

    @Override
    public int nioBufferCount() { return source.nioBufferCount(); }

    @Override
    public ByteBuffer[] nioBuffers() { return source.nioBuffers(); }

    @Override
    public ByteBuffer[] nioBuffers(int index, int length) { return source.nioBuffers(index, length); }

    @Override
    public ByteOrder order() { return source.order(); }

    @Override
    public ByteBuf order(ByteOrder byteOrder) { return self(source.order(byteOrder)); }

    @Override
    public boolean readBoolean() { return source.readBoolean(); }

    @Override
    public byte readByte() { return source.readByte(); }

    @Override
    public ByteBuf readBytes(byte[] bytes, int dstIndex, int length) { return self(source.readBytes(bytes, dstIndex, length)); }

    @Override
    public ByteBuf readBytes(byte[] bytes) { return self(source.readBytes(bytes)); }

    @Override
    public ByteBuf readBytes(ByteBuf byteBuf, int dstIndex, int length) { return self(source.readBytes(byteBuf, dstIndex, length)); }

    @Override
    public ByteBuf readBytes(ByteBuf byteBuf, int length) { return self(source.readBytes(byteBuf, length)); }

    @Override
    public ByteBuf readBytes(ByteBuf byteBuf) { return self(source.readBytes(byteBuf)); }

    @Override
    public ByteBuf readBytes(OutputStream outputStream, int length) throws IOException { return self(source.readBytes(outputStream, length)); }

    @Override
    public ByteBuf readBytes(ByteBuffer byteBuffer) { return self(source.readBytes(byteBuffer)); }

    @Override
    public int readBytes(FileChannel fileChannel, long position, int length) throws IOException { return source.readBytes(fileChannel, position, length); }

    @Override
    public ByteBuf readBytes(int length) { return self(source.readBytes(length)); }

    @Override
    public int readBytes(GatheringByteChannel gatheringByteChannel, int length) throws IOException { return source.readBytes(gatheringByteChannel, length); }

    @Override
    public char readChar() { return source.readChar(); }

    @Override
    public CharSequence readCharSequence(int length, Charset charset) { return source.readCharSequence(length, charset); }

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
    public ByteBuf readRetainedSlice(int length) { return self(source.readRetainedSlice(length)); }

    @Override
    public short readShort() { return source.readShort(); }

    @Override
    public short readShortLE() { return source.readShortLE(); }

    @Override
    public ByteBuf readSlice(int length) { return self(source.readSlice(length)); }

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
    public ByteBuf readerIndex(int readerIndex) { return self(source.readerIndex(readerIndex)); }

    @Override
    public int refCnt() { return source.refCnt(); }

    @Override
    public boolean release() { return source.release(); }

    @Override
    public boolean release(int decrement) { return source.release(decrement); }

    @Override
    public ByteBuf resetReaderIndex() { return self(source.resetReaderIndex()); }

    @Override
    public ByteBuf resetWriterIndex() { return self(source.resetWriterIndex()); }

    @Override
    public ByteBuf retain() { return self(source.retain()); }

    @Override
    public ByteBuf retain(int increment) { return self(source.retain(increment)); }

    @Override
    public ByteBuf retainedDuplicate() { return self(source.retainedDuplicate()); }

    @Override
    public ByteBuf retainedSlice() { return self(source.retainedSlice()); }

    @Override
    public ByteBuf retainedSlice(int index, int length) { return self(source.retainedSlice(index, length)); }

    @Override
    public ByteBuf setBoolean(int index, boolean value) { return self(source.setBoolean(index, value)); }

    @Override
    public ByteBuf setByte(int index, int value) { return self(source.setByte(index, value)); }

    @Override
    public ByteBuf setBytes(int index, byte[] bytes, int srcIndex, int length) { return self(source.setBytes(index, bytes, srcIndex, length)); }

    @Override
    public ByteBuf setBytes(int index, byte[] bytes) { return self(source.setBytes(index, bytes)); }

    @Override
    public ByteBuf setBytes(int index, ByteBuf byteBuf, int srcIndex, int length) { return self(source.setBytes(index, byteBuf, srcIndex, length)); }

    @Override
    public ByteBuf setBytes(int index, ByteBuf byteBuf, int length) { return self(source.setBytes(index, byteBuf, length)); }

    @Override
    public ByteBuf setBytes(int index, ByteBuf byteBuf) { return self(source.setBytes(index, byteBuf)); }

    @Override
    public int setBytes(int index, InputStream inputStream, int length) throws IOException { return source.setBytes(index, inputStream, length); }

    @Override
    public ByteBuf setBytes(int index, ByteBuffer byteBuffer) { return self(source.setBytes(index, byteBuffer)); }

    @Override
    public int setBytes(int index, FileChannel fileChannel, long position, int length) throws IOException { return source.setBytes(index, fileChannel, position, length); }

    @Override
    public int setBytes(int index, ScatteringByteChannel scatteringByteChannel, int length) throws IOException { return source.setBytes(index, scatteringByteChannel, length); }

    @Override
    public ByteBuf setChar(int index, int value) { return self(source.setChar(index, value)); }

    @Override
    public int setCharSequence(int index, CharSequence charSequence, Charset charset) { return source.setCharSequence(index, charSequence, charset); }

    @Override
    public ByteBuf setDouble(int index, double value) { return self(source.setDouble(index, value)); }

    @Override
    public ByteBuf setFloat(int index, float value) { return self(source.setFloat(index, value)); }

    @Override
    public ByteBuf setIndex(int readerIndex, int writerIndex) { return self(source.setIndex(readerIndex, writerIndex)); }

    @Override
    public ByteBuf setInt(int index, int value) { return self(source.setInt(index, value)); }

    @Override
    public ByteBuf setIntLE(int index, int value) { return self(source.setIntLE(index, value)); }

    @Override
    public ByteBuf setLong(int index, long value) { return self(source.setLong(index, value)); }

    @Override
    public ByteBuf setLongLE(int index, long value) { return self(source.setLongLE(index, value)); }

    @Override
    public ByteBuf setMedium(int index, int value) { return self(source.setMedium(index, value)); }

    @Override
    public ByteBuf setMediumLE(int index, int value) { return self(source.setMediumLE(index, value)); }

    @Override
    public ByteBuf setShort(int index, int value) { return self(source.setShort(index, value)); }

    @Override
    public ByteBuf setShortLE(int index, int value) { return self(source.setShortLE(index, value)); }

    @Override
    public ByteBuf setZero(int index, int length) { return self(source.setZero(index, length)); }

    @Override
    public ByteBuf skipBytes(int length) { return self(source.skipBytes(length)); }

    @Override
    public ByteBuf slice() { return self(source.slice()); }

    @Override
    public ByteBuf slice(int index, int length) { return self(source.slice(index, length)); }

    @Override
    public String toString() { return source.toString(); }

    @Override
    public String toString(Charset charset) { return source.toString(charset); }

    @Override
    public String toString(int index, int length, Charset charset) { return source.toString(index, length, charset); }

    @Override
    public ByteBuf touch() { return self(source.touch()); }

    @Override
    public ByteBuf touch(Object object) { return self(source.touch(object)); }

    @Override
    public ByteBuf unwrap() { return self(source.unwrap()); }

    @Override
    public int writableBytes() { return source.writableBytes(); }

    @Override
    public ByteBuf writeBoolean(boolean value) { return self(source.writeBoolean(value)); }

    @Override
    public ByteBuf writeByte(int value) { return self(source.writeByte(value)); }

    @Override
    public ByteBuf writeBytes(byte[] bytes, int srcIndex, int length) { return self(source.writeBytes(bytes, srcIndex, length)); }

    @Override
    public ByteBuf writeBytes(byte[] bytes) { return self(source.writeBytes(bytes)); }

    @Override
    public ByteBuf writeBytes(ByteBuf byteBuf, int srcIndex, int length) { return self(source.writeBytes(byteBuf, srcIndex, length)); }

    @Override
    public ByteBuf writeBytes(ByteBuf byteBuf, int length) { return self(source.writeBytes(byteBuf, length)); }

    @Override
    public ByteBuf writeBytes(ByteBuf byteBuf) { return self(source.writeBytes(byteBuf)); }

    @Override
    public int writeBytes(InputStream inputStream, int length) throws IOException { return source.writeBytes(inputStream, length); }

    @Override
    public ByteBuf writeBytes(ByteBuffer byteBuffer) { return self(source.writeBytes(byteBuffer)); }

    @Override
    public int writeBytes(FileChannel fileChannel, long position, int length) throws IOException { return source.writeBytes(fileChannel, position, length); }

    @Override
    public int writeBytes(ScatteringByteChannel scatteringByteChannel, int length) throws IOException { return source.writeBytes(scatteringByteChannel, length); }

    @Override
    public ByteBuf writeChar(int value) { return self(source.writeChar(value)); }

    @Override
    public int writeCharSequence(CharSequence charSequence, Charset charset) { return source.writeCharSequence(charSequence, charset); }

    @Override
    public ByteBuf writeDouble(double value) { return self(source.writeDouble(value)); }

    @Override
    public ByteBuf writeFloat(float value) { return self(source.writeFloat(value)); }

    @Override
    public ByteBuf writeInt(int value) { return self(source.writeInt(value)); }

    @Override
    public ByteBuf writeIntLE(int value) { return self(source.writeIntLE(value)); }

    @Override
    public ByteBuf writeLong(long value) { return self(source.writeLong(value)); }

    @Override
    public ByteBuf writeLongLE(long value) { return self(source.writeLongLE(value)); }

    @Override
    public ByteBuf writeMedium(int value) { return self(source.writeMedium(value)); }

    @Override
    public ByteBuf writeMediumLE(int value) { return self(source.writeMediumLE(value)); }

    @Override
    public ByteBuf writeShort(int value) { return self(source.writeShort(value)); }

    @Override
    public ByteBuf writeShortLE(int value) { return self(source.writeShortLE(value)); }

    @Override
    public ByteBuf writeZero(int length) { return self(source.writeZero(length)); }

    @Override
    public int writerIndex() { return source.writerIndex(); }

    @Override
    public ByteBuf writerIndex(int writerIndex) { return self(source.writerIndex(writerIndex)); }
}
