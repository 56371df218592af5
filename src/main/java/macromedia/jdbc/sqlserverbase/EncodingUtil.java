package macromedia.jdbc.sqlserverbase;

import java.nio.charset.Charset;

/**
 * Character set names of bulk files.
 */
public class EncodingUtil
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The Java name of an encoding given by its IANA or Java name; an unknown name is returned
     * as it is (the writer that uses it then reports it).
     */
    public static String toJavaEncoding(String encoding)
    {
        if (encoding == null)
            return null;
        try
        {
            // The canonical name, e.g. Cp1252 gives windows-1252.
            return Charset.forName(encoding).name();
        }
        catch (IllegalArgumentException e)
        {
            // An unknown or malformed name passes through unchanged, so the failure comes from the
            // writer.
            return encoding;
        }
    }
}
