/*
 * Declares a sink that writes a string using a given CharsetCodec.
 */
package macromedia.mysqlutil;

public interface UtilStringStream {

    public static final String footprint = "$Revision: #1 $";

    public abstract void writeString(String s, CharsetCodec charsetcodec)throws Exception;
}
