package macromedia.mysqlutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Charset conversion through the codec factory: a charset the JVM knows and no table names is served
 * by the sun.io codec, on the stand-in in stubs/.
 */
class CharsetCodecTest {

    @Test
    void multiByteCharsetRoundTripsThroughTheSunIoCodec() throws Exception {
        CharsetCodec codec = CharsetCodec.forCharset("SJIS", new Properties());
        assertInstanceOf(SunIoCodec.class, codec);
        byte[] bytes = codec.encodeString("a\u65e5\u672c");
        assertArrayEquals(new byte[] {'a', (byte) 0x93, (byte) 0xfa, (byte) 0x96, (byte) 0x7b}, bytes);
        assertEquals("a\u65e5\u672c", codec.decodeBytes(bytes, 0, bytes.length));
    }

    @Test
    void unmappableCharacterIsSubstituted() throws Exception {
        CharsetCodec codec = CharsetCodec.forCharset("SJIS", new Properties());
        int[] len = new int[1];
        byte[] buf = codec.encodeStringWithLength("x\u20acy", len);
        assertEquals("x?y", new String(buf, 0, len[0], "SJIS"));
    }
}
