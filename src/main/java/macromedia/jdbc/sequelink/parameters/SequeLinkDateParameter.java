/*
 * Carries a DATE parameter as four bytes: a 16-bit year followed by an 8-bit month and day.
 * convertDataIn converts the bound value to a java.sql.Date. writeToStream shifts that Date's
 * offset fields to calendar values, and readFromStream applies the reverse shifts to build a Date
 * from a returned value.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

public class SequeLinkDateParameter extends SequeLinkParameter
{
    /**
     * Construct a DATE parameter.
     *
     * @param stmtCtxt StatementContext
     * @param iParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     */
    public SequeLinkDateParameter(StatementContext stmtCtxt, int iParameter, int kind, BaseExceptions exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, 91, 0, kind, exceptions);
        baseDataType = 11;
    }

    protected void setBindInfo()
    {
        sqlnkType = 9;
        sqlnkSize = 4;
    }

    protected void convertDataIn()
                       throws SQLException
    {
        Date d = bdIn.getDate(exceptions);
        // The converted Date is stored back so writeToStream can read it with getDateNoConvert.
        bdIn.setDate(d);
    }

    // year as int16, then 1-based month and day as int8
    protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        Date d = bdIn.getDateNoConvert();
        // getYear counts from 1900 and getMonth from 0, so both are shifted; getDate is already
        // the day of the month.
        out.writeSSPInt16( d.getYear() + 1900 );
        out.writeSSPInt8( d.getMonth() + 1 );
        out.writeSSPInt8( d.getDate() );
    }

    protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        // Java evaluates arguments left to right, which matches the wire order of year, month and
        // day; subtracting 1900 and 1 undoes the shifts made in writeToStream.
        bdOut.setDate( new Date( in.readSSPInt16() - 1900, in.readSSPInt8() - 1, in.readSSPInt8() ) );
    }

}
