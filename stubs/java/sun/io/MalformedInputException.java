/*
 * Stand-in for the JDK's removed sun.io.MalformedInputException, which this project's charset codecs catch.
 * The input is not a well-formed sequence of the charset.
 */
package sun.io;

import java.io.CharConversionException;

public class MalformedInputException extends CharConversionException {

    public MalformedInputException() {
        super();
    }

    public MalformedInputException(String message) {
        super(message);
    }
}
