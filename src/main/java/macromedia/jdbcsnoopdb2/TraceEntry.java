package macromedia.jdbcsnoopdb2;

//-----------------------------------------------------------------------------
// Class used to maintain a list of tracer special case instructions. These
// are used to clarify a complex or ambiguous trace.
//-----------------------------------------------------------------------------
class TraceEntry
{
    private static String footprint = "$Revision: #1 $";
    /**
     * kind is 1 for a skip marker and 2 for a text marker; length is used only by skip markers, as
     * a count of bytes to hide.
     */
    int     kind;
    int     offset;
    int     length;
    String  text;
    boolean newline;
}
