/*
 * Part of the stand-in for the JDK's removed sun.io converters: the charset lookup and the mapping of
 * java.nio coder results to the sun.io exceptions.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

final class Converters {

    private Converters() {
    }

    /** Accepts the historical names (UTF8, ISO8859_1, Cp1252, ...) as java.nio's aliases do. */
    static Charset charset(String name) throws UnsupportedEncodingException {
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(name);
        }
    }

    static void check(CoderResult result)
        throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException {
        if (result.isOverflow()) {
            throw new ConversionBufferFullException();
        }
        if (result.isMalformed()) {
            throw new MalformedInputException();
        }
        if (result.isUnmappable()) {
            throw new UnknownCharacterException();
        }
    }
}
