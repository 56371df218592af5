/*
 * A pending annotation on the send stream: text to print and bytes to skip at an offset.
 */
package macromedia.jdbcsnoopinformix;

class TraceMark
{
    static final int KIND_MARK=1;
    private static String footprint="$Revision: #1 $";

    int kind;
    int offset;
    int skip;
    String text;
    boolean summarize;
}
