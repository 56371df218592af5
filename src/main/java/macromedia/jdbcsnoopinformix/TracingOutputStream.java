/*
 * Wraps a TracingSocket's real output and records each write as sent data before forwarding it.
 * Because recording comes first, the trace holds the bytes even when the write then throws.
 * Recording also advances the send offset, which is what places pending marks.
 */
package macromedia.jdbcsnoopinformix;

class TracingOutputStream extends java.io.OutputStream
{
    private static String footprint="$Revision: #1 $";

    private TracingSocket tracingSocket;
    private byte[] singleByte=new byte[1];

    TracingOutputStream(TracingSocket socket)
    {
        this.tracingSocket=socket;
    }

    public void write(int value) throws java.io.IOException
    {
        // The cast keeps the low eight bits, the same byte that write(int) sends.
        singleByte[0]=(byte)value;
        tracingSocket.recordBytes(TracingSocket.DIRECTION_SEND, singleByte, 0, 1);
        tracingSocket.output.write(value);
    }    

    public void write(byte[] bytes, int startOffset, int byteCount) throws java.io.IOException
    {
        tracingSocket.recordBytes(TracingSocket.DIRECTION_SEND, bytes, startOffset, byteCount);
        tracingSocket.output.write(bytes, startOffset, byteCount);
    }    

    public void write(byte[] bytes) throws java.io.IOException
    {
        write(bytes, 0, bytes.length);
    }    
    
    public void flush() throws java.io.IOException
    {
        tracingSocket.output.flush();
    }

    public void close() throws java.io.IOException
    {
        tracingSocket.output.close();
    }
}
