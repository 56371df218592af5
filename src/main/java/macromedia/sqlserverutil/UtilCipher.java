/*
 * Declares no methods, only a footprint string constant.
 */
package macromedia.sqlserverutil;

public
interface UtilCipher
{
    String footprint = "$Revision: #1 $";
}
