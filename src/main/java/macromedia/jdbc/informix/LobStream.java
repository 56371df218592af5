/*
 * Reads, writes, measures and truncates one server large object named by a locator. Each call
 * opens the object, does one operation and closes it again through the LoFunctionIds helpers. All
 * calls share one protocol request and the session's function ids, both set in the constructor.
 * Reads and length queries open with mode 4, writes and truncation with mode 8. Driver errors
 * become SQLException through the error builder handed to the superclass.
 */
package macromedia.jdbc.informix;

import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informix.sqli.LoFunctionIds;
import macromedia.jdbc.informixbase.BinaryLocator;

public class LobStream
extends BinaryLocator
{
	private static String footprint = "$Revision: #1 $";
	
	/**
	 * The protocol session the locator belongs to.
	 */
	macromedia.jdbc.informix.sqli.ProtocolSession session;

    /**
     * Locator bytes naming the large object, passed to every open.
     */
    byte[] locator;
    
    macromedia.jdbc.informix.sqli.LoFunctionIds loFuncIds;
    
    macromedia.jdbc.informix.sqli.ProtocolRequest request;
    
	/**
	 * Status bytes from the most recent getLength call.
	 */
	byte[] lobInfo = null;  

    public LobStream(macromedia.jdbc.informix.sqli.ProtocolSession session, byte[] loc)
    {
        super(session.errors);
        this.session = session;
        locator = loc;
        loFuncIds = session.getState();
        // One request is built here and reused by every operation on this locator.
        request = new macromedia.jdbc.informix.sqli.ProtocolRequest(session, null);
    }

    public byte[] getLocator()
    { return locator; }

    public int readBytes(byte[] buf, int offset, long startPosition, int desiredCount)
    throws SQLException
    {
        int descriptor = -1;
        try
        {
        	// descriptor is always -1 at this point, so each call opens the object afresh and no
        	// handle is kept between calls.
        	if( descriptor == -1)
        		descriptor = LoFunctionIds.openLargeObject(loFuncIds, request, locator, 4);
        	// Seeks to startPosition before reading up to desiredCount bytes into buf at offset;
        	// the count actually read is returned.
        	LoFunctionIds.seekLargeObject(loFuncIds, request, descriptor, startPosition);
        	int read = LoFunctionIds.readLoBytes(loFuncIds, request, descriptor, buf, offset, desiredCount);
        	LoFunctionIds.closeLargeObject(loFuncIds, request, descriptor);
        	return read;
        }
        catch (DriverException e)
        {
            throw super.exceptionFactory.translateException(e);
        }
    }

    public long getLength()
    throws SQLException
    {
    	//length in four bytes from index  8..11.
    	int descriptor = -1;
        try
        {
        	if( descriptor == -1)
        		descriptor = LoFunctionIds.openLargeObject(loFuncIds, request, locator, 4);
        	lobInfo = LoFunctionIds.readLoStat(loFuncIds, request, descriptor);
        	LoFunctionIds.closeLargeObject(loFuncIds, request, descriptor);
        	// Bytes 8 to 11 of the status form a big-endian length, e.g. 0, 0, 1, 0 gives 256.
        	return (long) (((lobInfo[8] & 0xff) << 24) +
        				   ((lobInfo[9] & 0xff) << 16) +
        				   ((lobInfo[10] & 0xff) << 8) +
        				   ((lobInfo[11] & 0xff)));
       	
        }
        catch (DriverException e)
        {
            throw super.exceptionFactory.translateException(e);
        }
    }

    public void close()
    throws SQLException
    {
        // Nothing to release.
    }
    
    public int writeBytes(long currentPosition, byte[] buffer, int offset, int desiredWrite)
    throws SQLException
    {
    	int descriptor = -1;
        try
        {
        	if( descriptor == -1)
        		descriptor = LoFunctionIds.openLargeObject(loFuncIds, request, locator, 8);
        	LoFunctionIds.seekLargeObject(loFuncIds, request, descriptor, currentPosition);
        	// Seeks to currentPosition first, and the count reported by the write helper is
        	// returned.
        	int written = LoFunctionIds.writeLoChunked(loFuncIds, request, descriptor, buffer, offset, desiredWrite);
        	LoFunctionIds.closeLargeObject(loFuncIds, request, descriptor);
        	return written;
        }
        catch (DriverException e)
        {
            throw super.exceptionFactory.translateException(e);
        }    
    }

    public void truncate(long length)
    throws SQLException
    {
    	int descriptor = -1;
        try
        {
	    	if( descriptor == -1)
	    		descriptor = LoFunctionIds.openLargeObject(loFuncIds, request, locator, 8);
	    	
	    	// Passes the requested length to the server while the object is open in mode 8.
	    	LoFunctionIds.truncateLargeObject(loFuncIds, request, descriptor, length);
	    	LoFunctionIds.closeLargeObject(loFuncIds, request, descriptor);
        }
        catch (DriverException e)
        {
            throw super.exceptionFactory.translateException(e);
        }    
	}
}
