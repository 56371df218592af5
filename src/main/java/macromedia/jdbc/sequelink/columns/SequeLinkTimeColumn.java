/*
 * Stores a time column's values for every fetched row. Hour, minute and second read from the
 * stream are packed into one int, with a parallel flag for SQL NULL, and getData rebuilds them as
 * a string, java.sql.Time or BaseTimestamp. readDataFromStream and readNull append exactly one
 * entry per row to both arrays, so a row index addresses both. clearData empties them before a new
 * batch.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.jdbc.sequelink.utilities.BooleanArray;
import macromedia.jdbc.sequelink.utilities.IntArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseTimestamp;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

public class SequeLinkTimeColumn extends SequeLinkDateTimeColumn {
	
	private IntArray array;
	private BooleanArray isNull;
	
	public SequeLinkTimeColumn(StatementContext context, 
		SequeLinkColumnDescribe colInfo, int maxFieldSize) throws SQLException {
		super(context, colInfo, maxFieldSize, BaseData.TIME);
		out = new char[19];
		array = new IntArray();
		isNull = new BooleanArray();
	}
    
	protected void setBindInfo() {
		sqlnkType = 8; 
		sqlnkSize = 3;
	}
    
	protected void readDataFromStream (SspInputStream slin)
	    throws IOException, UtilException {
	    // The hour goes to bits 12 and up, the minute to bits 6-11 and the second to bits 0-5; for
	    // example, 13, 45 and 30 give (13<<12)|(45<<6)|30 = 53248+2880+30 = 56158.
	    int cache = 0;
	    // hour in the high bits
	    cache |= slin.readSSPInt8();
	    cache <<= 6;
	    // minute in next 6 bits
	    cache |= slin.readSSPInt8();
	    cache <<= 6;
	    // second in least significant 6 bits
	    cache |= slin.readSSPInt8();
	    
	    array.add(cache);
	    isNull.add(false);
	}
	
	 protected void readNull() {
	     // The placeholder 0 keeps array and isNull the same length, so row indexes stay aligned.
	     array.add(0);
	     isNull.add(true);
	 }
	 
	 public void clearData() {
	     array.reset();
	     isNull.reset();
	 }
	    
	 public BaseData getData(int baseDataType, int rowIndex, 
	        DiagnosticList diagnostics)
	 throws SQLException{
	     int cache, hour, minute, second;

		// A null row is reported with the column's own type, which is the field, not the requested
		// type that the parameter shadows.
		if (isNull.get(rowIndex)) {
		    myBaseData.setNull(this.baseDataType);
		    return myBaseData;
		}
		cache = array.get(rowIndex);
		// Reverses the packing: 56158 & 63 is 30, the shifted 877 & 63 is 45, and 13 is left as
		// the hour.
		second = cache & 63;
		cache >>= 6;
		minute = cache & 63;
		cache >>= 6;
		hour = cache;
		
		switch(baseDataType) {	
	    	case BaseData.STRING :
	    	    String timeString = getTimeString(hour, minute, second);
	    	    myBaseData.setString(timeString);
	    	    break;
	    	case BaseData.TIME:
	    	    Time time = new Time(hour, minute, second);
	    	    myBaseData.setTime(time);
	    	    break;
		    case BaseData.TIMESTAMP: 
		    	// The date part is fixed by the constant arguments with a zero fractional part;
		    	// only the time fields come from the row.
		    	BaseTimestamp ts =new BaseTimestamp(70, 0, 1, hour, minute, second, 0, null);
		    	myBaseData.setTimestamp(ts);
		    	break;
			default :
				Time t = new Time(hour, minute, second);
    			myBaseData.setTime(t);
				break;
			}
			return myBaseData;
	    }
	
	    private String getTimeString(int hour, int minute, int second) 
	        throws SQLException {
	        // Resetting pos lets each call reuse out from the start, writing hour, minute and
	        // second separated by colons.
	        pos = 0;
	            
	        writeInt(hour, 2);
	        out[pos++] = ':';
	        writeInt(minute, 2);
	        out[pos++] = ':';
	        writeInt(second, 2);
	        
	        return new String(out, 0, pos);
	    }
}
