// Stand-in for Forge 1.12.2's ByteBufUtils: UTF-8 strings and varints in a Netty buffer.
package net.minecraftforge.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class ByteBufUtils {

    /** Writes the string's UTF-8 bytes after their count as a varint. */
    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        // Up to five length bytes are allowed here; Forge allows two, which keeps its strings
        // under 16384 bytes.
        writeVarInt(to, bytes.length, 5);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int length = readVarInt(from, 5);
        String string = from.toString(from.readerIndex(), length, StandardCharsets.UTF_8);
        from.readerIndex(from.readerIndex() + length);
        return string;
    }

    /** Seven bits a byte, lowest first; the top bit says that another byte follows. */
    public static void writeVarInt(ByteBuf to, int value, int maxSize) {
        int rest = value;
        for (int i = 0; i < maxSize; i++) {
            if ((rest & ~0x7F) == 0) {
                to.writeByte(rest);
                return;
            }
            to.writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        throw new IllegalArgumentException("Integer " + value + " does not fit in " + maxSize + " varint bytes");
    }

    public static int readVarInt(ByteBuf from, int maxSize) {
        int value = 0;
        for (int i = 0; i < maxSize; i++) {
            byte b = from.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("Varint longer than " + maxSize + " bytes");
    }
}
