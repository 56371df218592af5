/*
 * Wraps another input stream, counts the bytes read or skipped, and stops at a byte limit. When a
 * length is known, it fails if the wrapped stream ends early or gives more bytes than expected.
 * Unless disableCheck was called, each read, available, reset and skip first checks that neither
 * this stream nor the owning connection is closed. All operations lock on the connection when
 * there is one, so they are serialized with other work on that connection.
 */
package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream
  extends InputStream
  implements FeatureMarker
{
  private static String footprint="$Revision: #1 $";
  BaseConnection connection;
  Object lock;
  InputStream stream;
  long markPosition;
  boolean closed=false;
  /**
   * -1 means the length is unknown and turns off the length checks in both read methods.
   */
  long length;
  long position=0L;
  /**
   * Long.MAX_VALUE, so by default reads never stop at the limit.
   */
  long limit=9223372036854775807L;
  boolean checkState=true;
  /**
   * A temporary buffer that close releases; it is cleared only when the release succeeds.
   */
  macromedia.oracleutil.PagedTempBuffer resource;
  ErrorFactory messages;
  
  public LimitedInputStream(InputStream stream, long length, BaseConnection connection, ErrorFactory messages)
  {
    this.stream=stream;
    this.messages=messages;
    this.length=length;
    this.connection=connection;
    this.markPosition=0L;
    if (connection!=null) {
      // Without a connection the stream locks on itself.
      this.lock=connection;
    } else {
      this.lock=this;
    }
  }
  
  final void disableCheck()
  {
    this.checkState=false;
  }
  
  final void checkOpen()
    throws IOException
  {
    // Fails with error 6009 when this stream is closed, the connection has no implementation
    // connection, or that connection's state is 1.
    if ((this.closed) || ((this.connection!=null) && ((this.connection.implConnection==null) || (((BaseImplConnection)this.connection.implConnection).state==1))))
    {
      String message=this.messages.createErrorCode(6009).getMessage();
      throw new IOException(message);
    }
  }
  
  public int available()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.checkState) {
        checkOpen();
      }
      return this.stream.available();
    }
  }
  
  public void close()
    throws IOException
  {
    synchronized (this.lock)
    {
      // Closing twice does nothing more; a failure to release the resource is ignored.
      if (!this.closed)
      {
        this.stream.close();
        this.closed=true;
        if (this.resource!=null) {
          try
          {
            this.resource.release(true);
            this.resource=null;
          }
          catch (macromedia.oracleutil.CodecException ignored) {}
        }
      }
    }
  }
  
  public synchronized void mark(int readLimit)
  {
    synchronized (this.lock)
    {
      if (!this.closed)
      {
        this.stream.mark(readLimit);
        // Saving the count lets reset restore position together with the wrapped stream.
        this.markPosition=this.position;
      }
    }
  }
  
  public boolean markSupported()
  {
    synchronized (this.lock)
    {
      boolean supported=false;
      if (!this.closed) {
        supported=this.stream.markSupported();
      }
      return supported;
    }
  }
  
  public int read()
    throws IOException
  {
    synchronized (this.lock)
    {
      int value=-1;
      if (this.checkState) {
        checkOpen();
      }
      if (this.position==this.limit) {
        return value;
      }
      value=this.stream.read();
      // With length 10, an 11th byte or an end of stream after 8 bytes both raise error 6031.
      if (this.length!=-1L)
      {
        int lengthMismatch=0;
        if (value!=-1)
        {
          this.position+=1L;
          if (this.position>this.length) {
            lengthMismatch=1;
          }
        }
        else if (this.position!=this.length)
        {
          lengthMismatch=1;
        }
        if (lengthMismatch!=0)
        {
          String message=((ErrorFactory)this.messages).messages.getMessage(6031,null,false);
          throw new IOException(message);
        }
      }
      else if (value>-1)
      {
        this.position+=1L;
      }
      return value;
    }
  }
  
  public int read(byte[] buffer)
    throws IOException
  {
    synchronized (this.lock)
    {
      return read(buffer,0,buffer.length);
    }
  }
  
  public int read(byte[] buffer, int off, int len)
    throws IOException
  {
    synchronized (this.lock)
    {
      int count=-1;
      if (this.checkState) {
        checkOpen();
      }
      if (this.position>=this.limit) {
        return count;
      }
      // The requested range must fit after off in the buffer, or error 6065 is raised.
      if (buffer.length-off<len)
      {
        String message=this.messages.createErrorCode(6065).getMessage();
        throw new IOException(message);
      }
      // The request is cut to what is left before the limit: with limit 100, position 95 and len
      // 20, only 5 bytes are asked for.
      if (this.position+len>this.limit) {
        len=new Long(this.limit-this.position).intValue();
      }
      count=this.stream.read(buffer,off,len);
      if (this.length!=-1L)
      {
        int lengthMismatch=0;
        if (count!=-1)
        {
          this.position+=count;
          if (this.position>this.length) {
            lengthMismatch=1;
          }
        }
        else if (this.position!=this.length)
        {
          lengthMismatch=1;
        }
        if (lengthMismatch!=0)
        {
          String message=((ErrorFactory)this.messages).messages.getMessage(6031,null,false);
          throw new IOException(message);
        }
      }
      else if (count>-1)
      {
        this.position+=count;
      }
      return count;
    }
  }
  
  public synchronized void reset()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.checkState) {
        checkOpen();
      }
      this.stream.reset();
      // Only the count is restored here; whether a mark exists is left to the wrapped stream.
      this.position=this.markPosition;
    }
  }
  
  public long skip(long count)
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.checkState) {
        checkOpen();
      }
      // The position advances by how far the underlying skip reports it actually moved.
      long skipped=this.stream.skip(count);
      // Skipped bytes count toward the length checked by later reads.
      this.position+=skipped;
      return skipped;
    }
  }
  
  public long getLength()
  {
    return this.length;
  }
}
