package macromedia.mysqlutil;

/**
 * A reusable byte buffer for a column's name and table text.
 */
public class DataBuffer {

    private static String footprint = "$Revision: #1 $";

    /**
     * The array starts at 64 bytes. Only the first length bytes hold valid data.
     */
    byte[] data = new byte[64];
    int length;
}
