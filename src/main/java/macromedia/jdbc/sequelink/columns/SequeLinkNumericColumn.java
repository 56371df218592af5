package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.ObjectArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;

/**
 * Column class that represents a numeric (BCD) datatype.  Values read from
 * the stream are kept per row as BigDecimal objects, null for SQL NULL, and
 * are handed out through getData.
 */

public class SequeLinkNumericColumn extends SequeLinkColumn {
    
	/**
	 * One BigDecimal per row, where null means SQL NULL, so no separate null array is needed.
	 */
	private ObjectArray array;
	
	public SequeLinkNumericColumn(StatementContext context, SequeLinkColumnDescribe colInfo, int maxFieldSize)
						throws SQLException {
		super(context, colInfo, maxFieldSize, BaseData.BIGDECIMAL);
		array = new ObjectArray();
	}
	
	protected void setBindInfo() {
		sqlnkType = 11;
		sqlnkSize = precision;
	}
	
	protected void readDataFromStream(SspInputStream slin)
		throws IOException, UtilException {
		// The column scale is passed in so the BCD value is decoded with the right decimal places.
		array.add(slin.readSSPBcdType(scale));
	}
	
	protected void readNull() {
		array.add(null);
	}

	/**
	 * Places the decimal point without exponent notation. For example, digits "12345" with scale 2
	 * give "123.45"; scale 5 gives "0.12345"; scale 7 gives "0.0012345".
	 */
	private String getValueString(int signum, String digits, int valueScale) {
		int intLen = digits.length() - valueScale; // length of integer part.
		StringBuffer strBuf;

		if (intLen == 0) {	// No integer part, just add "0." or "-0."
			return new StringBuffer(
			    ((signum < 0) ? "-0." : "0."))
			    .append(digits).toString();
		}
		if (intLen > 0) {
			// Some integer portion, and a decimal portion of length 'scale'
			strBuf = new StringBuffer(digits);
			strBuf.insert(intLen, '.');
			if (signum < 0) {
				strBuf.insert(0, '-');
			}
			return strBuf.toString();
		} else {
	        // No integer portion, some leading zeroes.
	        strBuf = new StringBuffer(3 - intLen + digits.length());
	        strBuf.append((signum < 0) ? "-0." : "0.");
	        for (int i = 0; i < -intLen; i += 1) {
	        	strBuf.append('0');
	        }
	        strBuf.append(digits);
	    }
	    return strBuf.toString();
	}

  public BaseData getData(int baseDataType, int rowIndex,
	        DiagnosticList diagnostics)
	throws SQLException {
	    BigDecimal bd;
	    BigInteger intVal;
	    String bufferString;

	    bd = (BigDecimal)array.get(rowIndex);
        // The string form is built by hand only for a non-null value requested as type 10;
        // anything else gets the BigDecimal itself, including null.
        if ((bd != null) && (baseDataType == BaseData.STRING)) {
            	intVal = bd.unscaledValue();
            // With scale 0 the unscaled value is the number itself, sign included.
            if (bd.scale() == 0) {
                bufferString = intVal.toString();
            } else {
			    bufferString = getValueString(
			        bd.signum(), intVal.abs().toString(), bd.scale());
		    }
		    myBaseData.setString(bufferString);
        } else {
		    myBaseData.setBigDecimal((BigDecimal)array.get(rowIndex));	
		}
		return myBaseData;
	}

    public void clearData() {
        array.reset();
    }
}
