package macromedia.oracleutil;

import java.util.Vector;

/**
 * Growable, index-addressed list of objects (add, get, size, clear, elementAt), as the driver's
 * row, key and token lists use it.
 */
public class ObjectList extends Vector
{
    /**
     * It extends Vector, so each list method is synchronized on the list itself.
     */
    private static String footprint = "$Revision: #1 $";
}
