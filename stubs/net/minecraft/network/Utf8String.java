// Stand-in for Minecraft's net.minecraft.network.Utf8String: a length-prefixed UTF-8 string on a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class Utf8String {
    public static String read(ByteBuf buffer, int maxLength) {
        int length = VarInt.read(buffer);
        // The game throws netty's DecoderException for these checks, and also for a negative
        // length, which this stub does not test.
        if (length > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length > buffer.readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes in buffer, expected " + length + ", but got " + buffer.readableBytes());
        String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public static void write(ByteBuf buffer, CharSequence value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] utf8 = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buffer, utf8.length);
        buffer.writeBytes(utf8);
    }
}
