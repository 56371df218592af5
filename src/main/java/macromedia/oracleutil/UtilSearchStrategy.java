/*
 * Declares two index searches, one for byte arrays and one for char arrays, each given a source, a
 * target and a start index.
 */
package macromedia.oracleutil;

public interface UtilSearchStrategy {
    int indexOf(byte[] source, byte[] target, int fromIndex)
        throws CodecException;

    int indexOf(char[] source, char[] target, int fromIndex)
        throws CodecException;

    static final String footprint = "$Revision: #1 $";
}
