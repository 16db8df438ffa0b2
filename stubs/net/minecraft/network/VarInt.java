// Stand-in for Minecraft's net.minecraft.network.VarInt: the variable-length int encoding on a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    public static int read(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            // Stops before a sixth byte; Minecraft reads that byte, then throws.
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = buffer.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        while ((value & -128) != 0) {
            buffer.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return buffer.writeByte(value);
    }
}
