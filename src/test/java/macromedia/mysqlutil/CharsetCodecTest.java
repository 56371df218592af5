/*
 * Tests a charset codec factory, a reader that decodes two-byte units from a stream giving short
 * reads, a paged buffer's output stream, and fixed-decimal conversion at a large scale. Each test
 * builds its own objects from fresh, empty Properties, so the tests share no state.
 */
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
        // The factory chooses the implementation, and this assertion fixes which class serves
        // SJIS.
        assertInstanceOf(SunIoCodec.class, codec);
        byte[] bytes = codec.encodeString("a\u65e5\u672c");
        assertArrayEquals(new byte[] {'a', (byte) 0x93, (byte) 0xfa, (byte) 0x96, (byte) 0x7b}, bytes);
        // Decoding the whole encoded array must give back the original string, so encoding and
        // decoding agree.
        assertEquals("a\u65e5\u672c", codec.decodeBytes(bytes, 0, bytes.length));
    }

    @Test
    void unmappableCharacterIsSubstituted() throws Exception {
        CharsetCodec codec = CharsetCodec.forCharset("SJIS", new Properties());
        int[] len = new int[1];
        // len[0] receives the count of valid bytes, and the returned buffer may be longer, so only
        // that prefix is read back.
        byte[] buf = codec.encodeStringWithLength("x\u20acy", len);
        // The middle character has no SJIS mapping, so it becomes '?' while its neighbours are
        // kept.
        assertEquals("x?y", new String(buf, 0, len[0], "SJIS"));
    }
    @Test
    void ucs2ReaderKeepsBytePairsAcrossOddReads() throws Exception {
        CharsetCodec codec = CharsetCodec.forCharset("UTF-16BE", new Properties());
        byte[] data = "abcd".getBytes("UTF-16BE");
        // a source that hands out at most three bytes per read, as a network stream may
        java.io.InputStream in = new java.io.ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                // The eight bytes arrive as 3, 3 and 2, so the first read ends halfway through the
                // second character and the reader must carry that odd byte into the next read.
                return super.read(b, off, Math.min(len, 3));
            }
        };
        java.io.Reader reader = codec.openReader(in);
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8];
        int n;
        // The loop appends n chars from each call and stops when read returns -1 at end of stream.
        while ((n = reader.read(buf, 0, buf.length)) != -1)
            sb.append(buf, 0, n);
        assertEquals("abcd", sb.toString());
    }

    @Test
    void tempBufferStreamAcceptsZeroLengthWrite() throws Exception {
        PagedTempBuffer buffer = new PagedTempBuffer();
        java.io.OutputStream out = buffer.getOutputStream();
        out.write(new byte[] {1, 2}, 0, 2);
        // A zero-length write must add nothing and must not fail, giving a total of 2 + 0 + 1 = 3.
        out.write(new byte[0]);
        out.write(new byte[] {3}, 0, 1);
        assertEquals(3, buffer.getLength());
    }

    @Test
    void fixedDecimalWithAScaleAboveTwentyGivesItsValue() {
        FixedDecimal d = new FixedDecimal();
        d.value = -5;
        d.scale = 25;
        // A value of -5 at scale 25 means -5 × 10^-25, and the delta of 1e-40 allows only rounding
        // error.
        assertEquals(-5e-25, d.toDouble(), 1e-40);
        // Scale 25 puts 24 zeros between the decimal point and the digit 5.
        assertEquals("-0.0000000000000000000000005", d.toString());
    }
}
