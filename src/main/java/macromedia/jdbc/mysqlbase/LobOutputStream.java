package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class LobOutputStream extends OutputStream
{
    private static String footprint = "$Revision: #1 $";

    /*
     ** Backpointer to the LobStreamBlob we're writing
     */
	private LobStreamBlob session;

    /*
     ** Backpointer to the LobStream
     */
	private LobStream writer;

    /*
     ** Synchronization object
     */
	private Object lock;

    /*
     ** An error factory to correctly instantiate errors in this session.
     */
	private ErrorFactory errorFactory;

    /*
     ** Position in the underlying stream to write data.  OutputStream
     ** offsets are one based
     */
	private long offset;


	public LobOutputStream(LobStreamBlob session, LobStream writer,long offset, Object lock, ErrorFactory errorFactory)
    {
        this.session = session;
        this.writer = writer;
        this.lock = lock;
        this.errorFactory = errorFactory;

        // Offsets below 1 are treated as 1.
        if (offset >= 1)
            this.offset = offset;
        else
            this.offset = 1;
    }



    public void write(int b)throws IOException {
        byte[] buf=new byte[1];
        buf[0]=(byte)b;
        write(buf,0,1);
    }

    public void write(byte[] b) throws IOException
    {
        write(b,0,b.length);
    }

    public void write(byte[] data, int off, int len)
        throws IOException
    {
        /*
         ** Synchronize on the shared lock object.
         */
        synchronized(lock)
        {
            // The closed check comes before the zero-length shortcut, so writing nothing to a
            // closed stream still fails.
            ensureOpen();

            // Trying to write 0 bytes is a noop
            if( len == 0 )
                return;
	    
            int blen = data.length;
	    // A negative count is not rejected here.
	    if ((off< 0) || ((off + len) > blen))
            {
		String args[]=new String[1];
		args[0]=new String("write");
		Exception s6069 = errorFactory.createException(6069,args);
		throw new IOException(s6069.getMessage());
            }

            try 
            {
                int bytesWritten =
                writer.writeBytes(offset, data, off, len);
                // The offset moves by what was written even when that is short, before the error
                // is raised.
                offset +=bytesWritten;
		if (bytesWritten  != len )
                {
		    throw errorFactory.createException(6079);
                }
            }
            catch(SQLException s)
            {
		// IOException carries only the message; the SQL state is lost.
		throw new IOException(s.getMessage());
            }
	}
    }

    public void close() throws IOException
    {
	/*
	 ** Releases the stream; later writes fail.
	 */
	writer = null;
    }

    /**
     ** Check before operations that this stream has not been closed.
     */
	final void ensureOpen() throws IOException
    {
        if (writer == null)
        {
	    Exception s6009 = errorFactory.createException(6009);
            throw new IOException(s6009.getMessage());
        }
    }
}
