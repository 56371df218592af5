/*
 * Exposes a long binary column as an InputStream per row, read from the server on demand through
 * SequeLinkInputStream, which is built over this column and its readLongData. cacheData drains the
 * current row's stream into a paged temp buffer and sets cached, so the next getData serves that
 * copy once instead of reading the server again. clearCache resets that state between uses, while
 * cleanUp also releases the buffer.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.SequeLinkInputStream;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilPagedTempBuffer;

/**
 * Stream column for long binary data.  The data is read from the stream on
 * demand and can be cached in a temporary buffer.
 */
public class SequeLinkLongvarbinaryColumn extends SequeLinkStreamColumn {

	private UtilPagedTempBuffer temp;
	/**
	 * cached is set by cacheData and consumed by the next getData; cachedSQLNULL records whether
	 * the cached row was SQL NULL.
	 */
	private boolean cached;
	private boolean cachedSQLNULL;
	
	public SequeLinkLongvarbinaryColumn (StatementContext context, 
		SequeLinkColumnDescribe colInfo) throws SQLException{
		
		super(context, colInfo, BaseData.BINARYSTREAM);
	}
	
	protected void setBindInfo() {
		this.sqlnkType = 5;
		this.sqlnkSize = this.precision;
		// A maxFieldSize of 0 means no cap; otherwise a precision of 100000 with a maxFieldSize of
		// 8192 binds 8192.
		if (maxFieldSize != 0) {
		    sqlnkSize = java.lang.Math.min(sqlnkSize, maxFieldSize);
		}
	}

	public int readLongData(SspInputStream slin, byte[] byteBuffer, 
	    int totalBytesCopied, int bytesCopied) throws IOException {
		return slin.readSSPLongVarBinary(
		    byteBuffer, totalBytesCopied, bytesCopied);
	}

	public BaseData getData(int baseDataType, int rowIndex,
	    DiagnosticList diagnostics) throws SQLException {
		InputStream is;

		if (cached) {
		    if (cachedSQLNULL) {
		        is = null;
		    } else {
		        is = temp.getInputStream();
		    }
		    // The cache serves a single getData, and a later call reads through a new stream.
		    cached = false;
		} else {
		    is = getBinaryStream(diagnostics);
		}
		
		myBaseData.setBinaryStream(is);
		return this.myBaseData;
    	}

	public void cacheData(int rowIndex, DiagnosticList diagnostics) 
	    throws SQLException {

	    int total, bytesRead;
	    byte[] chunk;
	    InputStream is;
	    is = getBinaryStream(diagnostics);
       
	    /* In the case of null data */
	    if (is == null) {
	        cachedSQLNULL = true;
	    } else {
	        cachedSQLNULL = false;
	        // The buffer is created on first use and reused for later rows; clearCache only
	        // truncates it.
	        if (temp == null) {
	            temp = new UtilPagedTempBuffer(2048);
	        }
            chunk = new byte[1024];
            bytesRead = 0;
            total = 0;
            try {
                // Copies the stream in 1024-byte reads, writing each one at offset total; if every
                // read fills the chunk, 2500 bytes go in as 1024, 1024 and 452 bytes at offsets 0,
                // 1024 and 2048.
                while (bytesRead != -1) {
                    bytesRead = is.read(chunk);
                    if (bytesRead != -1) {
                        temp.write(total, chunk, 0, bytesRead);
                        total += bytesRead;
                    }
                }
                is.close();
            } catch (IOException e) {
                throw new SQLException(e.toString());
            } catch (UtilException e) {
                throw new SQLException(e.toString());
            }
	    }
	    // cached is also set for a null row, so getData then returns a null stream without
	    // touching the server.
	    cached = true;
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
	
	public void cleanUp () {
	    if (temp != null) {
	        try {
	            // Unlike clearCache, cleanUp also drops the buffer reference afterwards, so a
	            // later cacheData creates a new buffer.
	            temp.truncate(true);
	        } catch (UtilException e) {
	            // OK to ignore
	        }
	        temp = null;
	    }
	}
	
	 private InputStream getBinaryStream(DiagnosticList diagnostics)
	    throws SQLException {
	     SequeLinkInputStream stream = new SequeLinkInputStream(this, 
	         diagnostics);
	     // An SQL NULL value is mapped to a null InputStream rather than an empty stream.
	     if (stream.isNull()) {
	         return null;
	     } else {
	         return stream;
	     }
	    }
}
