/*
 * Stand-in for the JDK's removed sun.io.UnknownCharacterException, which this project's charset codecs catch.
 * The input holds a character the charset cannot map.
 */
package sun.io;

import java.io.CharConversionException;

public class UnknownCharacterException extends CharConversionException {

    public UnknownCharacterException() {
        super();
    }

    public UnknownCharacterException(String message) {
        super(message);
    }
}
