/*
 * Converts a bound value to a Timestamp and writes or reads it field by field as SSP integers.
 * readFromStream must read the fields in the same order that writeToStream writes them.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;

/**
 * A TIMESTAMP parameter: year (int16), 1-based month, day, hour, minute, second (int8 each) and
 * the nanoseconds (32 bits), as the timestamp column reads them.
 */
public class SequeLinkTimestampParameter extends SequeLinkParameter
{
    public SequeLinkTimestampParameter(StatementContext stmtCtxt, int iParameter, int kind, BaseExceptions exceptions) throws SQLException
    {
        super(stmtCtxt, iParameter, 93, 0, kind, exceptions);
        baseDataType = 13;
    }

    protected void setBindInfo()
    {
        sqlnkType = 10;
        sqlnkSize = 11;
    }

    protected void convertDataIn() throws SQLException
    {
        // A null input is stored again as a null of baseDataType. Otherwise the converted
        // Timestamp is stored, so writeToStream can read it without conversion.
        Timestamp ts = bdIn.getTimestamp(exceptions);
        if (bdIn.isNull())
            bdIn.setNull(baseDataType);
        else
            bdIn.setTimestamp(ts);
    }

    protected void writeToStream( SspOutputStream out ) throws IOException, UtilException {
        Timestamp ts = bdIn.getTimestampNoConvert();
        // The deprecated getters count years from 1900 and months from 0, hence the offsets; for
        // example, a getMonth of 0 is sent as 1.
        out.writeSSPInt16( ts.getYear() + 1900 );
        out.writeSSPInt8( ts.getMonth() + 1 );
        out.writeSSPInt8( ts.getDate() );
        out.writeSSPInt8( ts.getHours() );
        out.writeSSPInt8( ts.getMinutes() );
        out.writeSSPInt8( ts.getSeconds() );
        // Fractions of a second travel only in this field; getNanos stays below one billion, which
        // fits a 32-bit int.
        out.writeSSPFullInt32( ts.getNanos() );
    }

    protected void readFromStream( SspInputStream in ) throws IOException, UtilException {
        int year = in.readSSPInt16();
        int month = in.readSSPInt8();
        int day = in.readSSPInt8();
        int hour = in.readSSPInt8();
        int minute = in.readSSPInt8();
        int second = in.readSSPInt8();
        int nanos = in.readSSPFullInt32();
        // The deprecated constructor expects the year minus 1900 and a 0-based month, so the
        // offsets added on writing are undone here.
        bdOut.setTimestamp( new Timestamp( year - 1900, month - 1, day, hour, minute, second, nanos ) );
    }
}
