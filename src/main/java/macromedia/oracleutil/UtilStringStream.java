package macromedia.oracleutil;

/**
 * Writes a string through a given CharsetConverter.
 */
public interface UtilStringStream {
    static final String footprint = "$Revision: #1 $";

    /**
     * Writes the given string, encoded with the given converter.
     */
    void writeTo(String str, CharsetConverter codec)
        throws Exception;
}
