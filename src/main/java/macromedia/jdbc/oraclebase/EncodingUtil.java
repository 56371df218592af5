package macromedia.jdbc.oraclebase;

import java.nio.charset.Charset;

/**
 * Character set names of bulk files.
 */
final class EncodingUtil
{
    private static String footprint = "$Revision: #1 $";

    private EncodingUtil()
    {
    }

    /**
     * The Java name of an encoding given by its IANA or Java name; an unknown name is returned as
     * it is (the writer that uses it then reports it).
     */
    static String toJavaEncoding(String encoding)
    {
        if (encoding == null)
            return null;
        try {
            // The canonical name is returned, e.g. "utf8" gives "UTF-8"; unknown and malformed
            // names both throw IllegalArgumentException subclasses.
            return Charset.forName(encoding).name();
        } catch (IllegalArgumentException e) {
            return encoding;
        }
    }
}
