/*
 * Stand-in for the JDK's removed sun.io.ConversionBufferFullException, which this project's charset codecs catch.
 * The output buffer is full.
 */
package sun.io;

import java.io.CharConversionException;

public class ConversionBufferFullException extends CharConversionException {

    public ConversionBufferFullException() {
        super();
    }

    public ConversionBufferFullException(String message) {
        super(message);
    }
}
