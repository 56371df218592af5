package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import macromedia.mysqlutil.Assertions;
import macromedia.mysqlutil.JvmVersion;

/** Parses character-delimited data. */
final class DelimitedParser
{
	/** The minimum working unit for a worker thread to handle. */
	class BufferSlot
	{
		/** The buffer, if the parsed source is text. */
		char[]                   chars;

		/** The buffer, if the parsed source is binary. */
		byte[]                   bytes;

		/** The number of elements valid data in the buffer. */
		int                      length;

		/** A lock for ensuring that only one worker thread operates on the slot
		 * at a time. */
		Semaphore                lock;
	}

	private final class BeginState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if (c == '/')
			{
				parser.markTokenStart();
				parser.currentState = parser.slashState;
			}
			else
			{
				// Steps back so that the same character is consumed again by the field-start
				// state.
				parser.rewind();
				parser.currentState = parser.fieldStartState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.resetTokenStart();
		}

		final void rejectEndOfInput ( )
		{
			// An end of input before any row has begun is accepted.
		}
	}

	/** A pool of output buffers for a data block. */
	class BufferPool
	{
		/** An array of buffers available for use. */
		Object[] slots;

		/** The number of buffers available for use. */
		int      capacity;

		/** The maximum size of a buffer. */
		int      slotSize;

		/** The number of buffers currently allocated in the pool */
		int      allocated;

		/** Creates a new buffer pool.
		 * 
		 * @param c The number of buffers available for use.
		 * @param s The maximum size of a buffer.
		 */
		BufferPool ( int c, int s )
		{
			capacity = c;
			slotSize = s;
			slots    = new Object[capacity];
			allocated = 0;
		}

		/** Retrieves a buffer from the pool.
		 * 
		 * @return If <code>null</code>, there are no more buffers available 
		 * to be allocated; else, a buffer to be populated.
		 */
		final Object take ( )
		{
			// Synchronized so that multiple worker threads do not acquire the same buffer.
			synchronized ( slots )
			{
				// Buffers that were returned are reused first; new ones are allocated only while
				// fewer than capacity exist.
				for ( int n = 0; n < capacity; n++ )
					if ( slots[n] != null )
					{
						// Return a previously created buffer.
						Object o = slots[n];
						slots[n] = null;
						return o;
					}
				if ( allocated < capacity )
				{
					Object o;
					if ( byteMode )
						o = new byte[slotSize];
					else
						o = new char[slotSize];
					++allocated;
					return o;
				}
			}
			return null;
		}
		
		/** Returns an allocated buffer to the pool, such that it can be used again. 
		 * 
		 * @param buffer The buffer to be returned to the pool.
		 */
		final void give ( Object buffer )
		{
			// Synchronized so that multiple worker threads do not put buffers in the pool
			// at the same time.
			synchronized ( slots )
			{
				// If every slot is full, the buffer is dropped and not kept in the pool.
				for ( int n = 0; n < capacity; n++ )
					if ( slots[n] == null )
					{
						slots[n] = buffer;
						break;
					}
			}
		}
	}

	/** This thread parses the rows read by the {@link ReadWorker}. */
	class ParseWorker
		extends Thread
	{
		/** Set to <code>true</code> when this worker should stop parsing. */
		boolean   done       = false;

		/** Set to <code>true</code> once the client thread may start reading 
		 * the parsed slots. */
		volatile boolean   finished   = false;

		/** An array of locks used to implement a round-robin of worker 
		 * threads. */
		Semaphore semaphores[];

		/** The maximum number of rows to parse, or -1 for no limit. */
		long      maxRows;

		ParseWorker ( long r )
		{
			maxRows = r;
			semaphores = new Semaphore[slotCount];

			for ( int n = 0; n < slotCount; n++ )
				semaphores[n] = new Semaphore(1);
		}
		public void run ( )
		{
			int       nextSemaphore = 0;
			int       rowsParsed    = 0;

			try
			{
				// The worker holds the semaphore of a slot while it fills it; the client acquires
				// the same semaphore before it reads the slot.
				acquireSemaphore(slotIndex);
				nextSemaphore = slotIndex;

				// Ensure that the first slot is complete.
				while ( readWorker.ready == false )
					;

				// Take the first slot from the read worker.
				currentSlot = readWorker.firstSlot();
				if ( byteMode )
					byteBuffer = currentSlot.bytes;
				else
					charBuffer = currentSlot.chars;
				bytesAvailable = currentSlot.length;
				// A first read of -1 without a read error means the input was empty: finished is
				// set with no status written, and the status keeps its default of 0, which is STATUS_EOF.
				if ( bytesAvailable == -1 )
				{
					checkReadError();
					releaseSemaphore(nextSemaphore);
					finished = true;
					return;
				}
				if ( hasNextRow() == false )
				{
					statuses[slotIndex] = STATUS_EOF;
					finished = true;
					releaseSemaphore(nextSemaphore);
					return;
				}
				// The first two rows are parsed before finished is set, so the client's first
				// readNextRow waits until at least the first row is ready.
				for ( int n = 0; n < blockCount; n++ )
					parseTo(n);
				checkLineEnd();
				statuses[slotIndex] = STATUS_OK;
				++rowsParsed;
				++slotIndex;

				acquireSemaphore(slotIndex);
				nextSemaphore = slotIndex;
				if ( hasNextRow() == false )
				{
					statuses[slotIndex] = STATUS_EOF;
					finished = true;
					releaseSemaphore(nextSemaphore);
					return;
				}
				for ( int n = 0; n < blockCount; n++ )
					parseTo(n);
				checkLineEnd();
				statuses[slotIndex] = STATUS_OK;
				++rowsParsed;
				++slotIndex;
				// The third slot is acquired before the client is let go, so the worker stays one
				// slot ahead of the client.
				acquireSemaphore(slotIndex);
				// At this point, two slots have been parsed.
				finished = true;
				while ( done == false )
				{
					// Allow the client thread to acquire this semaphore.
					releaseSemaphore(nextSemaphore);
					if ( hasNextRow() == false )
					{
						done = true;
						statuses[slotIndex] = STATUS_EOF;
						releaseSemaphore(slotIndex);
						break;
					}
					for ( int n = 0; n < blockCount; n++ )
						parseTo(n);
					checkLineEnd();
					statuses[slotIndex] = STATUS_OK;
					nextSemaphore = slotIndex;
					// With slotCount 5, slot 4 is followed by slot 0.
					if ( slotIndex + 1 == slotCount )
						slotIndex = 0;
					else
						++slotIndex;
					++rowsParsed;
					// A maxRows of -1 means no limit; when the limit is reached, the read worker
					// is told to stop and the worker releases its last slot.
					if ( maxRows == -1
					     ||
					     rowsParsed < maxRows
					   )
						acquireSemaphore(slotIndex);
					else
					{
						readWorker.eof = true;
						done = true;
						acquireSemaphore(slotIndex);
						statuses[slotIndex] = STATUS_EOF;
						releaseSemaphore(nextSemaphore);
						releaseSemaphore(slotIndex);
					}
				}
			}
			catch ( SQLException f )
			{
				// The error is stored in the slot being parsed, and both semaphores are released
				// so that the client can reach that slot and rethrow the error.
				statuses[slotIndex] = STATUS_ERROR;
				errors[slotIndex]   = f;
				releaseSemaphore(nextSemaphore);
				releaseSemaphore(slotIndex);
				finished = true;
			}
		}

		/** Allows the client thread to acquire the semaphore for the given slot. 
		 * 
		 * @param n The number of the semaphore to release.
		 */
		final void releaseSemaphore ( int n )
		{
			try
			{
				semaphores[n].release();
			}
			catch ( Exception g )
			{}
		}

		/** Blocks this worker thread until the client thread has exhausted 
		 * the given slot.
		 * 
		 * @param n The number of the semaphore to acquire. 
		 */
		final void acquireSemaphore ( int n )
		{
			try
			{
				semaphores[n].acquire();
			}
			catch ( Exception g )
			{}
		}
	} // end of ParseWorker
	
	/** This thread continually fills buffers until the data source is 
	 *  exhausted. */
	class ReadWorker
		extends Thread
	{
		/** Set to <code>true</code> when no buffer could be obtained; no 
		 * further slots are handed out. */
		boolean     stopped  = false;

		/** The number of slots available. */
		int         slotCount  = 5;

		/** The number of buffers in the pool. */
		int         slotsAhead = 20;

		/** The set of slots available to the worker. */
		BufferSlot  slots[];

		/** Set to <code>true</code> when the worker has reached the end of 
		 * data. */
		boolean     eof    = false;

		/** Set to <code>true</code> when the first slot is ready to be read 
		 *  by the client thread. */
		volatile boolean     ready  = false;

		/** The I/O error that ended reading, if any. */
		volatile IOException readError = null;

		/** The size of each buffer. */
		private int bufferSize;

		BufferPool  pool;

		/** The index of the next slot to fill up. */
		int         nextSlot = 1;

		ReadWorker ( long s )
		{
			// The buffer size is capped at Integer.MAX_VALUE because array lengths are int.
			if ( s > Integer.MAX_VALUE )
				bufferSize = Integer.MAX_VALUE;
			else
				bufferSize = (int)(s);

			pool = new BufferPool(slotsAhead, bufferSize);
		}

		/** Allocates all slots and their locks, and then fills slots until 
		 * the end of data or until no buffer is available. */
		public void run ( )
		{
			int         slotIndex = 0;
			BufferSlot  slot;

			slots = new BufferSlot[slotCount];
			for ( int n = 0; n < slotCount; n++ )
			{
				slots[n] = new BufferSlot();
				slots[n].lock = new Semaphore(1);
			}

			// The first two slots are filled before ready is set, so the parse worker can start on
			// slot 0.
			slot = fillSlot(slotIndex);
			readInto(slot);
			if ( eof == true )
			{
				ready = true;
				releaseSlot(slot);
				return;
			}
			++slotIndex;
			BufferSlot  priorSlot;

			slot = fillSlot(slotIndex);
			readInto(slot);
			if ( eof == true )
			{
				ready = true;
				releaseSlot(slot);
				return;
			}
			++slotIndex;
			priorSlot = slot;
			slot = fillSlot(slotIndex);

			// At this point, the first two slots have been filled.
			ready = true;
			while ( eof == false )
			{
				// The previous slot is released only after the next slot is locked, so the reader
				// always holds one slot ahead.
				releaseSlot(priorSlot);
				if ( slotIndex + 1 == slotCount )
					slotIndex = 0;
				else
					++slotIndex;
				priorSlot = slot;
				slot = fillSlot(slotIndex);
				if ( slot == null )
				{
					// No buffer became available in time.
					stopped = true;
					break;
				}
				// Reads into priorSlot, which has already been locked and given a buffer.
				readInto(priorSlot);
			}
			releaseSlot(priorSlot);
		}

		final BufferSlot firstSlot ( )
		{
			return slots[0];
		}

		final void releaseSlot ( BufferSlot slot )
		{
			try
			{
				slot.lock.release();
			}
			catch ( Exception f )
			{}
		}

		final BufferSlot nextFreeSlot ( )
		{
			if ( stopped == true )
				return null;
			BufferSlot slot = slots[nextSlot];
			try
			{
				slot.lock.acquire();
			}
			catch ( Exception g )
			{
				System.out.println("Failed to acquire lock.");
			}
			if ( nextSlot + 1 == slotCount )
				nextSlot = 0;
			else
				++nextSlot;
			return slot;
		}

		private final BufferSlot fillSlot ( int n )
		{
			BufferSlot slot = slots[n];
			try
			{
				slot.lock.acquire();
			}
			catch ( Exception f )
			{}
			Object buffer = pool.take();
			int timeouts = 0;
			while ( buffer == null )
			{
				++timeouts;
				try
				{
					// Waits up to 50 retries of 2 seconds (about 100 s) for the client to return a
					// buffer before giving up with null.
					Thread.sleep(2000);
				}
				catch ( Exception g )
				{}
				if ( timeouts <= 50 )
					buffer = pool.take();
				else
				{
					try
					{
						slot.lock.release();
					}
					catch ( Exception h )
					{}
					return null;
				}
			}

			if ( byteMode )
				slot.bytes = (byte[])buffer;
			else
				slot.chars = (char[])buffer;
			return slot;
		}

		private final void readInto ( BufferSlot slot )
		{
			try
			{
				int  bytesAdded;

				if ( byteMode ) {
					bytesAdded = inputStream.read(slot.bytes, 0, slot.bytes.length);
				} else {
					bytesAdded = reader.read(slot.chars, 0, slot.chars.length);
				}
				// -1 is stored as the slot length as well; readers of the slot take -1 to mean end
				// of data.
				if ( bytesAdded == -1 )
					eof = true;
				
				slot.length = bytesAdded;
			}
			catch ( IOException f )
			{
				readError = f;
				slot.length = -1;
				eof = true;
			}
		}

	}

	private final class BKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'B' || c == 'b' )
			{
				parser.incrementCell();
				parser.currentState = parser.fKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class BareFieldState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			parser.incrementDepth();
			parser.currentState = parser.quotedFieldState;
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class BraceCloseState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == ' ' || c == '\t' )
			{}
			else if ( c == '}' )
			{
				parser.currentState = parser.unquotedFieldState;
			}	
			else
			{
				parser.resetCounters();
				parser.currentState = parser.whitespaceRunState;
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class CrState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '\n' )
			{
				parser.currentState = parser.finalState;
			}
			else
			{
				expectedNewline(c);
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.closeToken(parser.slotIndex);
		}
	}

	private final class DKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'D' || c == 'd' )
			{
				parser.incrementCell();
				parser.currentState = parser.sKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class DTrailState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'D' || c == 'd' )
			{
				parser.incrementCell();
				parser.currentState = parser.dKeywordState;
			}
			else if ( c == ' ' || c == '\t' )
			{
				parser.incrementCell();
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class EKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'E' || c == 'e' )
			{
				parser.incrementCell();
				parser.currentState = parser.wsKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class FKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'F' || c == 'f' )
			{
				parser.incrementCell();
				parser.currentState = parser.iKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class FieldSeparatorState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '\n' )
			{
				parser.flushToken();
				parser.recordRow();
				parser.advanceLine();
				parser.currentState = parser.finalState;
			}
			else if ( c == ',' )
			{
				parser.flushToken();
				parser.recordRow();
				parser.currentState = parser.finalState;
			}
			else if ( c == '\r' )
			{
				parser.flushToken();
				parser.recordRow();
				parser.advanceLine();
				parser.currentState = parser.crState;
			}
			else if ( c == ' ' || c == '\t' )
			{
				parser.incrementRow();
			}	
			else
				parser.currentState = parser.whitespaceRunState;
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class FieldStartState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == ' ' || c == '\t' )
			{}
			else if ( c == ',' )
			{
				parser.flagBlockEnd();
				parser.currentState = parser.finalState;
			}
			else if ( c == '"' )
			{
				parser.currentState = parser.quoteStartState;
			}
			else if ( c == '{' )
			{
				parser.incrementCell();
				parser.markTokenStart();
				parser.currentState = parser.dTrailState;
			}
			else if ( c == '\n' )
			{
				parser.flagBlockEnd();
				parser.advanceLine();
				parser.currentState = parser.finalState;
			}
			else if ( c == '\r' )
			{
				parser.flagBlockEnd();
				parser.advanceLine();
				parser.currentState = parser.crState;
			}
			else
			{
				parser.markTokenStart();
				parser.currentState = parser.whitespaceRunState;
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.closeToken(parser.slotIndex);
		}
	}

	private final class FinalState
		extends ParserState
	{
		final void consume ( )
		{
			// Parsing loops check for the final state before calling consume, so this is never
			// reached.
			Assertions.check("No transitions exist from a final state.", false);
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			Assertions.check("An end of buffer is not applicable to a final state.", false);
		}
	}

	private final class IKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'I' || c == 'i' )
			{
				parser.incrementCell();
				parser.currentState = parser.lKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class LKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'L' || c == 'l' )
			{
				parser.incrementCell();
				parser.currentState = parser.eKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class LTrailState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'L' || c == 'l' )
			{
				parser.incrementCell();
				parser.currentState = parser.oKeywordState;
			}
			else if ( c == ' ' || c == '\t' )
			{
				parser.incrementCell();
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class LineFeedState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '\n' )
				parser.currentState = parser.beginState;
			else
				invalidChar(c);
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.resetTokenStart();
		}
	}

	private final class NewlineState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '\r' )
				parser.currentState = parser.lineFeedState;
			else if ( c == '\n' )
				parser.currentState = parser.beginState;
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.resetTokenStart();
		}

		final void rejectEndOfInput ( )
		{
			// An end of input within a comment is accepted.
		}
	}

	private final class OKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == 'O' || c == 'o' )
			{
				parser.incrementCell();
				parser.currentState = parser.bKeywordState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	abstract class ParserState
	{
		/** The parser that owns this state. */
		final DelimitedParser parser = DelimitedParser.this;

		protected void unexpectedChar ( char c )
			throws SQLException
		{
			String[] params = new String[2];
			params[0] = String.valueOf(parser.lineNumber);
			params[1] = String.valueOf(parser.blockIndex);
			throw parser.messages.createException(6152, params, "ParserError");
		}
		
		protected void expectedNewline ( char c )
			throws SQLException
		{
			String[] params = new String[1];
			params[0] = String.valueOf(parser.lineNumber);
			throw parser.messages.createException(6153, params, "ParserError");
		}
	
		protected void invalidChar ( char c )
			throws SQLException
		{
			String[] params = new String[1];
			params[0] = String.valueOf(parser.lineNumber);
			throw parser.messages.createException(6154, params, "ParserError");
		}
	
		abstract void consume ( )
	    throws SQLException;
	
		void handleEndOfBuffer ( )
			throws SQLException
		{
			if ( parser.threaded == false )
				parser.finishBlocks();
		}
	
		void rejectEndOfInput ( )
			throws SQLException
		{
			String[] params = new String[2];
			params[0] = String.valueOf(parser.lineNumber);
			params[1] = String.valueOf(parser.blockIndex);
			throw parser.messages.createException(6155, params, "ParserError");
		}
	}

	private final class QuoteEndState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '"' )
			{
				parser.flushToken();
				parser.currentState = parser.quotedValueState;
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class QuoteStartState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '"' )
			{
				parser.flushEmpty();
				parser.currentState = parser.quotedValueState;
			}
			else
			{
				parser.markTokenStart();
				parser.currentState = parser.quoteEndState;
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.closeToken(parser.slotIndex);
		}
	}

	private final class QuotedFieldState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '"' )
			{
				parser.currentState = parser.braceCloseState;
			}
			else
			{
				parser.incrementDepth();
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class QuotedTextState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == ' ' || c == '\t' )
			{
				parser.incrementCell();
			}
			else if ( c == '"' )
			{
				parser.incrementCell();
				parser.currentState = parser.bareFieldState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class QuotedValueState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '"' )
			{
				parser.markTokenStart();
				parser.currentState = parser.quoteEndState;
			}
			else if ( c == '\n' )
			{
				parser.advanceLine();
				parser.currentState = parser.finalState;
			}
			else if ( c == ',' )
				parser.currentState = parser.finalState;
			else if ( c == '\r' )
			{
				parser.advanceLine();
				parser.currentState = parser.crState;
			}
			else if ( c == ' ' || c == '\t' )
			{
				parser.currentState = parser.afterFieldState;
			}
			else
			{
				unexpectedChar(c);
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.closeToken(parser.slotIndex);
		}
	}

	/** A {@link ParserState} of the keyword scan inside braces. */
	private final class SKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == ' ' || c == '\t' )
			{
				parser.incrementCell();
				parser.currentState = parser.lTrailState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class SlashState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '/' )
			{
				parser.resetTokenStart();
				// A comment line leaves no value behind for this slot.
				parser.currentBlock.reset(parser.slotIndex);
				parser.currentState = parser.newlineState;
			}
			else
			{
				// A single slash is data: step back so that the whitespace-run state reads the
				// slash as the token's first character.
				parser.rewind();
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class UnquotedFieldState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '\n' )
			{
				parser.flushToken();
				parser.recordCell();
				parser.advanceLine();
				parser.currentState = parser.finalState;
			}
			else if ( c == ',' )
			{
				parser.flushToken();
				parser.recordCell();
				parser.currentState = parser.finalState;
			}
			else if ( c == '\r' )
			{
				parser.flushToken();
				parser.recordCell();
				parser.advanceLine();
				parser.currentState = parser.crState;
			}
			else if ( c == ' ' || c == '\t' )
			{
				parser.flushToken();
				parser.recordCell();
				parser.currentState = parser.afterFieldState;
			}
			else
			{
				unexpectedChar(c);
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class WhitespaceRunState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			// Consumes a whole run of unquoted characters in one call instead of one call per
			// character.
			do
			{
				char c;
				if (parser.byteMode)
					c = (char)parser.byteBuffer[parser.position];
				else
					c = parser.charBuffer[parser.position];
				boolean done = false;
				switch ( c )
				{
					case ' ':
						parser.startRow();
						parser.currentState = parser.fieldSeparatorState;
						done = true;
						break;
					case '\t':
						parser.startRow();
						parser.currentState = parser.fieldSeparatorState;
						done = true;
						break;
					case '\n':
						parser.flushToken();
						parser.advanceLine();
						parser.currentState = parser.finalState;
						done = true;
						break;
					case '\r':
						parser.flushToken();
						parser.advanceLine();
						parser.currentState = parser.crState;
						done = true;
						break;
					case ',':
						parser.flushToken();
						parser.currentState = parser.finalState;
						done = true;
						break;
				}
				++parser.position;
				// Stops at the end of the buffer so that the caller can save the partial token and
				// refill the buffer.
				if ( parser.position == parser.bytesAvailable )
					done = true;
				if ( done == true )
					break;
			} while ( true );
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class WsKeywordState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == ' ' || c == '\t' )
			{
				parser.incrementCell();
				parser.currentState = parser.quotedTextState;
			}
			else 
			{
				parser.currentState = parser.whitespaceRunState;
			}	
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.emitToken(parser.slotIndex);
		}
	}

	private final class AfterFieldState
		extends ParserState
	{
		final void consume ( )
			throws SQLException
		{
			char c;
			if (parser.byteMode)
				c = (char)parser.byteBuffer[parser.position];
			else
				c = parser.charBuffer[parser.position];
			if ( c == '\n' )
			{
				parser.advanceLine();
				parser.currentState = parser.finalState;
			}
			else if ( c == ',' )
			{
				parser.currentState = parser.finalState;
			}
			else if ( c == '\r' )
			{
				parser.advanceLine();
				parser.currentState = parser.crState;
			}
			else if ( c == ' ' || c == '\t' )
			{ }
			else
			{
				unexpectedChar(c);
			}
			++parser.position;
		}

		final void handleEndOfBuffer ( )
			throws SQLException
		{
			super.handleEndOfBuffer();
			parser.closeToken(parser.slotIndex);
		}
	}

	private static String footprint = "$Revision: #2 $";

	/** Slot status: the end of data has been reached. */
	static int STATUS_EOF   = 0;
	/** Slot status: the slot holds a parsed row. */
	static int STATUS_OK    = 1;
	/** Slot status: parsing the slot failed. */
	static int STATUS_ERROR = 2;
	/** The number of slots. */
	int        slotCount;
	/** The error raised for each slot, if any. */
	SQLException[]      errors     = null;
	/** The statuses of all slots tracked by a worker thread. */
	private int[]               statuses;
	/** The slot being filled by the parse worker. */
	int         slotIndex  = 0;
	/** The slot being read by the client thread. */
	int         workIndex  = 0;
	/** Set to <code>true</code> while rows are being counted. */
	boolean     countingRows = false;

	/** If true, then the given source is binary, not text. */
	private boolean     byteMode;
	/** Used for parsing, if the parsed source is text. */
	private char[]      charBuffer;
	/** The data source, if the parsed source is text. */
	private Reader      reader;
	/** Used for parsing, if the parsed source is binary. */
	private byte[]      byteBuffer;
	/** The data source, if the parsed source is binary. */
	private InputStream inputStream;
	/** The set of blocks that should receive the parser's data. */
	private BlockList   blockList;
	/** The number of blocks available as targets for the parser. */
	private int         blockCount;
	/** The size of the parse buffer. */
	private int         bufferLength;
	/** When true, previously written blocks are cleared rather than 
	 * completed at the end of a buffer. */
	private boolean     strictMode;
	/** The current state of the parser. */
	private ParserState currentState;
	/** The index of the current element in the current buffer. */
	private int         position;
	/** The number of elements the current buffer logically contains. */
	private int         bytesAvailable;
	/** The index of the current block. */
	private int         blockIndex;
	/** The current block into which the parser is running. */
	private BaseCsvColumn currentBlock;
	/** The index at which the current token begin scanning at. */
	private int         tokenStart;
	/** The length of the keyword part of the current brace-delimited cell. */
	private int         fieldIndex;
	/** The length of the quoted text of the current brace-delimited cell. */
	private int         depth;
	/** The number of whitespace characters after the current token. */
	private int         rowNumber;
	/** The number of the current line. */
	private int         lineNumber;
	/** Set to true only if the parser has not yet been called. */
	private boolean     firstCall;
	/** Represents the {@link ParserState} for the start of a row. */
	private ParserState beginState;
	/** Represents the {@link ParserState} for determining whether the parser 
	 * is at the beginning of a field. */
	private ParserState fieldStartState;
	/** Represents the {@link ParserState} for the scan of the LF after a CR. */
	private ParserState crState;
	/** Represents the {@link ParserState} for the scan of an LF that closes 
	 * a comment. */
	private ParserState lineFeedState;
	/** Represents the {@link ParserState} for the scan of the second slash 
	 * that opens a comment. */
	private ParserState slashState;
	/** Represents the {@link ParserState} for the whitespace after an 
	 * unquoted token. */
	private ParserState fieldSeparatorState;
	/** Represents the {@link ParserState} for the scan after the end 
	 * of a cell's data. */
	private ParserState afterFieldState;
	/** Represents the {@link ParserState} for the first character after the 
	 * opening quote of a quoted field. */
	private ParserState quoteStartState;
	/** Represents the {@link ParserState} for the first character of the 
	 * quoted text in a brace-delimited cell. */
	private ParserState bareFieldState;
	/** Represents the {@link ParserState} for the scan of the data of a 
	 * quoted cell. */
	private ParserState quoteEndState;
	/** Represents the {@link ParserState} for the scan of the quoted text in 
	 * a brace-delimited cell. */
	private ParserState quotedFieldState;
	/** Represents the {@link ParserState} for the scan of an unquoted token. */
	private ParserState whitespaceRunState;
	/** Represents the {@link ParserState} for the state at which the end of 
	 * a field has been reached and no further characters must be examined. */
	private ParserState finalState;
	/** Represents the {@link ParserState} for the character after a closing 
	 * quote. */
	private ParserState quotedValueState;
	/** Represents the {@link ParserState} for the scan of a double-slash 
	 * comment up to its line end. */
	private ParserState newlineState;
	/** A state of the keyword scan inside braces. */
	private ParserState dTrailState;
	/** A state of the keyword scan inside braces. */
	private ParserState dKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState sKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState lTrailState;
	/** A state of the keyword scan inside braces. */
	private ParserState oKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState bKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState fKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState iKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState lKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState eKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState wsKeywordState;
	/** A state of the keyword scan inside braces. */
	private ParserState quotedTextState;
	/** A state of the keyword scan inside braces. */
	private ParserState braceCloseState;
	/** A state of the keyword scan inside braces. */
	private ParserState unquotedFieldState;
	/** Creates the exceptions for parsing errors. */
	private ErrorFactory messages;
	ReadWorker  readWorker   = null;
	BufferSlot  currentSlot  = null;
	ParseWorker parseWorker  = null;
	/** Set to <code>true</code> if worker threads read and parse the data. */
	boolean     threaded;
	/** A buffer held by the first block until it can be returned to the 
	 * pool. */
	Object      pendingValue;
	/** Set to <code>null</code> or the buffer associated with the current 
	 * slot, if needed. */
	Object      heldBuffer;

	/** Creates a new parser that will direct parsing errors using the given 
	 * factory.
	 * 
	 * @param ii A reader or input stream to read source data from.
	 * @param bl A list of {@link BaseCsvColumn}s that will receive the parsed 
	 * data.
	 * @param messages A factory for errors.
	 */
	public DelimitedParser ( 
	              Object ii,
	              BlockList bl,
	              int b,
	              boolean strict,
	              ErrorFactory messages,
	              int sc,
	              long maxRows,
	              boolean disableThreading
	            )
	throws SQLException
	{
		this.messages = messages;
		slotCount     = sc;

		if ( ii instanceof Reader )
		{
			reader      = (Reader)ii;
			byteMode    = false;
		}
		else
		{
			inputStream = (InputStream)ii;
			byteMode    = true;
		}
		blockList       = bl;
		blockCount      = bl.size();
		statuses        = new int[slotCount];
		errors          = new SQLException[slotCount];
		strictMode      = strict;
		firstCall       = true;

		beginState          = new BeginState();
		fieldStartState     = new FieldStartState();
		crState             = new CrState();
		lineFeedState       = new LineFeedState();
		slashState          = new SlashState();
		fieldSeparatorState = new FieldSeparatorState();
		afterFieldState     = new AfterFieldState();
		quoteStartState     = new QuoteStartState();
		bareFieldState      = new BareFieldState();
		quoteEndState       = new QuoteEndState();
		quotedFieldState    = new QuotedFieldState();
		whitespaceRunState  = new WhitespaceRunState();
		finalState          = new FinalState();
		quotedValueState    = new QuotedValueState();
		newlineState         = new NewlineState();
		dTrailState =         new DTrailState();
		dKeywordState =       new DKeywordState();
		sKeywordState =       new SKeywordState();
		lTrailState =         new LTrailState();
		oKeywordState =       new OKeywordState();
		bKeywordState =       new BKeywordState();
		fKeywordState =       new FKeywordState();
		iKeywordState =       new IKeywordState();
		lKeywordState =       new LKeywordState();
		eKeywordState =       new EKeywordState();
		wsKeywordState =      new WsKeywordState();
		quotedTextState =     new QuotedTextState();
		braceCloseState =     new BraceCloseState();
		unquotedFieldState =  new UnquotedFieldState();

		// The worker threads need java.util.concurrent, which is the reason for the check against
		// JVM version 1.5.
		if (   
		       disableThreading == false
  		       &&
		       JvmVersion.getVersion() >= 1.5
  		   )
		{
			threaded = true;
			// The read worker is started before the parse worker because the parse worker spins
			// until the read worker's first slot is ready.
			readWorker = new ReadWorker(b);
			readWorker.start();
			parseWorker = new ParseWorker(maxRows);
			parseWorker.start();
		}
		else
		{
			threaded = false;
			if ( byteMode == true )
				byteBuffer = new byte[b];
			else
				charBuffer = new char[b];
			bufferLength = b;
		}
	}

	/** Releases the current slot and tells the worker threads to stop. */
	public void stop ( )
	{
		if ( threaded == true )
		{
			// Releases the client's slot and semaphore so that any worker blocked on them can wake
			// up and see the stop flags.
			readWorker.releaseSlot(currentSlot);
			readWorker.eof     = true;
			parseWorker.releaseSemaphore(workIndex);
			parseWorker.done  = true;
		}
	}

	/** Clears the start index at which the current token begin scanning at. */
	private final void resetTokenStart ( )
	{
		tokenStart = -1;
	}

	/** Clears the keyword and quoted text lengths of the current 
	 * brace-delimited cell. */
	private final void resetCounters ( )
	{
		fieldIndex = 0;
		depth      = 0;
	}

	/** Updates the start index at which the current token begin scanning at. */
	private final void markTokenStart ( )
	{
		tokenStart = position;
	}

	/** Counts one more whitespace character after the current token. */
	private final void incrementRow ( )
	{
		++rowNumber;
	}

	/** Counts one more character of the keyword part. */
	private final void incrementCell ( )
	{
		++fieldIndex;
	}

	/** Counts one more character of the quoted text. */
	private final void incrementDepth ( )
	{
		++depth;
	}

	/** Steps back one position in the current buffer. */
	private final void rewind ( )
	{
		--position;
	}

	/** Flushes the current cell data to the current block for the current 
	 * row. 
	 * @throws SQLException If a data error occurs.
	 */
	private final void flushToken ( )
	throws SQLException
	{
		if ( byteMode == true )
			currentBlock.storeBytes(slotIndex, byteBuffer, tokenStart, position - tokenStart);
		else
			currentBlock.storeChars(slotIndex, charBuffer, tokenStart, position - tokenStart);
		if ( threaded == true )
		{
			// A value kept by reference holds nothing here; a value copied into its own buffer (it
			// spanned a buffer end) keeps the read buffer in heldBuffer, and once such a value lies
			// in a different buffer, the earlier one goes back to the pool.
			int type = currentBlock.states[slotIndex];
			if ( type == BaseCsvColumn.STATE_RAW )
				heldBuffer = null;
			else if ( type == BaseCsvColumn.STATE_BUFFERED )
			{
				if ( byteMode )
				{
					if ( heldBuffer == null )
						heldBuffer = byteBuffer;
					else if ( heldBuffer != byteBuffer )
					{
						readWorker.pool.give(heldBuffer);
						heldBuffer = null;
					}
				}
				else
				{
					if ( heldBuffer == null )
						heldBuffer = charBuffer;
					else if ( heldBuffer != charBuffer )
					{
						readWorker.pool.give(heldBuffer);
						heldBuffer = null;
					}
				}
			}
		}
		resetTokenStart();
	}

	/** Increments the number of the current line, as the current cell is 
	 * the last on the current line. 
	 * @throws SQLException If the line ends before the last block.*/
	private final void advanceLine ( )
	throws SQLException
	{
		++lineNumber;
		// A line may end only at the last block; with 3 blocks a line end inside block 1 reports
		// "3" expected and "2" found.
		if ( blockIndex != blockCount-1 )
		{
			String[] params = new String[3];
			params[0] = String.valueOf(lineNumber);
			params[1] = String.valueOf(blockCount);
			params[2] = String.valueOf(blockIndex + 1);
			throw messages.createException(6151, params, "ParserError");
		}
	}

	/** Passes the count of whitespace after the token to the current block.*/
	private final void recordRow ( )
	{
		currentBlock.truncate(slotIndex, rowNumber);
	}

	/** Marks the current block's value as empty. */
	private final void flagBlockEnd ( )
	{
		currentBlock.closed[slotIndex] = true;
	}

	/** Sets the current block to the next one in the block list. */
	private final void nextBlock ( )
	{
		++blockIndex;
		if ( blockIndex < blockCount )
			currentBlock = blockList.buffers[blockIndex];
		else
			currentBlock = null;
	}

	/** Starts counting the whitespace after the current token.*/
	private final void startRow ( )
	{
		rowNumber = 1;
	}

	/** Passes the keyword and quoted text lengths to the current block and 
	 * clears them.*/
	private final void recordCell ( )
	throws SQLException
	{
		currentBlock.makeString(slotIndex, fieldIndex, depth);
		resetCounters();
	}

	/** Flushes an empty token value to the current block.*/
	private final void flushEmpty ( )
	throws SQLException
	{
		if ( byteMode == true )
			currentBlock.storeBytes(slotIndex, byteBuffer, 0, 0);
		else
			currentBlock.storeChars(slotIndex, charBuffer, 0, 0);
	}

	/** Returns the parser to the first block.*/
	private final void resetBlocks ( )
	{
		for ( int n = 0; n < blockCount; n++ )
			blockList.buffers[n].reset(slotIndex);
		blockIndex   = 0;
		currentBlock = blockCount > 0? blockList.buffers[0] : null;
		resetTokenStart();
		resetCounters();
	}

	/** Notifies all previously written-to blocks that they are complete. */
	private final void finishBlocks ( )
	throws SQLException
	{
		// Only blocks before the current one are done; strict mode clears them, so a partial row
		// leaves no data behind.
		for ( int n = 0; n < blockIndex; n++ )
			if ( strictMode == true )
				blockList.buffers[n].reset(slotIndex);
			else
				blockList.buffers[n].flushToBuffer(slotIndex);
	}

	/** Passes the part of the current token in this buffer to the given 
	 * slot's block data; the token continues at the start of the next buffer.
	 * 
	 * @throws SQLException If a data error occurs.
	 */
	private final void emitToken ( int n )
	throws SQLException
	{
		boolean hold = false;
		// A buffer can be handed back only when this token takes up the whole buffer, from index 0
		// to bytesAvailable, and the block copies it (the token goes on from an earlier buffer).
		if (   
		       threaded == true
		       &&
		       currentBlock.states[n] == BaseCsvColumn.STATE_BUFFERED
		       &&
		       tokenStart == 0
		       &&
		       position - tokenStart == bytesAvailable
		   )
			hold = true;

		if ( byteMode == true )
		{
			currentBlock.writeBytes(n, byteBuffer, tokenStart, position - tokenStart);
			if ( hold == true )
				readWorker.pool.give(byteBuffer);
		}
		else
		{
			currentBlock.writeChars(n, charBuffer, tokenStart, position - tokenStart);
			if ( hold == true )
				readWorker.pool.give(charBuffer);
		}
		// The rest of the token starts at index 0 of the next buffer.
		tokenStart = 0;
	}

	/** Closes the token belonging to the given slot, but does not perform 
	 * another emission.*/
	private final void closeToken ( int n )
	throws SQLException
	{
		// The slot is completed without appending anything, because the token had no characters
		// left in this buffer.
		currentBlock.flushToBuffer(n);
		tokenStart = -1;		
	}

	/** Returns the buffers of the given slot's blocks to the pool, where no 
	 * longer needed. */
	private final void transferHeld ( int n )
	{
		// Called before the slot is handed back to the parse worker: values kept by reference give
		// their read buffer to the pool once it differs from the one held, and copied values drop
		// their own buffer.
		for ( int m = 0; m < blockCount; m++ )
		{
			BaseCsvColumn block = blockList.buffers[m];
			if ( block.states[n] == BaseCsvColumn.STATE_RAW )
			{
				if ( pendingValue == null )
				{
					pendingValue = block.getData(n);
				}
				else if ( block.getData(n) == null )
				{}
				else if ( pendingValue != block.getData(n) )
				{
					readWorker.pool.give(pendingValue);
					pendingValue = block.getData(n);
					block.clearData(n);
				}
			}
			else if ( block.states[n] == BaseCsvColumn.STATE_BUFFERED )
			{
				block.resetBuffer(n);
				block.clearBuffer(n);
			}
		}
	}

	/** Captures the next set of values into the blocks.
	 * 
	 * @return -1 at the end of data; else, the slot number.
	 * @throws SQLException If a data error occurs.
	 */
	final int readNextRow ( )
	throws SQLException
	{
		// In threaded mode the rows are parsed ahead by the parse worker; this thread only hands
		// out slots that the worker has finished and has released.
		if ( threaded == true )
		{
			if ( firstCall == true )
			{
				firstCall = false;
				// Busy-wait until the parse worker has parsed the first slots.
				while ( parseWorker.finished == false )
					;
				// The first block's buffer for slot 0 is kept so that transferHeld can later tell
				// when a different buffer has taken its place and the old one can go back to the
				// pool.
				BaseCsvColumn block = blockList.buffers[0];
				if ( block.states[0] == BaseCsvColumn.STATE_RAW )
					pendingValue = block.getData(0);
				if ( statuses[workIndex] == STATUS_OK )
					return workIndex;
				else if ( statuses[workIndex] == STATUS_EOF )
					return -1;
				else
				{
					throw errors[workIndex];
				}
			}
			else
			{
				// Slot indexes wrap around: with slotCount 5 the sequence is 0,1,2,3,4,0,1,...
				int oldWorkIndex = workIndex;
				if ( workIndex + 1 == slotCount )
					workIndex = 0;
				else
					++workIndex;
				// Acquire the next slot before giving the old one back, so the parse worker can
				// never overwrite the slot the client has just moved away from while it is still
				// being checked.
				parseWorker.acquireSemaphore(workIndex);
				// Buffers of the old row must be moved out or copied before its semaphore is
				// released, because the parse worker reuses that slot index right after the
				// release.
				transferHeld(oldWorkIndex);
				parseWorker.releaseSemaphore(oldWorkIndex);
				int retValue = -1;
				if ( statuses[workIndex] == STATUS_OK )
					retValue = workIndex;
				else if ( statuses[workIndex] == STATUS_EOF )
					retValue = -1;
				else
				{
					throw errors[workIndex];
				}
				return retValue;
			}
		}
		else
		{
			// In unthreaded mode a single buffer is reused, so every row is parsed right here on
			// the client thread.
			if ( firstCall == true )
			{
				firstCall = false;
			}
			else
			{
				// If the end of the previous row was not parsed, finish up.
				if ( blockIndex < blockList.size() )
				{
					parseTo(blockList.size()-1);
				}
				else if ( position != 0 )
					checkLineEnd();
			}
			// Every block's slot is cleared and parsing starts again at block 0 for each new row.
			resetBlocks();
	
			currentState = beginState;
	
			// Scan until the first field of the next row begins or the end 
			// of the stream is reached.
			do
			{
				// Once the buffer is used up, the current state first saves any partial token and
				// only then is the buffer refilled, since a refill overwrites the data that the
				// token points at.
				if ( position == bytesAvailable )
				{
					currentState.handleEndOfBuffer();
					try
					{
						if ( byteMode )
						{
							bytesAvailable = inputStream.read(byteBuffer, 0, byteBuffer.length);
						}
						else
							bytesAvailable = reader.read(charBuffer, 0, charBuffer.length);
						
					}
					catch ( IOException eiox )
					{
						throw new SQLException(eiox.getMessage());
					}
					// At end of input a state that is in the middle of a row throws an error; only
					// the begin and comment states accept it.
					if ( bytesAvailable == -1 )
					{
						currentState.rejectEndOfInput();
						return -1;
					}
					position      = 0;
				}
				else
				{
					currentState.consume();
				}
			} while ( currentState != fieldStartState
					  &&
					  currentState != whitespaceRunState
					);
			// When rows are being counted, countRows parses the blocks itself one at a time,
			// adding blocks as it goes.
			if ( countingRows == false )
			{
				for ( int n = 0; n < blockCount; n++ )
					parseTo(n);
				// A position of 0 means the row ended exactly at the end of a buffer, and in that
				// case the character before it cannot be checked.
				if ( position != 0 )
					checkLineEnd();
			}
		}
		return 0;
	}

	/** Scans to the start of the next row, taking buffers from the read 
	 * worker.
	 * 
	 * @return <code>false</code> at the end of data.
	 */
	final boolean hasNextRow ( )
	throws SQLException
	{
		// Used only by the parse worker; it works like the row-start scan in readNextRow, but
		// takes its buffers from the read worker's slots.
		resetBlocks();

		currentState = beginState;

		do
		{
			if ( position == bytesAvailable )
			{
				currentState.handleEndOfBuffer();
				// Blocks until the read worker has released the next slot; null means the read
				// worker gave up waiting for a free pool buffer.
				BufferSlot slot = readWorker.nextFreeSlot();
				if ( slot == null )
					throw messages.createException(6180);
				// The old slot is released only after the new one is held, so the read worker
				// never refills the slot whose data the parser is still reading.
				readWorker.releaseSlot(currentSlot);
				currentSlot = slot;
				if ( byteMode )
					byteBuffer = currentSlot.bytes;
				else
					charBuffer = currentSlot.chars;
				bytesAvailable = currentSlot.length;
				// A slot length of -1 means the read worker reached end of data while filling that
				// slot.
				if (   
				       bytesAvailable == -1
				   )
				{
					checkReadError();
					currentState.rejectEndOfInput();
					return false;
				}
				position = 0;
			}
			else
			{
				currentState.consume();
			}
		} while ( currentState != fieldStartState
				  &&
				  currentState != whitespaceRunState
				);
		if ( position != 0 && currentState == fieldStartState )
			checkLineEnd();
		return true;
	}

	/** Throws the I/O error that ended the read worker's reading, if any. */
	private final void checkReadError ( )
	throws SQLException
	{
		if ( threaded == true && readWorker.readError != null )
			throw new SQLException(readWorker.readError.getMessage());
	}

	/**
	 * Requires position >= 1. The character just consumed must be an LF; a CR alone, or any other
	 * character, raises error 6153 with a 1-based line number.
	 */
	private final void checkLineEnd ( )
	throws SQLException
	{
		char c;
		if ( byteMode )
			c = (char)byteBuffer[position-1];
		else
			c = charBuffer[position-1];
		if ( c != '\n' )
		{
			String[] params = new String[1];
			params[0] = String.valueOf(lineNumber + 1);
			throw messages.createException(6153, params, "ParserError");
		}
	}

	/**
	 * Parses fields until block n has been filled; the blocks are filled in order and each field
	 * ends in the final state.
	 */
	final void parseTo ( int n )
	throws SQLException
	{
		// blockIndex goes up by one for each finished field, so parseTo(2) starting at block 0
		// parses three fields.
		while ( blockIndex <= n )
		{
			do
			{
				if ( position == bytesAvailable )
				{
					currentState.handleEndOfBuffer();
					if ( threaded == true )
					{
						BufferSlot slot = readWorker.nextFreeSlot();
						if ( slot == null )
							throw messages.createException(6180);
						readWorker.releaseSlot(currentSlot);
						currentSlot = slot;
						if ( byteMode )
							byteBuffer = currentSlot.bytes;
						else
							charBuffer = currentSlot.chars;
						bytesAvailable = currentSlot.length;
					}
					else
					{
						try
						{
							if ( byteMode )
							{
								bytesAvailable = inputStream.read(byteBuffer, 0, byteBuffer.length);
							}
							else
								bytesAvailable = reader.read(charBuffer, 0, charBuffer.length);
						}
						catch ( IOException eiox )
						{
							throw new SQLException(eiox.getMessage());
						}
					}
					// After rejectEndOfInput has thrown in a mid-row state, this continue is
					// reached only by states that accept end of input.
					if ( bytesAvailable == -1 )
					{
						checkReadError();
						currentState.rejectEndOfInput();
						continue;
					}
					position = 0;
				}
				else if ( currentState == whitespaceRunState )
				{
					// Scans the unquoted token one character at a time until a separator is found
					// or the buffer runs out; the token's text runs from tokenStart up to the
					// separator.
					do
					{
						char c;
						if (byteMode)
							c = (char)byteBuffer[position];
						else
							c = charBuffer[position];
						boolean done = false;
						switch ( c )
						{
							case ' ':
								startRow();
								currentState = fieldSeparatorState;
								done = true;
								break;
							case '\t':
								startRow();
								currentState = fieldSeparatorState;
								done = true;
								break;
							case '\n':
								flushToken();
								advanceLine();
								currentState = finalState;
								done = true;
								break;
							case '\r':
								flushToken();
								advanceLine();
								currentState = crState;
								done = true;
								break;
							case ',':
								flushToken();
								currentState = finalState;
								done = true;
								break;
						}
						++position;
						if ( position == bytesAvailable )
							done = true;
						if ( done == true )
							break;
					} while ( true );
				}
				else if ( currentState == fieldSeparatorState )
				{
					char c;
					if (byteMode)
						c = (char)byteBuffer[position];
					else
						c = charBuffer[position];
					switch ( c )
					{
						case '\n':
							flushToken();
							recordRow();
							advanceLine();
							currentState = finalState;
							break;
						case ',':
							flushToken();
							recordRow();
							currentState = finalState;
							break;
						case '\r':
							flushToken();
							recordRow();
							advanceLine();
							currentState = crState;
							break;
						case ' ':
						case '\t':
							incrementRow();
							break;
						default:
							currentState = whitespaceRunState;
					}
					++position;
				}
				else if ( currentState == fieldStartState )
				{
					char c;
					if (byteMode)
						c = (char)byteBuffer[position];
					else
						c = charBuffer[position];
					switch ( c )
					{
						case ',':
							flagBlockEnd();
							currentState = finalState;
							break;
						case '\n':
							flagBlockEnd();
							advanceLine();
							currentState = finalState;
							break;
						case '\r':
							flagBlockEnd();
							advanceLine();
							currentState = crState;
							break;
						case '"':
							currentState = quoteStartState;
							break;
						case ' ':
						case '\t':
							break;
						case '{':
							incrementCell();
							markTokenStart();
							currentState = dTrailState;
							break;
						default:
							markTokenStart();
							currentState = whitespaceRunState;
					}
					++position;
				}
				else
					currentState.consume();
			} while ( currentState != finalState );
			// When the last block is passed, currentBlock becomes null; the caller must not parse
			// further into the same row.
			nextBlock();
			currentState = fieldStartState;
		}
	}

	/** Parses the rows of the source until an error ends the scan and 
	 * returns the number of rows counted. */
	final int countRows ( )
	{
		// Starts at 1 because readNextRow has already scanned to the first field; each pass adds
		// one block and parses one more field.
		int rowCount = 1;
		try
		{
			countingRows = true;
			readNextRow();
			while ( true )
			{
				blockList.addDescriptor();
				blockCount = blockList.size();
				parseTo(rowCount-1);
				++rowCount;
			}
		}
		catch ( SQLException f )
		{
			// The scan ends only by an exception, whether end of input in mid-field or a line-end
			// check, so the count is returned from the catch.
			return rowCount;
		}
	}
} // end of DelimitedParser
