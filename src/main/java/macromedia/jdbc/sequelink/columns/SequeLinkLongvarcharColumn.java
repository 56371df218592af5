/*
 * Exposes a long character column per row as a Reader or an ASCII InputStream, read from the
 * server on demand through SequeLinkInputStream built over this column. Which form getData builds
 * depends on the requested type, unless cacheData has run. In that case the row has been drained
 * as a Reader, converted to UCS2 bytes and stored in a paged temp buffer, and the next getData
 * returns a Reader over that copy once. clearCache resets the cached state, and cleanUp also drops
 * the buffer.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.SequeLinkInputStream;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilCharacterReaderToUCS2InputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilPagedTempBuffer;
import macromedia.slutil.UtilUCS2InputStreamToCharacterReader;

/**
 * Stream column for long character data.  The data is read from the stream
 * on demand as a character or ASCII stream and can be cached in a temporary
 * buffer as UCS2 bytes.
 */
public class SequeLinkLongvarcharColumn extends SequeLinkStreamColumn {
	
	private UtilPagedTempBuffer temp;
	/**
	 * cached is set by cacheData and cleared by the next getData; cachedSQLNULL records that the
	 * cached row was SQL NULL.
	 */
	private boolean cached;
	private boolean cachedSQLNULL;

	public SequeLinkLongvarcharColumn (
	    StatementContext context, SequeLinkColumnDescribe colInfo) 
	throws SQLException{
		
		super(context, colInfo, BaseData.CHARACTERSTREAM);
	}
	
	protected void setBindInfo() {
		this.sqlnkType = 4;
		this.sqlnkSize = this.precision;
		// A maxFieldSize of 0 leaves the precision as the bind size; a nonzero value caps it, so a
		// precision of 100000 binds 8192 when maxFieldSize is 8192.
		if (maxFieldSize != 0) {
		    sqlnkSize = java.lang.Math.min(sqlnkSize, maxFieldSize);
		}
	}

	public int readLongData(SspInputStream slin, byte[] byteBuffer, 
	    int totalBytesCopied, int bytesCopied) throws IOException {
	
		return slin.readSSPLongVarChar(
		    byteBuffer, totalBytesCopied, bytesCopied);
	}
	
	public BaseData getData(
	    int baseDataType, int rowIndex, DiagnosticList diagnostics) 
	throws SQLException{ 	    
		InputStream is = null;
		Reader isr = null;
		int type;
		
		if (this.cached) {
		    // Cached data is always handed back as a character stream, whatever type was
		    // requested, because cacheData stored it as UCS2 bytes.
		    type = BaseData.CHARACTERSTREAM;
		    if (cachedSQLNULL) {
		        isr = null;
		    } else {
		        isr = new UtilUCS2InputStreamToCharacterReader(
		            temp.getInputStream());
		    }
		    cached = false;
		} else {
		    try {
		        // STRING and CHARACTERSTREAM requests get a Reader; any other requested type gets
		        // an ASCII InputStream.
		        switch (baseDataType) {
		            case BaseData.STRING:
		            case BaseData.CHARACTERSTREAM:			
			        isr = getCharacterStream(diagnostics);
			        type = BaseData.CHARACTERSTREAM;
			        break;
		            default:
			        is = getAsciiStream(diagnostics);
			        type = BaseData.ASCIISTREAM;
			        break;
		        }
		    } catch (UtilException ue) {
		        // Internal error
		    	SQLException sqle = Message.Gen.getSqlException(Message.SSP_TRANSLIT_ERR);
		    	// A decoding failure is reported as an SQLException for SSP_TRANSLIT_ERR that
		    	// carries the underlying message.
		    	Message.Gen.addMessageToSQLException(sqle, 
		    	    ue.getMessage());
		    	throw sqle;
		    }
		}

		// type picks the setter, so a null value reaches myBaseData as a null Reader or a null
		// ASCII stream, matching the requested form.
		if (type == BaseData.CHARACTERSTREAM) {
		    myBaseData.setCharacterStreamReader(isr);
		} else {
		    myBaseData.setASCIIStream(is);
		}
		
		return myBaseData;
	}
	
	public void cacheData(int row, DiagnosticList diagnostics) 
	    throws SQLException {
	    int bytesRead, total;
	    byte[] chunk;
	    Reader isr;
	    InputStream is;
	    
	    try {
	        isr = getCharacterStream(diagnostics);
	    } catch (UtilException ue) {
	        // Internal error
	        SQLException sqle = Message.Gen.getSqlException(Message.SSP_TRANSLIT_ERR);
	        Message.Gen.addMessageToSQLException(sqle, ue.getMessage());
	        throw sqle;
	    }
	    // cached is set for null rows as well, so the next getData returns a null Reader without
	    // reading the server again.
	    if (isr == null) {
	        cachedSQLNULL = true;
	    } else {
	        is = new UtilCharacterReaderToUCS2InputStream(isr);
	        cachedSQLNULL = false;
	        if (temp == null) {
	            temp = new UtilPagedTempBuffer(2048);
	        }
            chunk = new byte[1024];
            bytesRead = 0;
            total = 0;
            try {
                // Copies in 1024-byte reads written at offset total, so the buffer holds the UCS2
                // bytes contiguously from offset 0.
                while (bytesRead != -1) {
                    bytesRead = is.read(chunk);
                    if (bytesRead != -1) {
                        temp.write(total, chunk, 0, bytesRead);
                        total += bytesRead;
                    }
                }
                // Both the converter and the underlying Reader are closed once the data has been
                // copied.
                is.close();
                isr.close();
            } catch (IOException e) {
                throw new SQLException(e.toString());
            } catch (UtilException e) {
                throw new SQLException(e.toString());
            }
	    }
	    cached = true;
	}

	private InputStream getAsciiStream(DiagnosticList diagnostics) 
	   throws SQLException, UtilException {
	    SequeLinkInputStream is = new SequeLinkInputStream(this, diagnostics);
	    // An SQL NULL value becomes a null stream; otherwise the SequeLinkInputStream is passed to
	    // ut.decodeAsAsciiStream.
	    if (is.isNull()) {
	        return null;
	    } else {
	        return ut.decodeAsAsciiStream(is);
	    }
	}
	
	private Reader getCharacterStream(DiagnosticList diagnostics)
	    throws SQLException, UtilException {
	    SequeLinkInputStream is = new SequeLinkInputStream(this, diagnostics);
	    if (is.isNull()) {
	        return null;
	    } else {
	        return ut.decodeAsReader(is);
	    }
	}
	
	public void clearCache() {
	    cached = false;
	    cachedSQLNULL = false;
	    if (temp != null) {
	        try {
	            temp.truncate();
	        } catch (UtilException e) {
	            // OK to ignore
	        }
	    }
	}
	
	public void cleanUp() {
	    if (temp != null) {
	        try {
	            temp.truncate(true);  
	        } catch (UtilException e) {
	            // OK to ignore
	        }
	    }
	    // Setting temp to null releases the buffer, so a later cacheData creates a fresh one.
	    temp = null;
	}
}
