/*
 * Wraps a TracingSocket's real input and copies each received byte into the socket's trace after
 * the read returns. beginReceive runs before every read, so an open send segment is closed with
 * its byte count before the read blocks. End of stream (-1) records nothing. The available, mark,
 * markSupported, skip and close methods go straight to the underlying stream, so bytes passed over
 * by skip never appear in the trace.
 */
package macromedia.jdbcsnoopinformix;

class TracingInputStream extends java.io.InputStream
{
    private static String footprint="$Revision: #1 $";

    private TracingSocket tracingSocket;
    private int offset=0;
    private byte[] singleByte=new byte[1];

    TracingInputStream(TracingSocket socket)
    {
        this.tracingSocket=socket;
    }

    public int read() throws java.io.IOException
    {
        tracingSocket.beginReceive();
        int value=tracingSocket.input.read();
        if (value==-1)
            return -1;

        singleByte[0]=(byte)value;
        tracingSocket.recordBytes(TracingSocket.DIRECTION_RECEIVE, singleByte, 0, 1);
        return value; 
    }    
    
    public int read(byte[] bytes, int startOffset,  int byteCount) throws java.io.IOException
    {
        tracingSocket.beginReceive();
        int result=tracingSocket.input.read(bytes, startOffset, byteCount);
        if (result==-1)
            return -1;

        // Only the bytes actually read are recorded, so a short read of 3 into a 10-byte request
        // traces 3 bytes.
        tracingSocket.recordBytes(TracingSocket.DIRECTION_RECEIVE, bytes, startOffset, result);
        
        return result; 
    }

    public int read(byte[] bytes) throws java.io.IOException
    {
        return read(bytes, 0,  bytes.length);
    }

    public int available() throws java.io.IOException
    {
        return tracingSocket.input.available();
    }

    public void mark(int readLimit)
    {
        tracingSocket.input.mark(readLimit);
    }

    public boolean markSupported()
    {
        return tracingSocket.input.markSupported();
    }

    public long skip(long byteCount) throws java.io.IOException
    {
        return tracingSocket.input.skip(byteCount);
    }

    public void close() throws java.io.IOException
    {
        tracingSocket.input.close();
    }
}
