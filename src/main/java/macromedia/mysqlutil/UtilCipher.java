/*
 * Declares only a revision footprint constant and no methods.
 */
package macromedia.mysqlutil;

public interface UtilCipher {

    public static final String footprint = "$Revision: #1 $";
}
