package macromedia.jdbc.informix;

import java.sql.SQLException;

import macromedia.informixutil.DriverException;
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
    
    macromedia.jdbc.informix.sqli.LargeObject handle;
    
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
    public int readBytesAt(byte[] buf, int offset, long startPosition, int desiredCount)
    throws SQLException
    {
        int stream = -1;
        try
        {
        	if( stream == -1)
        		stream = macromedia.jdbc.informix.sqli.LargeObject.open(handle, streamState, locator, 4);
        	macromedia.jdbc.informix.sqli.LargeObject.seek(handle, streamState, stream, startPosition);
        	int read = macromedia.jdbc.informix.sqli.LargeObject.read(handle, streamState, stream, buf, offset, desiredCount);
        	macromedia.jdbc.informix.sqli.LargeObject.close(handle, streamState, stream);
        	return read;
        }
        catch (DriverException e)
        {
            throw super.errors.translateException(e);
        }
    }

    public long length()
    throws SQLException
    {
    	//length in four bytes from index  8..11.
    	int stream = -1;
        try
        {
        	if( stream == -1)
        		stream = macromedia.jdbc.informix.sqli.LargeObject.open(handle, streamState, locator, 4);
        	lobInfo = macromedia.jdbc.informix.sqli.LargeObject.getStatus(handle, streamState, stream);
        	macromedia.jdbc.informix.sqli.LargeObject.close(handle, streamState, stream);
        	// The length is the big-endian int in status bytes 8 to 11. For example, 00 00 01 00
        	// gives 256.
        	return (long) (((lobInfo[8] & 0xff) << 24) +
        				   ((lobInfo[9] & 0xff) << 16) +
        				   ((lobInfo[10] & 0xff) << 8) +
        				   ((lobInfo[11] & 0xff)));
       	
        }
        catch (DriverException e)
        {
            throw super.errors.translateException(e);
        }
    }

    public void release()
    throws SQLException
    {
        // Nothing to release.
    }
    
    public int writeBytesAt(long currentPosition, byte[] buffer, int offset, int desiredWrite)
    throws SQLException
    {
    	int stream = -1;
        try
        {
        	if( stream == -1)
        		stream = macromedia.jdbc.informix.sqli.LargeObject.open(handle, streamState, locator, 8);
        	macromedia.jdbc.informix.sqli.LargeObject.seek(handle, streamState, stream, currentPosition);
        	int written = macromedia.jdbc.informix.sqli.LargeObject.write(handle, streamState, stream, buffer, offset, desiredWrite);
        	macromedia.jdbc.informix.sqli.LargeObject.close(handle, streamState, stream);
        	return written;
        }
        catch (DriverException e)
        {
            throw super.errors.translateException(e);
        }    
    }

    public void setPosition(long loc)
    throws SQLException
    {
    	int stream = -1;
        try
        {
	    	if( stream == -1)
	    		stream = macromedia.jdbc.informix.sqli.LargeObject.open(handle, streamState, locator, 4);
	    	
	    	// The large object is truncated to the given length rather than having a read position
	    	// set.
	    	macromedia.jdbc.informix.sqli.LargeObject.truncate(handle, streamState, stream, loc);
	    	macromedia.jdbc.informix.sqli.LargeObject.close(handle, streamState, stream);
        }
        catch (DriverException e)
        {
            throw super.errors.translateException(e);
        }    
	}
}
