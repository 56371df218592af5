package macromedia.jdbc.sqlserverbase;

import java.nio.charset.Charset;

/**
 * Names of character encodings in the form the driver passes on (the lower-case canonical name).
 */
public class EncodingNames
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The canonical name of a Java encoding name (historical names such as Cp1252 or UTF8
     * included), or null when the VM does not know the encoding.
     */
    public static String normalize(String javaName)
    {
        if (javaName == null)
            return null;
        try
        {
            return Charset.forName(javaName).name().toLowerCase();
        }
        catch (IllegalArgumentException e)
        {
            // An illegal name and an unsupported charset both end here, since both are
            // IllegalArgumentExceptions.
            return null;
        }
    }
}
