/*
 * Wraps a JDBC Blob so that each call is written to a SpyLogger before it is passed on to the
 * wrapped blob. Each method follows the same order: log the method name and its arguments, call
 * logger.enterCall, delegate, then call logger.exitCall. After that it either logs "OK" with the
 * result or turns the failure into an SQLException through the logger. Instances share one static
 * counter, so log lines can tell the wrappers apart.
 */
package macromedia.jdbcspydb2;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.db2base.BlobAdapter;

class SpyBlob implements Blob
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Target of every delegated call; it is stored as a BlobAdapter, not as the Blob it was given.
	 */
	private BlobAdapter blob;
	private SpyLogger logger;
	/**
	 * Identifies this wrapper in every log line through toString.
	 */
	private int serialNumber;

	/**
	 * Shared by all instances; the first SpyBlob built gets serial 1, the next gets 2.
	 */
	private static int instanceCount = 0;

	SpyBlob(Blob blob, SpyLogger log)
	{
		// A Blob that is not a BlobAdapter makes this cast, and so the constructor, throw
		// ClassCastException.
		this.blob = (BlobAdapter)blob;
		logger = log;
		serialNumber = ++instanceCount;
	}

	public final long length ()
		throws SQLException
	{
		logger.println ("\n" + this + ".length()");
		long ret;

		// enterCall and exitCall are paired on both the success path and the failure path, so they
		// stay balanced whatever the delegate does.
		logger.enterCall ();

		try
		{
			ret = blob.length();
		}
		catch (Throwable t)
		{
			// exitCall runs before the throw so the pair still closes; sqlException turns any
			// Throwable, even a runtime error, into the SQLException the caller sees.
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final byte [] getBytes (long pos, int length)
		throws SQLException
	{
		logger.println ("\n" + this + ".getBytes(long pos, int length)");
		logger.println ("pos = " + pos);
		logger.println ("length = " + length);
		byte [] ret;

		logger.enterCall ();

		try
		{
			ret = blob.getBytes(pos, length);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		// The returned bytes are logged in hex form rather than through the array's default
		// toString.
		logger.println ("OK (" + logger.toHexString(ret) + ")");
		return ret;
	}

	public final InputStream getBinaryStream ()
		throws SQLException
	{
		logger.println ("\n" + this + ".getBinaryStream()");
		InputStream ret;

		logger.enterCall ();

		try
		{
			ret = blob.getBinaryStream ();
			// The stream is wrapped for logging only when logStreams is on and the driver returned
			// a stream; otherwise the raw stream, or null, is returned. This runs inside the try,
			// so a failure while wrapping is also reported as an SQLException.
			if (logger.logStreams && ret != null)
				ret = new SpyInputStream (ret, logger);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final long position (byte [] pattern, long start)
		throws SQLException
	{
		logger.println ("\n" + this + ".position(byte[] pattern, long start)");
		logger.println ("pattern = " + logger.toHexString(pattern));
		logger.println ("start = " + start);
		long ret;

		logger.enterCall ();

		try
		{
			ret = blob.position(pattern, start);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final long position (Blob pattern, long start)
		throws SQLException
	{
		logger.println ("\n" + this + ".position(Blob pattern, long start)");
		// The pattern is logged through its own toString; if it is another SpyBlob, it appears as
		// Blob[n].
		logger.println ("pattern = " + pattern);
		logger.println ("start = " + start);
		long ret;

		logger.enterCall ();

		try
		{
			ret = blob.position(pattern, start);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final int setBytes (long pos, byte [] bytes)
		throws SQLException
	{
		logger.println ("\n" + this + ".setBytes(long pos, byte[] bytes)");
		logger.println ("pos = " + pos);
		logger.println ("bytes = " + logger.toHexString(bytes));
		int ret;

		logger.enterCall ();

		try
		{
			ret = blob.setBytes(pos, bytes);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final int setBytes (long pos, byte [] bytes, int offset, int len)
		throws SQLException
	{
		logger.println ("\n" + this + ".setBytes(long pos, byte[] bytes, int offset, int len)");
		logger.println ("pos = " + pos);
		logger.println ("bytes = " + logger.toHexString(bytes));
		logger.println ("offset = " + offset);
		logger.println ("len = " + len);
		int ret;

		logger.enterCall ();

		try
		{
			ret = blob.setBytes(pos, bytes, offset, len);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final OutputStream setBinaryStream (long pos)
		throws SQLException
	{
		logger.println ("\n" + this + ".setBinaryStream(long pos)");
		logger.println ("pos = " + pos);
		OutputStream ret;

		logger.enterCall ();

		try
		{
			// Unlike getBinaryStream, the returned stream is never wrapped, so writes to it are
			// not logged.
			ret = blob.setBinaryStream(pos);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK (" + ret + ")");
		return ret;
	}

	public final void truncate (long len)
		throws SQLException
	{
		logger.println ("\n" + this + ".truncate(long len)");
		logger.println ("len = " + len);

		logger.enterCall ();

		try
		{
			blob.truncate(len);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	/* _____________________________ Generic  _______________________________ */

	public final String toString ()
	{
		// For example, the third wrapper created prints as Blob[3].
		return "Blob[" + serialNumber + "]";
	}

	public void free() throws SQLException {
		logger.println ("\n" + this + ".free()");

		logger.enterCall ();

		try
		{
			blob.free();
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		logger.println ("\n" + this + ".getBinaryStream(long pos, long length)");
		logger.println ("pos = " + pos);
		logger.println ("length = " + length);
		InputStream ret = null;

		logger.enterCall ();

		try
		{
			// This stream is never wrapped, even when logStreams is on, and the success line below
			// does not include it.
			ret = blob.getBinaryStream(pos, length);
		}
		catch (Throwable t)
		{
			logger.exitCall ();
			throw logger.sqlException (t);
		}

		logger.exitCall ();
		logger.println ("OK");
		return ret;
	}

	
}
