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
	 * Despite its name, this field holds the protocol session the locator belongs to.
	 */
	macromedia.jdbc.informix.sqli.ProtocolSession columnInfo;

    byte[] locator;
    
    macromedia.jdbc.informix.sqli.LoFunctionIds handle;
    
    macromedia.jdbc.informix.sqli.ProtocolRequest streamState;
    
	byte[] lobInfo = null;  

    public LobStream(macromedia.jdbc.informix.sqli.ProtocolSession columnInfo, byte[] loc)
    {
        super(columnInfo.errors);
        this.columnInfo = columnInfo;
        locator = loc;
        handle = columnInfo.getState();
        streamState = new macromedia.jdbc.informix.sqli.ProtocolRequest(columnInfo, null);
    }

    public byte[] getLocator()
    { return locator; }

    /**
     * Each call opens its own stream, uses it and closes it, so no stream or position is kept
     * between calls.
     */
    public int readBytes(byte[] buf, int offset, long startPosition, int desiredCount)
    throws SQLException
    {
        int stream = -1;
        try
        {
        	if( stream == -1)
        		stream = LoFunctionIds.writeLoData(handle, streamState, locator, 4);
        	LoFunctionIds.seekLargeObject(handle, streamState, stream, startPosition);
        	int read = LoFunctionIds.readLoBytes(handle, streamState, stream, buf, offset, desiredCount);
        	LoFunctionIds.closeLargeObject(handle, streamState, stream);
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
    	int stream = -1;
        try
        {
        	if( stream == -1)
        		stream = LoFunctionIds.writeLoData(handle, streamState, locator, 4);
        	lobInfo = LoFunctionIds.readLoStat(handle, streamState, stream);
        	LoFunctionIds.closeLargeObject(handle, streamState, stream);
        	// The length is the big-endian int in status bytes 8 to 11. For example, 00 00 01 00
        	// gives 256.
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
    	int stream = -1;
        try
        {
        	if( stream == -1)
        		stream = LoFunctionIds.writeLoData(handle, streamState, locator, 8);
        	LoFunctionIds.seekLargeObject(handle, streamState, stream, currentPosition);
        	int written = LoFunctionIds.writeLoChunked(handle, streamState, stream, buffer, offset, desiredWrite);
        	LoFunctionIds.closeLargeObject(handle, streamState, stream);
        	return written;
        }
        catch (DriverException e)
        {
            throw super.exceptionFactory.translateException(e);
        }    
    }

    public void truncate(long loc)
    throws SQLException
    {
    	int stream = -1;
        try
        {
	    	if( stream == -1)
	    		stream = LoFunctionIds.writeLoData(handle, streamState, locator, 8);
	    	
	    	// The large object is truncated to the given length rather than having a read position
	    	// set.
	    	LoFunctionIds.truncateLargeObject(handle, streamState, stream, loc);
	    	LoFunctionIds.closeLargeObject(handle, streamState, stream);
        }
        catch (DriverException e)
        {
            throw super.exceptionFactory.translateException(e);
        }    
	}
}
