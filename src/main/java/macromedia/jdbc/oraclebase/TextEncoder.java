package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;

/**
 * Turns text into the bytes of a named character set (an Oracle or Java name, as
 * CharsetConverter.getInstance knows them).
 */
public final class TextEncoder
{
    private static String footprint = "$Revision: #1 $";

    private TextEncoder()
    {
    }

    /** The bytes of <i>text</i> in <i>encoding</i>; null <i>encoding</i> takes UTF-8. */
    public static byte[] encode(String text, String encoding, ErrorFactory errorFactory) throws SQLException
    {
        // A null text gives null bytes without looking up a converter.
        if (text == null)
            return null;
        try {
            return CharsetConverter.getInstance(encoding != null ? encoding : "UTF8", null).toBytes(text);
        } catch (CodecException e) {
            // Codec failures reach the caller as SQLException through the given error factory.
            throw errorFactory.fromException(e);
        }
    }
}
