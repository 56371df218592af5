package macromedia.jdbc.informix;

import java.io.IOException;
import java.io.OutputStream;

import macromedia.informixutil.DriverException;

/**
 * This class writes the data given to it to the packet writer in
 * length-prefixed chunks of at most 32000 bytes.
 *
 */
public class RequestOutputStream extends java.io.OutputStream {
    // SCCS data
    private static String footprint = "$Revision: #1 $";

    /**
     * Holds pending bytes. Every data chunk sent from a full buffer is exactly 32000 bytes under
     * message 39.
     */
    private byte buffer[] = new byte[32000];
    private int count=0;

    // The packet writer from the session
    macromedia.informixutil.PacketOutput sink;

    RequestOutputStream(macromedia.informixutil.PacketOutput sink) {
        this.sink = sink;
    }

    /***
     * Write a byte out to the sink, to avoid creating
     * a length one array, we just do it.
     **/
    public void write(int b) throws java.io.IOException {
        try {
            // When this byte would be the 32000th, the 31999 buffered bytes and this byte go out
            // directly as one full chunk. The byte is never stored in the buffer.
            if ((count + 1) == 32000){
                sink.writeShort(39);
                sink.writeShort(32000);
                sink.writeBytes(buffer, 0, count);
                sink.writeByte(b);
                count = 0;
            } else{
                buffer[count++] = (byte) b;
            }
        }
        catch (DriverException e) {
            throw e.toIOException();
        }
    }

    /***
     * Write a buffer to the sink.
     */
    public void write(byte[] buf, int offset, int l) throws java.io.IOException {
        try {
            //If the buffer already has stuff in it and the new
            //data is going to fill it up, then munge buffer with
            //the new stuff to create a full bucket -- otherwise
            if((count != 0) &&
               (l+count >= 32000)){
                sink.writeShort(39);
                sink.writeShort(32000);
                //Write out what is in the buffer now
                sink.writeBytes(buffer,0,count);
                //Write out just enough data to finish the rest of the chunk we 
                //just wrote out.
                sink.writeBytes(buf, offset, 32000 - count);
                //Skip past the extra data we just got rid of.
                offset = offset + 32000 - count;
                //adjust the amount of data left.
                l = l - (32000 - count);
                count =0;
            }

            //Now blow through the request and print it out in 
            //32000 byte chunks.  So all data goes out for certain we need
            //that block at the top of here and the loop down here.
            while(l >= 32000){
                sink.writeShort(39);
                sink.writeShort(32000);          
                sink.writeBytes(buf, offset, 32000);
                offset += 32000;
                l -= 32000;
            }

            //If we have any left overs then put it into the array and just wait
            //for the next round.
            if(l > 0){
                System.arraycopy(buf, offset, buffer, count, l);
                count += l;
            }
        }
        catch (DriverException e) {
            throw e.toIOException();
        }
    }

    public void close() throws java.io.IOException {
        // flush last data packet
        // write a final packet with the message type and length ...
        try {
            // The last partial chunk carries its real length. An odd count gets one zero pad byte,
            // while full 32000-byte chunks need none.
            if (count > 0) {
                sink.writeShort(39);
                sink.writeShort(count);
                sink.writeBytes(buffer, 0, count);
                if (count % 2 == 1) {
                    sink.writeByte(0);
                }
            }
            // write a final packet with the zero length terminator ...
            sink.writeShort(39);
            sink.writeShort(0);
        }
        catch (DriverException e) {
            throw e.toIOException();
        }
    }
   
}
