package macromedia.sqlserverutil;

import java.util.Properties;

/**
 * The type the data values hold a character converter under: every transliterator is one, and
 * getConverter picks it by encoding name as Transliterator.getTransliterator does.
 */
public abstract class CharacterConverter {
    private static String footprint = "$Revision: #1 $";

    public static final String EMPTY_STRING = "";

    public abstract String decode(byte[] bytes, int byteOffset, int bytesCount) throws CodecException;

    public abstract byte[] encodeString(String s) throws CodecException;

    public static CharacterConverter getConverter(String encoding, Properties connectionProperties) throws CodecException {
        // This compiles only because a Transliterator is itself a CharacterConverter.
        return Transliterator.getTransliterator(encoding, connectionProperties);
    }
}
