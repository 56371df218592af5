/*
 * Declares writeTo, which takes a String and a Transliterator and may throw any Exception.
 */
package macromedia.sqlserverutil;

public
interface UtilStringStream
{
    String footprint = "$Revision: #1 $";

    public void
    writeTo(String s, Transliterator tl)
        throws Exception;
}
