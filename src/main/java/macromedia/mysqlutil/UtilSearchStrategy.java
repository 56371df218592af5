/*
 * Declares a search for a pattern in byte or char arrays, starting at a given index and returning
 * an int.
 */
package macromedia.mysqlutil;

public interface UtilSearchStrategy {

    public abstract int search(byte input[], byte pattern[], int start)throws ErrorCodeException;

    public abstract int search(char input[], char pattern[], int start)throws ErrorCodeException;

    public static final String footprint = "$Revision: #1 $";
}
