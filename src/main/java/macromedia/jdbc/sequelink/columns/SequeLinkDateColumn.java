/*
 * Stores a date column's values for every fetched row. Each date read from the stream is packed
 * into one int, with a parallel flag for SQL NULL, and getData rebuilds it as a string,
 * java.sql.Date or BaseTimestamp. readDataFromStream and readNull append exactly one entry per row
 * to both arrays, so a row index addresses the same position in each. clearData empties both
 * before a new batch.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.BooleanArray;
import macromedia.jdbc.sequelink.utilities.IntArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseTimestamp;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

public class SequeLinkDateColumn extends SequeLinkDateTimeColumn {

	private IntArray array;
	private BooleanArray isNull;
	
	public SequeLinkDateColumn(StatementContext context, 
		SequeLinkColumnDescribe colInfo, int maxFieldSize) throws SQLException {
		super(context, colInfo, maxFieldSize, BaseData.DATE);
		// Character buffer that getDateString fills, with pos as the write position and writeInt
		// from the superclass.
		out = new char[19];
		array = new IntArray();
		isNull = new BooleanArray();
	}

	protected void setBindInfo() {
		sqlnkType = 9; 
		sqlnkSize = 4;
	}

	protected void readDataFromStream (SspInputStream slin)
	    throws IOException, UtilException {
	    // Packs the year offset into bits 9 and up, the zero-based month into bits 5-8 and the day
	    // into bits 0-4; for example, offset 5, month index 11 and day 31 give (5<<9)|(11<<5)|31 =
	    // 2560+352+31 = 2943.
	    int cache = 0;
	    // year (offset from 1900) in the high bits
	    cache |= slin.readSSPInt16() - 1900;
	    cache <<= 4;
	    // zero-based month in next 4 bits
	    cache |= slin.readSSPInt8() - 1;
	    cache <<= 5;
	    // day in least significant 5 bits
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
	     int cache, year, month, day;

		// A null row is reported with the column's own type, which is the field, not the requested
		// type that the parameter shadows.
		if (isNull.get(rowIndex)) {
		    myBaseData.setNull(this.baseDataType);
		    return myBaseData;
		}
		cache = array.get(rowIndex);
		// Reverses readDataFromStream, so 2943 yields day 31, month 11 and year 5; year and month
		// stay in the 1900-offset, zero-based form that the Date constructor takes.
		day = cache & 31;
		cache >>= 5;
		month = cache & 15;
		cache >>= 4;
		year = cache;
		
		switch(baseDataType) {	
	    	case BaseData.STRING :
	    	    String dateString = getDateString(year, month, day);
	    	    myBaseData.setString(dateString);
	    	    break;
	    	case BaseData.DATE:
	    	    Date date = new Date(year, month, day);
	    	    myBaseData.setDate(date);
	    	    break;
		    case BaseData.TIMESTAMP: 
		    	BaseTimestamp ts =new BaseTimestamp(year, month, day, 0, 0, 0, 0, null);
		        myBaseData.setTimestamp(ts);
		        break;
			default :
				Date d = new Date(year, month, day);
    			myBaseData.setDate(d);
				break;
			}
			return myBaseData;
	    }
	
	    private String getDateString(int year, int month, int day) 
	        throws SQLException {
	        // Resetting pos lets out be reused on every call; adding 1900 and 1 back undoes the
	        // offsets stored in the packed value.
	        pos = 0;
	            
	        writeInt(year + 1900, 4);
	        out[pos++] = '-';
	        writeInt(month + 1, 2);
	        out[pos++] = '-';
	        writeInt(day, 2);
	        
	        return new String(out, 0, pos);
	    }
}
