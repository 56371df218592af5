package macromedia.jdbc.sqlserverbase;

/**
 * This class stores the values of one row, for easy construction of a
 * ColumnResultRow.
 */
public class ColumnValues
{
    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /**
     * Column types are fixed by ColumnResultRow.getChunk: String, Short, Integer or Boolean per
     * field, any of which may be null.
     */
    public String  column1;

    public Short   column2;

    public Integer column3;

    public String  column4;

    public String  column5;

    public String  column6;

    public Short   column7;

    public Boolean column8;

    public Short   column9;

    public Boolean column10;

    public Boolean column11;

    public Boolean column12;

    public String  column13;

    public Short   column14;

    public Short   column15;

    public Integer column16;

    /** Create a copy of an existing ColumnValues object */
    public static ColumnValues copy (ColumnValues source)
    {
        // A shallow copy of field references; the wrapped values are immutable, so the copy is
        // independent of later reassignment in source.
        ColumnValues result = new ColumnValues ();

        result.column1  = source.column1;
        result.column2  = source.column2;
        result.column3  = source.column3;
        result.column4  = source.column4;
        result.column5  = source.column5;
        result.column6  = source.column6;
        result.column7  = source.column7;
        result.column8  = source.column8;
        result.column9  = source.column9;
        result.column10 = source.column10;
        result.column11 = source.column11;
        result.column12 = source.column12;
        result.column13 = source.column13;
        result.column14 = source.column14;
        result.column15 = source.column15;
        result.column16 = source.column16;

        return result;
    }

} // End of class ColumnValues
