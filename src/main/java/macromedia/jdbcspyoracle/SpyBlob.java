/*
 * Traces Blob calls to a SpyLogger around a driver Blob that must be a NativeBlobWrapper. Each
 * method logs a header and its arguments, then brackets the delegated call with beginCall and
 * endCall, and finally logs "OK" with the result. On failure, endCall is still reached before the
 * logger turns the Throwable into a SQLException and throws it. The no-argument getBinaryStream
 * alone may wrap the returned stream in a SpyInputStream; every other returned stream is handed
 * back as the driver gave it. A class-wide counter numbers instances for the log labels.
 */
package macromedia.jdbcspyoracle;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.oraclebase.NativeBlobWrapper;

class SpyBlob implements Blob
{
	private static String footprint = "$Revision: #1 $";
	/**
	 * Typed as NativeBlobWrapper, not Blob, so the constructor's cast fixes which driver class
	 * this wrapper accepts.
	 */
	private NativeBlobWrapper blob;
	private SpyLogger logger;
	private int serialNumber;
	private static int instanceCount = 0;


	SpyBlob(Blob blob, SpyLogger logger)
	{
		// A Blob of any other class makes this cast throw ClassCastException, so the wrapper is
		// never built.
		this.blob = (NativeBlobWrapper)blob;
		this.logger = logger;
		// Pre-increment numbers the first wrapper 1; the number appears only through toString.
		this.serialNumber = ++instanceCount;
	}

	public final long length() throws SQLException
	{
		logger.println("\n" + this + ".length()");
		long len;
		logger.beginCall();
		try
		{
			len = blob.length();
		}
		catch (Throwable e)
		{
			// endCall must run here, before the throw leaves the method, so each beginCall is
			// matched exactly once on the failure path as on the normal path below.
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK (" + len + ")");

		return len;
	}

	public final byte[] getBytes(long pos, int length) throws SQLException
	{
		logger.println("\n" + this + ".getBytes(long pos, int length)");
		logger.println("pos = " + pos);
		logger.println("length = " + length);

		byte[] result;
		logger.beginCall();
		try
		{
			result = blob.getBytes(pos, length);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		// The returned bytes are logged in hex through the logger, not as the array's identity
		// string.
		logger.println("OK (" + logger.bytesToHex(result)+ ")");

		return result;
	}

	public final InputStream getBinaryStream() throws SQLException
	{
		logger.println("\n" + this + ".getBinaryStream()");
		InputStream stream;
		logger.beginCall();
		try
		{
			stream = blob.getBinaryStream();
			// The stream is wrapped only when stream logging is on and the driver returned a
			// stream; a null stream passes through unwrapped.
			if (((SpyLogger)logger).logStreams && stream != null)
			{
				stream = new SpyInputStream(stream, logger);
			}
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		// This logs the stream's toString, which is that of the SpyInputStream when the stream was
		// wrapped.
		logger.println("OK (" + stream+ ")");

		return stream;
	}

	public final long position(byte[] pattern, long start) throws SQLException
	{
		logger.println("\n" + this + ".position(byte[] pattern, long start)");
		logger.println("pattern = " + logger.bytesToHex(pattern));
		logger.println("start = " + start);

		long pos;
		logger.beginCall();
		try
		{
			pos = blob.position(pattern, start);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK (" + pos + ")");

		return pos;
	}

	public final long position(Blob pattern, long start) throws SQLException
	{
		logger.println("\n" + this + ".position(Blob pattern, long start)");
		// The pattern is logged by its toString and passed to the driver unchanged; a SpyBlob
		// pattern shows as "Blob[n]".
		logger.println("pattern = " + pattern);
		logger.println("start = " + start);

		long pos;
		logger.beginCall();
		try
		{
			pos = blob.position(pattern, start);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK (" + pos + ")");

		return pos;
	}

	public final int setBytes(long pos, byte[] bytes) throws SQLException
	{
		logger.println("\n" + this + ".setBytes(long pos, byte[] bytes)");
		logger.println("pos = " + pos);
		logger.println("bytes = " + logger.bytesToHex(bytes));

		int result;
		logger.beginCall();
		try
		{
			result = blob.setBytes(pos, bytes);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK (" + result + ")");

		return result;
	}

	public final int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
	{
		logger.println("\n" + this + ".setBytes(long pos, byte[] bytes, int offset, int len)");
		logger.println("pos = " + pos);
		// The whole array is logged in hex, not only the slice from offset of length len that is
		// written.
		logger.println("bytes = " + logger.bytesToHex(bytes));
		logger.println("offset = " + offset);
		logger.println("len = " + len);

		int result;
		logger.beginCall();
		try
		{
			result = blob.setBytes(pos, bytes, offset, len);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK (" + result + ")");

		return result;
	}

	public final OutputStream setBinaryStream(long pos) throws SQLException
	{
		logger.println("\n" + this + ".setBinaryStream(long pos)");
		logger.println("pos = " + pos);

		OutputStream stream;
		logger.beginCall();
		try
		{
			// The output stream is not wrapped, so writes made through it do not appear in the
			// trace.
			stream = blob.setBinaryStream(pos);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK (" + stream+ ")");

		return stream;
	}

	public final void truncate(long len) throws SQLException
	{
		logger.println("\n" + this + ".truncate(long len)");
		logger.println("len = " + len);

		logger.beginCall();
		try
		{
			blob.truncate(len);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK");
	}

	public final String toString()
	{
		// Used in every header, e.g. the second wrapper logs "Blob[2].length()".
		return "Blob[" + serialNumber + "]";
	}


	public void free()
		throws java.sql.SQLException
	{
		logger.println("\n" + this + ".free()");
		logger.beginCall();
		try
		{
			blob.free();
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		logger.println("OK");
	}

	public InputStream getBinaryStream(long pos, long length)
		throws java.sql.SQLException
	{
		logger.println("\n" + this + ".getBinaryStream(long pos, long length)");
		logger.println("pos = " + pos);
		logger.println("length = " + length);

		InputStream stream = null;
		logger.beginCall();
		try
		{
			// This ranged stream is returned unwrapped whatever the stream logging setting is.
			stream = blob.getBinaryStream(pos, length);
		}
		catch (Throwable e)
		{
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();

		// Unlike the no-argument getBinaryStream, success is logged without the stream.
		logger.println("OK");
		return stream;
	}

}
