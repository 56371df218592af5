/*
 * Interface with no methods; its only member is a revision string constant.
 */
package macromedia.oracleutil;

public interface UtilDataConsumer {
    static final String footprint = "$Revision: #1 $";
}
