package macromedia.jdbc.sequelink.columns;

import java.sql.SQLException;

import macromedia.sequelink.ctxt.stmt.StatementContext;

/**
 * Base of the date, time and timestamp columns: builds their text form in the char buffer out
 * (allocated by the subclass), pos being the next position to write.
 */
public abstract class SequeLinkDateTimeColumn extends SequeLinkColumn
{
    protected char[] out;
    protected int pos;

    SequeLinkDateTimeColumn(StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int maxFieldSize,
        int baseDataType)
        throws SQLException
    {
        super(stmtCtxt, columnDescribe, maxFieldSize, baseDataType);
    }

    /**
     * Writes value in decimal at pos, padded with leading zeros to width digits.
     */
    protected void writeInt(int value, int width)
    {
        // Digits are written from the right, for example writeInt(7, 2) at pos 5 writes "07" at 5
        // and 6 and leaves pos at 7. Digits beyond width are dropped, so 123 with width 2 gives
        // "23".
        for (int i = pos + width - 1; i >= pos; i--)
        {
            out[i] = (char) ('0' + value % 10);
            value /= 10;
        }
        pos += width;
    }
}
