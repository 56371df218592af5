/*
 * Wraps a Blob from the SQL Server driver so that each call is logged with its arguments and
 * result and then forwarded to the wrapped blob. Each method prints its signature and arguments,
 * calls enterDriver, invokes the delegate, and calls leaveDriver on both the success and the
 * failure path before it logs the outcome or rethrows. Anything the delegate throws is turned into
 * a SQLException by the logger's sqlException. When the logger's wrapStreams flag is set, the
 * stream from getBinaryStream() is wrapped in a SpyInputStream tied to the same logger. Instances
 * are numbered from a static counter for their labels in the log.
 */
package macromedia.jdbcspysqlserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.SqlServerBlob;

class SpyBlob
   implements Blob
{
   SpyBlob(Blob blob, SpyLogger spyLogger)
   {
      // The cast requires the passed Blob to be a SqlServerBlob; any other Blob makes the
      // constructor throw ClassCastException before the logger is stored.
      delegate = (SqlServerBlob)blob;
      logger = spyLogger;
      instanceNumber = ++instanceCount;
   }
   public final long length() throws SQLException
   {
      logger.println("\n" + this + ".length()");
      // Every path out of the try below calls leaveDriver exactly once, so this enterDriver stays
      // matched even when the driver throws.
      logger.enterDriver();
      long length;
      try {
         length = delegate.length();
      }
      catch (Throwable throwable) {
         // leaveDriver is called before the exception is built, so the pair is closed before the
         // exception leaves this method.
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + length + ")");
      return length;
   }
   public final byte[] getBytes(long pos, int length) throws SQLException
   {
      logger.println("\n" + this + ".getBytes(long pos, int length)");
      logger.println("pos = " + pos);
      logger.println("length = " + length);
      logger.enterDriver();
      byte bytes[];
      try {
         bytes = delegate.getBytes(pos, length);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      // bytesToString only renders the array for the log; the caller gets the same array the
      // delegate returned.
      logger.println("OK (" + logger.bytesToString(bytes) + ")");
      return bytes;
   }
   public final InputStream getBinaryStream() throws SQLException
   {
      logger.println("\n" + this + ".getBinaryStream()");
      logger.enterDriver();
      InputStream stream;
      try {
         stream = delegate.getBinaryStream();
         // Only a non-null stream is wrapped, so a null from the driver goes back as null. Because
         // the wrapping sits inside the try, a failure in the wrapper constructor is reported the
         // same way as a driver failure.
         if (logger.wrapStreams && stream != null)
            stream = new SpyInputStream(stream, logger);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + stream + ")");
      return stream;
   }
   public final long position(byte pattern[], long start) throws SQLException
   {
      logger.println("\n" + this + ".position(byte[] pattern, long start)");
      logger.println("pattern = " + logger.bytesToString(pattern));
      logger.println("start = " + start);
      logger.enterDriver();
      long position;
      try {
         // The delegate's position result is logged and returned unchanged.
         position = delegate.position(pattern, start);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + position + ")");
      return position;
   }
   public final long position(Blob pattern, long start) throws SQLException
   {
      logger.println("\n" + this + ".position(byte[] pattern, long start)");
      logger.println("pattern = " + pattern);
      logger.println("start = " + start);
      logger.enterDriver();
      long position;
      try {
         // The pattern Blob is passed on as given, so if it is itself a spy wrapper the driver
         // receives the wrapper and not the driver blob inside it.
         position = delegate.position(pattern, start);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + position + ")");
      return position;
   }
   public final int setBytes(long pos, byte bytes[]) throws SQLException
   {
      logger.println("\n" + this + ".setBytes(long pos, byte[] bytes)");
      logger.println("pos = " + pos);
      logger.println("bytes = " + logger.bytesToString(bytes));
      logger.enterDriver();
      int written;
      try {
         written = delegate.setBytes(pos, bytes);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + written + ")");
      return written;
   }
   public final int setBytes(long pos, byte bytes[], int offset, int len) throws SQLException
   {
      logger.println("\n" + this + ".setBytes(long pos, byte[] bytes, int offset, int len)");
      logger.println("pos = " + pos);
      logger.println("bytes = " + logger.bytesToString(bytes));
      logger.println("offset = " + offset);
      logger.println("len = " + len);
      logger.enterDriver();
      int written;
      try {
         // offset and len pick a slice of bytes; for example, offset 2 and len 3 writes bytes[2]
         // through bytes[4] starting at pos. The return value is the count the driver reports as
         // written.
         written = delegate.setBytes(pos, bytes, offset, len);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + written + ")");
      return written;
   }
   public final OutputStream setBinaryStream(long pos) throws SQLException
   {
      logger.println("\n" + this + ".setBinaryStream(long pos)");
      logger.println("pos = " + pos);
      logger.enterDriver();
      OutputStream stream;
      try {
         // Unlike getBinaryStream(), this returns the driver's OutputStream as it is, whatever
         // wrapStreams is set to.
         stream = delegate.setBinaryStream(pos);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK (" + stream + ")");
      return stream;
   }
   public final void truncate(long len) throws SQLException
   {
      logger.println("\n" + this + ".truncate(long len)");
      logger.println("len = " + len);
      logger.enterDriver();
      try {
         delegate.truncate(len);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK");
   }
   public final String toString()
   {
      // Used at the start of each log entry, for example Blob[1] for the first wrapper created.
      return "Blob[" + instanceNumber + "]";
   }
   private static String footprint = "$Revision: #1 $";
   private SqlServerBlob delegate;
   private SpyLogger logger;
   private int instanceNumber;
   private static int instanceCount = 0;
   public void free() throws SQLException
   {
      logger.println("\n" + this + ".free()");
      logger.enterDriver();
      try {
         // free goes through the same log, enter, delegate and leave sequence as the methods
         // above.
         delegate.free();
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK");
   }
   public InputStream getBinaryStream(long pos, long length) throws SQLException
   {
      logger.println("\n" + this + ".getBinaryStream(long pos, long length)");
      logger.println("pos = " + pos);
      logger.println("length = " + length);
      logger.enterDriver();
      Object unused = null;
      InputStream stream;
      try {
         // The returned stream is passed back without wrapping, and only OK is logged, not the
         // stream.
         stream = delegate.getBinaryStream(pos, length);
      }
      catch (Throwable throwable) {
         logger.leaveDriver();
         throw logger.sqlException(throwable);
      }
      logger.leaveDriver();
      logger.println("OK");
      return stream;
   }
}
