package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.jdbc.sequelink.utilities.BooleanArray;
import macromedia.jdbc.sequelink.utilities.IntArray;
import macromedia.jdbc.sequelink.utilities.LongArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseTimestamp;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

/**
 * A timestamp column that holds one packed long per row, with optional nanoseconds and a null flag
 * per row.
 */
public class SequeLinkTimestampColumn extends SequeLinkDateTimeColumn
{
    // holds the array of longs - 1 for each date/time value
    private LongArray datetime;
    // holds the array of ints - 1 for each nanosecond value
    // since nanoseconds are optional, the array may be null.
    private IntArray nanos;
    // holds booleans that indicate if a certain index is a SQL_NULL or not
    private BooleanArray isNull;

    public SequeLinkTimestampColumn(StatementContext stmtCtxt, SequeLinkColumnDescribe colDesc, int maxFieldSize) throws SQLException
    {
        // Pass a timestamp type (don't want to use the Jdbc type in this case)
        super(stmtCtxt, colDesc, maxFieldSize, BaseData.TIMESTAMP);
        // room for "YYYY-MM-DD HH:MM:SS.NNNNNNNNN"
        out = new char[29];

        datetime = new LongArray();

        // a display size of 19 means the column carries no nanoseconds
        if (displaySize == 19) {
            nanos = null;
        } else {
            nanos = new IntArray();
        }

        isNull = new BooleanArray();
    }

    @Override
	protected void setBindInfo()
    {
        sqlnkType = 10;
        sqlnkSize = 11;
    }

    @Override
	protected void readDataFromStream( SspInputStream in ) throws IOException, UtilException
    {
        // date in the high 32 bits (year, month, day), time in the low 32 bits (hour, minute, second)
        long dt;
        // Packs year, month and day into the upper word as year<<9 | month<<5 | day, with the
        // month stored 0-based after subtracting 1; for 2004-03-15 that is (2004<<4 | 2)<<5 | 15.
        dt = (long)((in.readSSPInt16() << 4 | (in.readSSPInt8() - 1)) << 5 | in.readSSPInt8());
        dt = dt << 32;
        // Packs hour<<12 | minute<<6 | second into the lower word; for 13:45:30 that is (13<<6 |
        // 45)<<6 | 30 = 55135.
        dt |= (in.readSSPInt8() << 6 | in.readSSPInt8()) << 6 | in.readSSPInt8();
        datetime.add(dt);

        // read the nanoseconds
        int nanoseconds = in.readSSPFullInt32();

        // nanoseconds are only kept if the column has them
        if (nanos != null) {
            nanos.add(nanoseconds);
        }

        isNull.add(false);
    }

    protected void readNull()
    {
        // A placeholder is added so that datetime, nanos and isNull stay the same length and one
        // seqnum indexes all three.
        datetime.add(0);
        // nanoseconds are only kept if the column has them
        if (nanos != null){
            nanos.add(0);
        }
        isNull.add(true);
    }

    public void clearData()
    {
        datetime.reset();
        // nanoseconds are only kept if the column has them
        if (nanos != null) {
            nanos.reset();
        }
        isNull.reset();
    }

    public BaseData getData(int targetType, int seqnum, DiagnosticList messageList) throws SQLException
    {
        if (isNull.get(seqnum)) {
            myBaseData.setNull(baseDataType);
            return myBaseData;
        }
        long dt = datetime.get(seqnum);
        // The low word holds the time and the high word holds the date, even though the names d
        // and t suggest the reverse.
        int d = (int)dt, year, month, day;
        int t = (int)(dt >> 32), hour, minute, second;

        // Undoes the packing from readDataFromStream: six bits each for second and minute, five
        // bits for day and four bits for the month.
        second = d & 0x3f;
        hour = d >> 6;
        minute = hour & 0x3f;
        hour = hour >> 6;
        day = t & 0x1f;
        year = t >> 5;
        month = year & 0xf;
        year = year >> 4;

        switch (targetType)
        {
            case BaseData.STRING:
                // string target
                // nanos may have come back null -- change it
                // to zero if so
                String timestampString = getTimestampString(year,month,day,hour,minute,second,nanos == null ? 0 : nanos.get(seqnum));
                myBaseData.setString(timestampString);
                break;

            case BaseData.DATE:
                // date target
                Date date = new Date(year - 1900, month, day);
                myBaseData.setDate( date );
                break;

            case BaseData.TIME:
                // time target
                Time time = new Time( hour, minute, second );
                myBaseData.setTime ( time );
                break;

            case BaseData.TIMESTAMP:
            default:
                // timestamp target
                BaseTimestamp baseTimestamp = new BaseTimestamp(year - 1900, month, day, hour, minute, second, nanos == null ? 0 : nanos.get(seqnum), null);
                myBaseData.setTimestamp(baseTimestamp);
                break;
        }
        return myBaseData;
    }

    private String getTimestampString(int year,int month,int day,int hour,int minute,int second,int nanosecond) throws SQLException
    {
        pos = 0;
        writeInt(year, 4);
        out[pos++] = '-';
        // The stored month is 0-based, so one is added for display.
        writeInt(month+1, 2);
        out[pos++] = '-';
        writeInt(day, 2);
        out[pos++] = ' ';
        writeInt(hour, 2);
        out[pos++] = ':';
        writeInt(minute, 2);
        out[pos++] = ':';
        writeInt(second, 2);

        // If no nanoseconds, don't print them.
        if (nanos == null){
            return new String(out, 0, pos);
        }

        out[pos++] = '.';
        writeInt(nanosecond, 9);
        // Cuts the text at displaySize, so a display size of 23 leaves three fractional digits;
        // for example ".123456789" becomes ".123".
        return new String(out, 0, Math.min(displaySize, pos));
    }
}
