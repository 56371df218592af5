package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import macromedia.informixutil.Assert;
import macromedia.informixutil.SecurityUtil;

/**
 * The parser reads rows of fields separated by commas from a character or
 * byte stream. Fields may be surrounded by spaces and tabs, may be enclosed in
 * double quotes, or may be given as a brace-delimited token. Rows starting
 * with two slashes are skipped as comment lines. Each token is stored in the
 * column of the current field, and every row must end with a newline and hold
 * exactly the expected number of fields. When threading is on, one thread
 * reads buffer blocks from the stream and another parses them into row slots.
 */
final class DelimitedParser
{
	private static String footprint = "$Revision: #2 $";

	/**
	 * Control information for the buffer reader thread.
	 */
	ReadThread readThread;
	/**
	 * The buffer block currently being parsed.
	 */
	BufferBlock currentBlock;
	/**
	 * True if threading is "on".
	 */
	boolean threaded;
	/**
	 * Control information for the parser thread.
	 */
	ParseThread parseThread;
	/**
	 * Number of row slots used for parsing.
	 */
	int blockCount;
	/**
	 * Empty status on a parse operation.
	 */
	static int STATUS_EMPTY = 0;
	/**
	 * Successful status on a parse operation.
	 */
	static int STATUS_OK = 1;
	/**
	 * Error has occurred on a parse operation.
	 */
	static int STATUS_ERROR = 2;
	/**
	 * Status values array for parsing blocks.
	 */
	private int[] statuses;
	/**
	 * Exceptions generated during parsing.
	 */
	SQLException[] errors = null;
	/**
	 * current buffer index for parsing blocks.
	 */
	int bufferIndex;
	/**
	 * current read index.
	 */
	int readIndex;
	/**
	 * Pending buffer, which must be returned to a pool after use.
	 */
	Object pendingBuffer;
	/**
	 * Pending column value, which is returned to the pool when it is replaced.
	 */
	Object pendingValue;
	/**
	 * True when performing count-only lexer operations.
	 */
	boolean countingOnly = false;
	/**
	 * When true, arrays of bytes from a byte stream are parsed. When false,
	 * arrays of characters from a character stream are parsed.
	 */
	private boolean byteMode;
	/**
	 * A reference to the array of characters used for character stream input.
	 */
	private char[] charBuffer;
	/**
	 * The reader used for character input.
	 */
	private Reader reader;
	/**
	 * A reference to the array of bytes used for byte stream input.
	 */
	private byte[] byteBuffer;
	/**
	 * The input stream used for binary input.
	 */
	private InputStream inputStream;
	/**
	 * A collection of columns to which tokens are stored as fields of the
	 * current row. The column of the current field is tracked by an index.
	 * Accessing the "next" field is accomplished by incrementing the current
	 * index.
	 */
	private CsvColumnList fieldTable;
	/**
	 * The number of columns in the result set.
	 */
	private int fieldCount;
	/**
	 * Selects whether fields already read are restarted or cleared when the
	 * end of a buffer is reached.
	 */
	private boolean headerMode;
	/**
	 * The current state of the lexer.
	 */
	private ParserState state;
	/**
	 * The size of the internal buffer.
	 */
	private int bufferSize;
	/**
	 * The current position within the buffer.
	 */
	private int bufferPos;
	/**
	 * The number of valid characters in the buffer, or -1 at the end of input.
	 */
	private int bufferLimit;
	/**
	 * The field index in the current row.
	 */
	private int fieldIndex;
	/**
	 * The column of the current field.
	 */
	private BaseCsvColumn currentField;
	/**
	 * The start of a token in the input buffer, or -1 if the token start is not
	 * defined.
	 */
	private int tokenStart;
	/**
	 * The token count kept for brace-delimited tokens.
	 */
	private int tokenCount;
	/**
	 * The token length kept for brace-delimited tokens.
	 */
	private int tokenLength;
	/**
	 * The length of a run of whitespace characters after a value.
	 */
	private int runLength;
	/**
	 * The current line number within the source file.
	 */
	private int lineNumber;
	/**
	 * The first read flag for performing an initial read on the stream.
	 */
	private boolean firstRead;
	private ParserState startState;
	private ParserState fieldStartState;
	private ParserState lineEndState;
	private ParserState newlineState;
	private ParserState slashState;
	private ParserState spaceAfterFieldState;
	private ParserState unquotedEndState;
	private ParserState quotedBodyState;
	private ParserState escapeState;
	private ParserState quoteCloseState;
	private ParserState quoteOpenState;
	private ParserState valueScanState;
	private ParserState finalState;
	private ParserState quoteStartState;
	private ParserState crState;
	private ParserState dKeywordState;
	private ParserState rKeywordState;
	private ParserState sKeywordState;
	private ParserState tKeywordState;
	private ParserState uKeywordState;
	private ParserState vKeywordState;
	private ParserState wKeywordState;
	private ParserState xKeywordState;
	private ParserState yKeywordState;
	private ParserState exponentState;
	private ParserState nKeywordState;
	private ParserState oKeywordState;
	private ParserState closingBraceState;
	private ParserState unquotedValueState;
	/**
	 * An error factory for this lexer class.
	 */
	private ErrorBuilder errorFactory;

	/**
	 * Initializes a lexer from a character or binary input stream that
	 * implements Reader or InputStream, respectively. The lexer will create a
	 * buffer of the specified size for I/O.
	 * 
	 * @param source
	 *            Reader or InputStream class that implements the data stream.
	 * @param fields
	 *            The column container for this lexer.
	 * @param bufSize
	 *            The size of the I/O buffer used for reading data.
	 * @param header
	 *            A flag selecting how fields are finished at a buffer end.
	 * @param eb
	 *            The error factory for this lexer class.
	 * @param blocks
	 *            The number of blocks allowed.
	 * @param maxRows
	 *            The maximum rows.
	 * @param unthreaded
	 *            A flag indicating whether or not an unthreaded parse is
	 *            performed.
	 * @throws SQLException
	 *             An error occurred.
	 */
	public DelimitedParser(Object source, CsvColumnList fields, int bufSize,
			boolean header, ErrorBuilder eb, int blocks, long maxRows,
			boolean unthreaded)
			throws SQLException
	{
		bufferIndex = 0;
		readIndex = 0;
		readThread = null;
		currentBlock = null;
		parseThread = null;
		errorFactory = eb;
		blockCount = blocks;
		// class cast determines mode according to the type of the stream
		if (source instanceof java.io.Reader)
		{
			reader = (java.io.Reader)source;
			byteMode = false;
		}
		else
		{
			inputStream = (InputStream)source;
			byteMode = true;
		}
		fieldTable = fields;
		fieldCount = fieldTable.size();
		statuses = new int[blockCount];
		errors = new SQLException[blockCount];
		headerMode = header;
		firstRead = true;
		startState = new CommentStartState();
		fieldStartState = new FieldStartState();
		lineEndState = new LineEndState();
		newlineState = new NewlineAfterQuoteState();
		slashState = new SlashState();
		spaceAfterFieldState = new TrailingSpaceState();
		unquotedEndState = new UnquotedEndState();
		quotedBodyState = new QuotedBodyState();
		escapeState = new EscapeState();
		quoteCloseState = new QuoteEndState();
		quoteOpenState = new QuotedValueState();
		valueScanState = new ValueScanState();
		finalState = new FinalState();
		quoteStartState = new QuoteStartState();
		crState = new CrState();
		dKeywordState = new DTailState();
		rKeywordState = new DKeywordState();
		sKeywordState = new SpaceSkipState();
		tKeywordState = new NullKeywordState();
		uKeywordState = new OKeywordState();
		vKeywordState = new BKeywordState();
		wKeywordState = new FKeywordState();
		xKeywordState = new IKeywordState();
		yKeywordState = new LKeywordState();
		exponentState = new ExponentState();
		nKeywordState = new SeparatorState();
		oKeywordState = new QuotedStartState();
		closingBraceState = new ClosingBraceState();
		unquotedValueState = new UnquotedValueState();
		// test unthreaded parse mode
		if (unthreaded == false && SecurityUtil.getJavaVersion() >= 1.5)
		{
			threaded = true;
			readThread = new ReadThread(bufSize);
			readThread.start();
			parseThread = new ParseThread(maxRows);
			parseThread.start();
		}
		else
		{
			threaded = false;
			// create I/O buffer
			if (byteMode)
			{
				byteBuffer = new byte[bufSize];
			}
			else
			{
				charBuffer = new char[bufSize];
			}
			bufferSize = bufSize;
		}
	}

	/*
	 * This method is used in the case of errors to release any blocks that
	 * might depend on the parse thread.
	 */
	public void flushBlocks()
	{
		if (threaded)
		{
			// unlock the current block and inform the parser of the EOF
			// condition
			readThread.unlockBlock(currentBlock);
			readThread.eof = true;
			parseThread.releaseSemaphore(readIndex);
			parseThread.stopped = true;
		}
	}

	private final void clearTokenStart()
	{
		tokenStart = -1;
	}

	private final void resetCounters()
	{
		tokenCount = 0;
		tokenLength = 0;
	}

	private final void markTokenStart()
	{
		tokenStart = bufferPos;
	}

	private final void incrementRunLength()
	{
		runLength++;
	}

	private final void incrementTokenCount()
	{
		tokenCount++;
	}

	private final void incrementTokenLength()
	{
		tokenLength++;
	}

	/**
	 * Every step() advances one position after it runs, so this makes the net movement zero and
	 * the character is handled again by the next state.
	 */
	private final void unreadChar()
	{
		bufferPos--;
	}

	// emit token into current buffer
	private final void emitToken() throws SQLException
	{
		// assign token to value or buffer
		if (byteMode)
		{
			currentField.setBytes(bufferIndex, byteBuffer, tokenStart,
					bufferPos - tokenStart);
		}
		else
		{
			currentField.setChars(bufferIndex, charBuffer, tokenStart,
					bufferPos - tokenStart);
		}
		if (threaded)
		{
			int kind = currentField.states[bufferIndex];
			if (kind == BaseCsvColumn.EMPTY_STATE)
			{
				pendingBuffer = null;
			}
			else if (kind == BaseCsvColumn.BUFFERED_STATE)
			{
				if (byteMode)
				{
					if (pendingBuffer == null)
					{
						pendingBuffer = byteBuffer;
					}
					else if (pendingBuffer != byteBuffer)
					{
						readThread.pool.returnBuffer(pendingBuffer);
						pendingBuffer = null;
					}
				}
				else
				{
					if (pendingBuffer == null)
					{
						pendingBuffer = charBuffer;
					}
					else if (pendingBuffer != charBuffer)
					{
						readThread.pool.returnBuffer(pendingBuffer);
						pendingBuffer = null;
					}
				}
			}
		}
		// clear token start
		clearTokenStart();
	}

	// increment the line number and check the number of fields in the row
	private final void checkLineEnd() throws SQLException
	{
		lineNumber = lineNumber + 1;
		if (fieldIndex != fieldCount - 1)
		{
			throw errorFactory.newSqlException(6151,
					new String[]
					{String.valueOf(lineNumber), String.valueOf(fieldCount),
							String.valueOf(fieldIndex + 1)},
					"ParserError");
		}
	}

	private final void emitRun()
	{
		currentField.trimData(bufferIndex, runLength);
	}

	private final void markQuoted()
	{
		currentField.quoted[bufferIndex] = true;
	}

	// advance to next field
	private final void advanceField()
	{
		fieldIndex++;
		if (fieldIndex < fieldCount)
		{
			currentField = fieldTable.columns[fieldIndex];
		}
		else
		{
			currentField = null;
		}
	}

	/**
	 * The run starts at 1 because the whitespace character that began it has already been seen, so
	 * "a  ," gives a run of 2.
	 */
	private final void resetRunLength()
	{
		runLength = 1;
	}

	private final void emitCounts() throws SQLException
	{
		currentField.decodeString(bufferIndex, tokenCount, tokenLength);
		resetCounters();
	}

	private final void emitEmptyToken() throws SQLException
	{
		if (byteMode)
		{
			currentField.setBytes(bufferIndex, byteBuffer, 0, 0);
		}
		else
		{
			currentField.setChars(bufferIndex, charBuffer, 0, 0);
		}
	}

	// reset current row
	private final void resetRow()
	{
		for (int index = 0; index < fieldCount; index++)
		{
			fieldTable.columns[index].resetColumn(bufferIndex);
		}
		fieldIndex = 0;
		if (fieldCount > 0)
		{
			currentField = fieldTable.columns[0];
		}
		else
		{
			currentField = null;
		}
		clearTokenStart();
		resetCounters();
	}

	// finish current row
	private final void finishFields() throws SQLException
	{
		for (int index = 0; index < fieldIndex; index++)
		{
			if (headerMode)
			{
				fieldTable.columns[index].resetColumn(bufferIndex);
			}
			else
			{
				fieldTable.columns[index].flushToBuffer(bufferIndex);
			}
		}
	}

	// end current field
	private final void endField(int index) throws SQLException
	{
		currentField.flushToBuffer(index);
		tokenStart = -1;
	}

	// emit a field value
	private final void emitField(int index) throws SQLException
	{
		boolean free = false;
		// we're using threaded mode and collecting buffers?
		if (threaded)
		{
			int kind = currentField.states[index];
			// only values which are a complete buffer can be free'd
			if (kind == BaseCsvColumn.BUFFERED_STATE && tokenStart == 0 &&
					bufferPos - tokenStart == bufferLimit)
			{
				// the buffer block can be free'd
				free = true;
			}
		}
		// assign field to value or buffer
		if (byteMode)
		{
			currentField.appendBytes(index, byteBuffer, tokenStart, bufferPos
					- tokenStart);
			if (free == true)
			{
				// free byte buffer
				readThread.pool.returnBuffer(byteBuffer);
			}
		}
		else
		{
			currentField.appendChars(index, charBuffer, tokenStart, bufferPos
					- tokenStart);
			if (free == true)
			{
				// free char buffer
				readThread.pool.returnBuffer(charBuffer);
			}
		}
		// the token continues at the start of the next buffer
		tokenStart = 0;
	}

	// propagate a value to the other fields in the row
	private final void propagateValue(int index)
	{
		for (int col = 0; col < fieldCount; col++)
		{
			BaseCsvColumn column = fieldTable.columns[col];
			if (column.states[index] == BaseCsvColumn.EMPTY_STATE)
			{
				if (pendingValue == null)
				{
					pendingValue = column.getChars(index);
				}
				else if (column.getChars(index) != null)
				{
					if (pendingValue != column.getChars(index))
					{
						// return the current buffer for re-use
						readThread.pool.returnBuffer(pendingValue);
						pendingValue = column.getChars(index);
						// clear value reference location
						column.clearChars(index);
					}
				}
			}
			else if (column.states[index] == BaseCsvColumn.BUFFERED_STATE)
			{
				column.resetBuffer(index);
				column.clearBuffer(index);
			}
		}
	}

	// read a row
	final int readNext() throws SQLException
	{
		// In threaded mode, the return value is the slot index of the row, or -1 at the end. In
		// unthreaded mode it is 0 for a row, or -1 at the end.
		if (threaded)
		{
			// is this the start of reading?
			if (firstRead)
			{
				// start reading state
				firstRead = false;
				// wait for parse thread to parse the first two rows
				while (parseThread.done == false)
				{
				}
				BaseCsvColumn column = fieldTable.columns[0];
				if (column.states[0] == BaseCsvColumn.EMPTY_STATE)
				{
					pendingValue = column.getChars(0);
				}
				// check status
				if (statuses[readIndex] == STATUS_OK)
				{
					return readIndex;
				}
				else if (statuses[readIndex] == STATUS_EMPTY)
				{
					return -1;
				}
				else
				{
					throw errors[readIndex];
				}
			}
			else
			{
				// The slot being left is index. The next slot is locked before values of the old
				// slot are propagated and its lock is released, so the parser cannot reuse the old
				// slot while it is still being read. With blockCount 3, readIndex moves 0, 1, 2,
				// 0.
				int index = readIndex;
				// index logic
				if (readIndex + 1 == blockCount)
				{
					readIndex = 0;
				}
				else
				{
					readIndex++;
				}
				int id = -1;
				parseThread.acquireSemaphore(readIndex);
				// value handling
				propagateValue(index);
				parseThread.releaseSemaphore(index);
				// check status
				if (statuses[readIndex] == STATUS_OK)
				{
					id = readIndex;
				}
				else if (statuses[readIndex] == STATUS_EMPTY)
				{
					id = -1;
				}
				else
				{
					throw errors[readIndex];
				}
				return id;
			}
		}
		else
		{
			// every read, including terminal reads, is preceded by a reset
			if (firstRead)
			{
				// there is no previous row to finish before the first read
				firstRead = false;
			}
			else
			{
				if (fieldIndex < fieldTable.size())
				{
					// skip to the end of the row
					parseUpTo(fieldTable.size() - 1);
				}
				// the previous row must have ended with a newline
				else if (bufferPos != 0)
				{
					expectNewline();
				}
			}
			resetRow();
			// initialize state
			state = startState;
			// process buffer contents
			while (true)
			{
				// When the buffer is exhausted, the state is told first so that a token spanning
				// the buffer end is saved before the array is overwritten by the next read.
				if (bufferPos == bufferLimit)
				{
					state.onBufferEnd();
					// fill read buffer
					try
					{
						if (byteMode)
						{
							bufferLimit = inputStream.read(byteBuffer, 0,
									byteBuffer.length);
						}
						else
						{
							bufferLimit = reader.read(charBuffer, 0,
									charBuffer.length);
						}
					}
					catch (java.io.IOException e)
					{
						throw new SQLException(e.getMessage());
					}
					// could not read data
					if (bufferLimit == -1)
					{
						// End of input is accepted only in states that override onEndOfInput,
						// which are the row start and comment lines. Any other state throws error
						// 6155.
						state.onEndOfInput();
						return -1;
					}
					else
					{
						bufferPos = 0;
					}
				}
				else
				{
					state.step();
				}
				// The scan stops once a real field begins, so comment lines before it are
				// consumed. The caller then parses the fields of the row.
				if (state == fieldStartState || state == valueScanState)
				{
					break;
				}
			}
			// In counting mode only the row start is located, and fields are left for parseUpTo.
			if (countingOnly == false)
			{
				// parse every field of the row
				for (int index = 0; index < fieldCount; index++)
				{
					parseUpTo(index);
				}
				// perform newline check
				if (bufferPos != 0)
				{
					expectNewline();
				}
			}
			// on success, a 0 is returned
			return 0;
		}
	}

	/**
	 * This is the threaded counterpart of the unthreaded part of readNext. It returns false at the
	 * end of input, before any field of a new row. It throws 6180 when the read thread could not
	 * supply a block.
	 */
	final boolean readNextBlock() throws SQLException
	{
		BufferBlock block;
		resetRow();
		// initialize state
		state = startState;
		// process buffer contents
		while (true)
		{
			if (bufferPos == bufferLimit)
			{
				state.onBufferEnd();
				// fill read buffer
				block = readThread.nextBlock();
				// check for error condition
				if (block == null)
				{
					throw errorFactory.newSqlException(6180);
				}
				else
				{
					readThread.unlockBlock(currentBlock);
					currentBlock = block;
				}
				if (byteMode)
				{
					byteBuffer = currentBlock.bytes;
				}
				else
				{
					charBuffer = currentBlock.chars;
				}
				bufferLimit = currentBlock.count;
				// could not read data
				if (bufferLimit == -1)
				{
					state.onEndOfInput();
					return false;
				}
				else
				{
					bufferPos = 0;
				}
			}
			else
			{
				state.step();
			}
			if (state == fieldStartState || state == valueScanState)
			{
				break;
			}
		}
		// perform newline check
		if (bufferPos != 0 && state == fieldStartState)
		{
			expectNewline();
		}
		return true;
	}

	/**
	 * This checks that the character just consumed, at bufferPos - 1, was a newline. The line
	 * number in the message is lineNumber + 1 because checkLineEnd has not counted that line.
	 */
	private final void expectNewline() throws SQLException
	{
		char nextChar;
		if (byteMode)
		{
			nextChar = (char)byteBuffer[bufferPos - 1];
		}
		else
		{
			nextChar = charBuffer[bufferPos - 1];
		}
		if (nextChar != '\n')
		{
			throw errorFactory.newSqlException(6153,
					new String[]
					{String.valueOf(lineNumber + 1)}, "ParserError");
		}
	}

	// parse fields up to the specified index
	final void parseUpTo(int index) throws SQLException
	{
		// loop until a field is emitted
		while (fieldIndex <= index)
		{
			// integrate state machines
			while (true)
			{
				if (bufferPos == bufferLimit)
				{
					state.onBufferEnd();
					if (threaded)
					{
						BufferBlock block;
						block = readThread.nextBlock();
						if (block == null)
						{
							throw errorFactory.newSqlException(6180);
						}
						readThread.unlockBlock(currentBlock);
						currentBlock = block;
						if (byteMode)
						{
							byteBuffer = currentBlock.bytes;
						}
						else
						{
							charBuffer = currentBlock.chars;
						}
						bufferLimit = currentBlock.count;
					}
					else
					{
						// fill read buffer because this is not threaded
						try
						{
							if (byteMode)
							{
								bufferLimit = inputStream.read(byteBuffer, 0,
										byteBuffer.length);
							}
							else
							{
								bufferLimit = reader.read(charBuffer, 0,
										charBuffer.length);
							}
						}
						catch (java.io.IOException e)
						{
							throw new SQLException(e.getMessage());
						}
					}
					// could not read data
					if (bufferLimit == -1)
					{
						state.onEndOfInput();
					}
					else
					{
						bufferPos = 0;
					}
				}
				// a special state is used to scan a string very quickly
				else if (state == valueScanState)
				{
					char nextChar;
					boolean stop = false;
					do
					{
						if (byteMode)
						{
							nextChar = (char)byteBuffer[bufferPos];
						}
						else
						{
							nextChar = charBuffer[bufferPos];
						}
						switch (nextChar)
						{
						case '\t':
						case ' ':
							resetRunLength();
							state = spaceAfterFieldState;
							stop = true;
							break;
						case ',':
							emitToken();
							state = finalState;
							stop = true;
							break;
						case '\n':
							emitToken();
							// increment line number and read fields
							checkLineEnd();
							state = finalState;
							stop = true;
							break;
						case '\r':
							emitToken();
							// increment line number and read fields
							checkLineEnd();
							state = lineEndState;
							stop = true;
							break;
						}
						// increment buffer index
						bufferPos++;
						// The scan stops at the buffer limit so that the next iteration can call
						// onBufferEnd and refill. Indexing past bufferLimit would read stale data.
						if (bufferPos == bufferLimit)
						{
							stop = true;
						}
						// while loop for scanning speed
					}
					while (stop == false);
				}
				else if (state == spaceAfterFieldState)
				{
					char nextChar;
					if (byteMode)
					{
						nextChar = (char)byteBuffer[bufferPos];
					}
					else
					{
						nextChar = charBuffer[bufferPos];
					}
					switch (nextChar)
					{
					case '\t':
					case ' ':
						incrementRunLength();
						break;
					case ',':
						emitToken();
						emitRun();
						state = finalState;
						break;
					case '\n':
						emitToken();
						emitRun();
						// increment line number and read fields
						checkLineEnd();
						state = finalState;
						break;
					case '\r':
						emitToken();
						emitRun();
						// increment line number and read fields
						checkLineEnd();
						state = lineEndState;
						break;
					default:
						state = valueScanState;
						break;
					}
					// increment buffer index
					bufferPos++;
				}
				else if (state == fieldStartState)
				{
					char nextChar;
					if (byteMode)
					{
						nextChar = (char)byteBuffer[bufferPos];
					}
					else
					{
						nextChar = charBuffer[bufferPos];
					}
					switch (nextChar)
					{
					case ',':
						markQuoted();
						state = finalState;
						break;
					case '"':
						state = quotedBodyState;
						break;
					case '{':
						incrementTokenCount();
						markTokenStart();
						state = dKeywordState;
						break;
					case '\n':
						markQuoted();
						// increment line number and read fields
						checkLineEnd();
						state = finalState;
						break;
					case '\r':
						markQuoted();
						// increment line number and read fields
						checkLineEnd();
						state = lineEndState;
						break;
					case '\t':
					case ' ':
						break;
					default:
						markTokenStart();
						state = valueScanState;
						break;
					}
					// increment buffer index
					bufferPos++;
				}
				else
				{
					state.step();
				}
				// A field is complete only in finalState. The caller then moves to the next column
				// and restarts at fieldStartState.
				if (state == finalState)
				{
					break;
				}
			}
			// reset state to read fields
			advanceField();
			state = fieldStartState;
		}
		return;
	}

	// return number of rows by scanning rows until an exception
	final int countRows()
	{
		// there is at least one row
		int rowCount = 1;
		// count rows by reading until EOF
		try
		{
			countingOnly = true;
			readNext();
			while (true)
			{
				fieldTable.addColumn();
				fieldCount = fieldTable.size();
				parseUpTo(rowCount - 1);
				// increment row count
				rowCount++;
			}
		}
		catch (SQLException e)
		{
		}
		// exception implies EOF, which is expected behavior
		return rowCount;
	}

	// accessors used by the inner classes
	static boolean isByteMode(DelimitedParser parser)
	{
		return parser.byteMode;
	}

	static byte[] getByteBuffer(DelimitedParser parser)
	{
		return parser.byteBuffer;
	}

	static char[] getCharBuffer(DelimitedParser parser)
	{
		return parser.charBuffer;
	}

	static int getBufferPos(DelimitedParser parser)
	{
		return parser.bufferPos;
	}

	static int advanceBufferPos(DelimitedParser parser)
	{
		return parser.bufferPos++;
	}

	static int incrementAndGetPos(DelimitedParser parser)
	{
		return ++parser.bufferPos;
	}

	static int getBufferLimit(DelimitedParser parser)
	{
		return parser.bufferLimit;
	}

	static ParserState setState(DelimitedParser parser, ParserState newState)
	{
		parser.state = newState;
		return newState;
	}

	static BaseCsvColumn getCurrentField(DelimitedParser parser)
	{
		return parser.currentField;
	}

	static InputStream getInputStream(DelimitedParser parser)
	{
		return parser.inputStream;
	}

	static Reader getReader(DelimitedParser parser)
	{
		return parser.reader;
	}

	static void startToken(DelimitedParser parser)
	{
		parser.markTokenStart();
	}

	static void unreadChar(DelimitedParser parser)
	{
		parser.unreadChar();
	}

	static void clearTokenStart(DelimitedParser parser)
	{
		parser.clearTokenStart();
	}

	static void resetCounters(DelimitedParser parser)
	{
		parser.resetCounters();
	}

	static void incrementRunLength(DelimitedParser parser)
	{
		parser.incrementRunLength();
	}

	static void incrementTokenCount(DelimitedParser parser)
	{
		parser.incrementTokenCount();
	}

	static void incrementTokenLength(DelimitedParser parser)
	{
		parser.incrementTokenLength();
	}

	static void resetRunLength(DelimitedParser parser)
	{
		parser.resetRunLength();
	}

	static void markQuoted(DelimitedParser parser)
	{
		parser.markQuoted();
	}

	static void emitRun(DelimitedParser parser)
	{
		parser.emitRun();
	}

	static void emitToken(DelimitedParser parser) throws SQLException
	{
		parser.emitToken();
	}

	static void emitEmptyToken(DelimitedParser parser) throws SQLException
	{
		parser.emitEmptyToken();
	}

	static void emitCounts(DelimitedParser parser) throws SQLException
	{
		parser.emitCounts();
	}

	static void checkLineEnd(DelimitedParser parser) throws SQLException
	{
		parser.checkLineEnd();
	}

	static void emitFieldAt(DelimitedParser parser, int index)
			throws SQLException
	{
		parser.emitField(index);
	}

	static void endField(DelimitedParser parser, int index)
			throws SQLException
	{
		parser.endField(index);
	}

	static ParserState getStartState(DelimitedParser parser)
	{
		return parser.startState;
	}

	static ParserState getFieldStartState(DelimitedParser parser)
	{
		return parser.fieldStartState;
	}

	static ParserState getLineEndState(DelimitedParser parser)
	{
		return parser.lineEndState;
	}

	static ParserState getNewlineState(DelimitedParser parser)
	{
		return parser.newlineState;
	}

	static ParserState getSlashState(DelimitedParser parser)
	{
		return parser.slashState;
	}

	static ParserState getSpaceAfterFieldState(DelimitedParser parser)
	{
		return parser.spaceAfterFieldState;
	}

	static ParserState getUnquotedEndState(DelimitedParser parser)
	{
		return parser.unquotedEndState;
	}

	static ParserState getQuotedBodyState(DelimitedParser parser)
	{
		return parser.quotedBodyState;
	}

	static ParserState getEscapeState(DelimitedParser parser)
	{
		return parser.escapeState;
	}

	static ParserState getQuoteCloseState(DelimitedParser parser)
	{
		return parser.quoteCloseState;
	}

	static ParserState getQuoteOpenState(DelimitedParser parser)
	{
		return parser.quoteOpenState;
	}

	static ParserState getValueScanState(DelimitedParser parser)
	{
		return parser.valueScanState;
	}

	static ParserState getFinalState(DelimitedParser parser)
	{
		return parser.finalState;
	}

	static ParserState getQuoteStartState(DelimitedParser parser)
	{
		return parser.quoteStartState;
	}

	static ParserState getCrState(DelimitedParser parser)
	{
		return parser.crState;
	}

	static ParserState getDKeywordState(DelimitedParser parser)
	{
		return parser.dKeywordState;
	}

	static ParserState getRKeywordState(DelimitedParser parser)
	{
		return parser.rKeywordState;
	}

	static ParserState getSKeywordState(DelimitedParser parser)
	{
		return parser.sKeywordState;
	}

	static ParserState getTKeywordState(DelimitedParser parser)
	{
		return parser.tKeywordState;
	}

	static ParserState getUKeywordState(DelimitedParser parser)
	{
		return parser.uKeywordState;
	}

	static ParserState getVKeywordState(DelimitedParser parser)
	{
		return parser.vKeywordState;
	}

	static ParserState getWKeywordState(DelimitedParser parser)
	{
		return parser.wKeywordState;
	}

	static ParserState getXKeywordState(DelimitedParser parser)
	{
		return parser.xKeywordState;
	}

	static ParserState getYKeywordState(DelimitedParser parser)
	{
		return parser.yKeywordState;
	}

	static ParserState getExponentState(DelimitedParser parser)
	{
		return parser.exponentState;
	}

	static ParserState getNKeywordState(DelimitedParser parser)
	{
		return parser.nKeywordState;
	}

	static ParserState getOKeywordState(DelimitedParser parser)
	{
		return parser.oKeywordState;
	}

	static ParserState getClosingBraceState(DelimitedParser parser)
	{
		return parser.closingBraceState;
	}

	static ParserState getUnquotedValueState(DelimitedParser parser)
	{
		return parser.unquotedValueState;
	}

	class BufferPool
	{
		Object[] slots;
		int capacity;
		// current buffers reserved for the pool
		int allocated;
		// Buffer size
		int blockSize;

		/**
		 * Create a pool of buffers of a specified type and size.
		 * 
		 * @param count
		 *            Number of buffers to allocate.
		 * @param size
		 *            Size of the buffers.
		 */
		BufferPool(int count, int size)
		{
			capacity = count;
			blockSize = size;
			slots = new Object[count];
			allocated = 0;
		}

		/**
		 * An emptied slot is reused before anything new is allocated. A new buffer is allocated
		 * only while fewer than capacity buffers exist in total. Beyond that, null is returned
		 * until some buffer is given back.
		 */
		final Object takeBuffer()
		{
			synchronized (slots)
			{
				// search pool for available buffer for read operation
				for (int index = 0; index < capacity; index++)
				{
					Object buffer;
					if ((buffer = slots[index]) != null)
					{
						// clear slot
						slots[index] = null;
						return buffer;
					}
				}
				// no buffer in slot; see if a new one could be allocated
				if (allocated < capacity)
				{
					// allocate buffer
					Object newBuffer;
					if (isByteMode(DelimitedParser.this))
					{
						newBuffer = new byte[blockSize];
					}
					else
					{
						newBuffer = new char[blockSize];
					}
					allocated++;
					// return new buffer
					return newBuffer;
				}
			}
			// no buffers available
			return null;
		}

		/**
		 * The buffer goes into the first empty slot. When every slot is occupied the buffer is not
		 * kept. The parameter is not checked for duplicates, so returning the same buffer twice
		 * can place it in two slots.
		 */
		final void returnBuffer(Object buffer)
		{
			synchronized (slots)
			{
				// traverse array of buffers for returned buffer
				for (int index = 0; index < capacity; index++)
				{
					Object currentBuffer = slots[index];

					// look for an empty slot
					if (slots[index] == null)
					{
						// place buffer into empty slot
						slots[index] = buffer;
						return;
					}
				}
			}
		}
	}

	class BufferBlock
	{
		// unicode buffer.
		char[] chars;
		// byte buffer.
		byte[] bytes;
		// number of units read, or -1 at the end of the stream.
		int count;
		// input lock.
		Semaphore lock;
	}

	abstract class ParserState
	{
		protected void unexpectedChar(char nextChar) throws SQLException
		{
			throw errorFactory.newSqlException(6152,
					new String[]
					{String.valueOf(lineNumber), String.valueOf(fieldIndex)},
					"ParserError");
		}

		protected void unexpectedNewline(char nextChar) throws SQLException
		{
			throw errorFactory.newSqlException(6153,
					new String[]
					{String.valueOf(lineNumber)}, "ParserError");
		}

		protected void unexpectedQuoteChar(char nextChar) throws SQLException
		{
			throw errorFactory.newSqlException(6154,
					new String[]
					{String.valueOf(lineNumber)}, "ParserError");
		}

		abstract void step() throws SQLException;

		/**
		 * In unthreaded mode the single buffer is reused, so fields already completed in this row
		 * are finished before it is overwritten.
		 */
		void onBufferEnd() throws SQLException
		{
			// finish fields when not threaded
			if (threaded == false)
			{
				finishFields();
			}
		}

		void onEndOfInput() throws SQLException
		{
			throw errorFactory.newSqlException(6155,
					new String[]
					{String.valueOf(lineNumber), String.valueOf(fieldIndex)},
					"ParserError");
		}
	}

	class ReadThread extends java.lang.Thread
	{
		// set when no buffer could be obtained or a read failed; no more blocks are handed out
		boolean stopRequested;
		// number of buffer blocks
		int numBuffers;
		// number of buffers in the pool
		int maxRetries;
		BufferBlock[] blocks;
		// true at end of input stream.
		boolean eof;
		// If true, block zero is filled with data.
		volatile boolean ready;
		// Buffer size
		private int bufferSize;
		// Buffer block pool
		BufferPool pool;
		// index of the next block handed to the parser.
		int currentIndex;

		ReadThread(long blockSize)
		{
			// The reader keeps two blocks locked ahead of the parser. Five blocks share a pool of
			// 20 buffers, and a block gets a buffer from the pool each time it is locked.
			stopRequested = false;
			numBuffers = 5;
			maxRetries = 20;
			blocks = null;
			eof = false;
			ready = false;
			currentIndex = 1;
			// cap the buffer size to the int range
			if (blockSize > 0x7fffffff)
			{
				bufferSize = 0x7fffffff;
			}
			else
			{
				bufferSize = (int)blockSize;
			}
			pool = new BufferPool(maxRetries, bufferSize);
		}

		public void run()
		{
			// create buffer blocks
			blocks = new BufferBlock[numBuffers];
			for (int index = 0; index < numBuffers; index++)
			{
				blocks[index] = new BufferBlock();
				blocks[index].lock = new Semaphore(1);
			}
			// Blocks 0 and 1 are filled before ready is set, so the parse thread can always start
			// at block 0. If the stream ends after either block, ready is still set, which
			// releases the parse thread's spin wait.
			int index = 0;
			BufferBlock block;
			block = lockBlock(index);
			fillBlock(block);
			if (eof)
			{
				ready = true;
				unlockBlock(block);
				return;
			}
			index++;
			BufferBlock nextBlock = lockBlock(index);
			fillBlock(nextBlock);
			if (eof)
			{
				ready = true;
				unlockBlock(nextBlock);
				return;
			}
			index++;
			BufferBlock afterNextBlock = lockBlock(index);
			// blocks zero and one have been read
			ready = true;
			// loop until the end of stream condition
			while (eof == false)
			{
				// release previous block which is logically completed
				unlockBlock(nextBlock);
				// index logic
				if (index + 1 == numBuffers)
				{
					index = 0;
				}
				else
				{
					index++;
				}
				// get new block buffers
				nextBlock = afterNextBlock;
				afterNextBlock = lockBlock(index);
				// no buffer could be obtained from the pool
				if (afterNextBlock == null)
				{
					stopRequested = true;
					break;
				}
				// fill the next block; the read may block
				fillBlock(nextBlock);
			}
			// assert: stopRequested is true, eof is true, or both
			unlockBlock(nextBlock);
		}

		final BufferBlock firstBlock()
		{
			// obtain block
			return blocks[0];
		}

		/**
		 * This hands out blocks in the same ring order that run() filled them, starting at index 1
		 * because block 0 is taken through firstBlock. It blocks until the reader has unlocked the
		 * block.
		 */
		final BufferBlock nextBlock()
		{
			// check stop
			if (stopRequested)
			{
				return null;
			}
			BufferBlock block = blocks[currentIndex];
			try
			{
				// aquire lock
				block.lock.acquire();
			}
			catch (Exception e)
			{
				System.out.println("Failed to acquire lock.");
			}
			// the reader may have stopped while this block was awaited
			if (stopRequested)
			{
				return null;
			}
			// index logic
			if (currentIndex + 1 == numBuffers)
			{
				currentIndex = 0;
			}
			else
			{
				currentIndex++;
			}
			return block;
		}

		/**
		 * This locks the block first and only then attaches a pool buffer. When no buffer arrives
		 * after 50 retries, it releases the lock again and returns null, so the parser is not left
		 * waiting on that block.
		 */
		private final BufferBlock lockBlock(int index)
		{
			BufferBlock block;
			block = blocks[index];
			try
			{
				block.lock.acquire();
			}
			catch (Exception e)
			{
			}
			// aquire a buffer
			Object buffer = pool.takeBuffer();
			int count = 0;
			// attempt to perform maximum of a specified number of retries
			while (buffer == null)
			{
				count++;
				// retry delay in milliseconds
				try
				{
					Thread.sleep(2000);
				}
				catch (Exception e)
				{
				}
				// give up after 50 retries
				if (count <= 50)
				{
					// attempt to read again
					buffer = pool.takeBuffer();
				}
				// return null since there is nothing that can be done
				else
				{
					try
					{
						block.lock.release();
					}
					catch (Exception e)
					{
					}
					return null;
				}
			}

			// colocate reader with bytes or chars
			if (isByteMode(DelimitedParser.this))
			{
				block.bytes = (byte[])buffer;
			}
			else
			{
				block.chars = (char[])buffer;
			}
			return block;
		}

		final void unlockBlock(BufferBlock block)
		{
			try
			{
				block.lock.release();
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * count is the number of units actually read, which may be fewer than the buffer length. A
		 * count of -1, or an IOException, sets eof. The IOException case leaves the previous count
		 * in place.
		 */
		private final void fillBlock(BufferBlock block)
		{
			try
			{
				int count;
				// read more data, which may block indefinitely
				if (isByteMode(DelimitedParser.this))
				{
					count = getInputStream(DelimitedParser.this).read(
							block.bytes, 0, block.bytes.length);
				}
				else
				{
					count = getReader(DelimitedParser.this).read(block.chars, 0,
							block.chars.length);
				}
				if (count == -1)
				{
					eof = true;
				}
				block.count = count;
			}
			// a read failure ends the stream
			catch (java.io.IOException e)
			{
				stopRequested = true;
				eof = true;
			}
		}
	}

	class ParseThread extends java.lang.Thread
	{
		// true when parsing should stop
		boolean stopped;
		// true once the first rows are parsed or parsing has ended
		volatile boolean done;
		// one lock per row slot
		java.util.concurrent.Semaphore[] semaphores;
		// maximum rows
		long maxRows;

		/**
		 * There is one semaphore with a single permit per row slot. The parse thread holds the
		 * slot it is filling, and the reading side acquires a slot before handing it out. That
		 * ordering is what keeps the reader from seeing a half-parsed row.
		 */
		ParseThread(long rows)
		{
			stopped = false;
			done = false;
			maxRows = rows;
			semaphores = new Semaphore[blockCount];
			for (int index = 0; index < blockCount; index++)
			{
				semaphores[index] = new Semaphore(1);
			}
		}

		/**
		 * The first two rows go into slots 0 and 1 before done is set. The reading side spins on
		 * done and then expects row 0 to be complete and row 1 in progress or finished.
		 */
		public void run()
		{
			int previousIndex = 0;
			int rowCount = 0;
			try
			{
				// lock parse index against reader synchronization errors
				acquireSemaphore(bufferIndex);
				previousIndex = bufferIndex;
				// block until we get the signal that there is at least one
				// block with data in it
				while (readThread.ready == false)
				{
				}
				// set current
				currentBlock = readThread.firstBlock();
				// colocate reader with bytes or chars
				if (isByteMode(DelimitedParser.this))
				{
					byteBuffer = currentBlock.bytes;
				}
				else
				{
					charBuffer = currentBlock.chars;
				}
				// initialize
				bufferLimit = currentBlock.count;
				// A count of -1 in block 0 means the stream was empty. done is set without writing
				// a status, so slot 0 keeps its initial value of 0, which equals STATUS_EMPTY.
				if (bufferLimit == -1)
				{
					// release the lock on the parse index
					releaseSemaphore(previousIndex);
					// indicate the end of the stream
					done = true;
					return;
				}
				if (readNextBlock() == false)
				{
					statuses[bufferIndex] = STATUS_EMPTY;
					// indicate the end of the stream
					done = true;
					// unlock previous index so that lock chain
					// isn't broken
					releaseSemaphore(previousIndex);
					return;
				}
				// parse every field of the row
				for (int index = 0; index < fieldCount; index++)
				{
					parseUpTo(index);
				}
				// perform newline check
				expectNewline();
				// set result code
				statuses[bufferIndex] = STATUS_OK;
				// increment row count and move to next read index
				rowCount++;
				bufferIndex++;
				// lock the next parse index
				acquireSemaphore(bufferIndex);
				previousIndex = bufferIndex;
				// read second block but check for failure
				if (readNextBlock() == false)
				{
					statuses[bufferIndex] = STATUS_EMPTY;
					// indicate the end of the stream
					done = true;
					// unlock previous index so that lock chain
					// isn't broken
					releaseSemaphore(previousIndex);
					return;
				}
				// parse every field of the row
				for (int index = 0; index < fieldCount; index++)
				{
					parseUpTo(index);
				}
				// perform newline check
				expectNewline();
				// set result code
				statuses[bufferIndex] = STATUS_OK;
				// increment row count and move to next read index
				rowCount++;
				bufferIndex++;
				// lock the next parse index
				acquireSemaphore(bufferIndex);
				// values can now be propagated
				done = true;
				// This is the steady-state loop. The previous slot's lock is released before the
				// next row is parsed, so the consumer can read it while parsing continues. The
				// slot index wraps at blockCount.
				while (stopped == false)
				{
					// release thread lock
					releaseSemaphore(previousIndex);
					if (readNextBlock() == true)
					{
						// parse every field of the row
						for (int index = 0; index < fieldCount; index++)
						{
							parseUpTo(index);
						}
						// perform newline check
						expectNewline();
						// set result code
						statuses[bufferIndex] = STATUS_OK;
						previousIndex = bufferIndex;
						// update index
						if (bufferIndex + 1 == blockCount)
						{
							bufferIndex = 0;
						}
						else
						{
							bufferIndex++;
						}
						rowCount++;
						// check max rows
						if (maxRows == -1 || rowCount < maxRows)
						{
							// lock the next parse index
							acquireSemaphore(bufferIndex);
						}
						else
						{
							// stop parsing if the row count equals the
							// maximum rows
							readThread.eof = true;
							stopped = true;
							// read thread lock
							releaseSemaphore(previousIndex);
							return;
						}
					}
					else
					{
						// do not attempt to parse further
						stopped = true;
						statuses[bufferIndex] = STATUS_EMPTY;
						// unlock and exit loop
						releaseSemaphore(bufferIndex);
					}
				}
			}
			// catch all errors
			catch (SQLException e)
			{
				statuses[bufferIndex] = STATUS_ERROR;
				errors[bufferIndex] = e;
				releaseSemaphore(previousIndex);
				releaseSemaphore(bufferIndex);
				done = true;
			}
		}

		final void releaseSemaphore(int index)
		{
			try
			{
				semaphores[index].release();
			}
			catch (Exception e)
			{
			}
		}

		final void acquireSemaphore(int index)
		{
			try
			{
				semaphores[index].acquire();
			}
			catch (Exception e)
			{
			}
		}
	}

	// comment start
	private final class CommentStartState extends ParserState
	{
		/**
		 * A leading slash may begin a comment. Any other character is unread and reparsed as the
		 * start of a field.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '/':
				startToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getSlashState(DelimitedParser.this));
				break;
			default:
				unreadChar(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFieldStartState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		// end of input is allowed at the start of a row
		void onEndOfInput()
		{
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			clearTokenStart(DelimitedParser.this);
		}
	}

	// comment start/slash line
	private final class SlashState extends ParserState
	{
		/**
		 * A second slash makes the line a comment and resets the current column. Otherwise the
		 * first slash, already marked as the token start, becomes part of a plain value.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '/':
				clearTokenStart(DelimitedParser.this);
				getCurrentField(DelimitedParser.this).resetColumn(bufferIndex);
				setState(DelimitedParser.this, getCrState(DelimitedParser.this));
				break;
			default:
				unreadChar(DelimitedParser.this);
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	// rest of a comment line
	private final class CrState extends ParserState
	{
		/**
		 * All characters up to the line end are skipped. A carriage return must be followed by a
		 * newline in newlineState.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '\r':
				setState(DelimitedParser.this,
						getNewlineState(DelimitedParser.this));
				break;
			case '\n':
				setState(DelimitedParser.this,
						getStartState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		// end of input is allowed in a comment line
		void onEndOfInput()
		{
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			clearTokenStart(DelimitedParser.this);
		}
	}

	// line end state
	private final class LineEndState extends ParserState
	{
		/**
		 * A carriage return that ends a row must be followed directly by a newline, otherwise
		 * error 6153 is thrown.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '\n':
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			default:
				unexpectedNewline(nextChar);
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			endField(DelimitedParser.this, bufferIndex);
		}
	}

	// newline state
	private final class NewlineAfterQuoteState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '\n':
				setState(DelimitedParser.this,
						getStartState(DelimitedParser.this));
				break;
			default:
				unexpectedQuoteChar(nextChar);
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			clearTokenStart(DelimitedParser.this);
		}
	}

	// final state of a field
	private final class FinalState extends ParserState
	{
		/**
		 * finalState is left by the parse loops before step() can run, so reaching this method is
		 * treated as an assertion failure.
		 */
		void step()
		{
			Assert.check("No transitions exist from a final state.", false);
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			Assert.check(
					"An end of buffer is not applicable to a final state.",
					false);
		}
	}

	// start of a field
	private final class FieldStartState extends ParserState
	{
		/**
		 * A comma or line end right at the field start gives an empty field, which is flagged
		 * through markQuoted. A double quote opens a quoted value, a brace starts the brace token,
		 * whitespace is skipped, and anything else starts a plain value.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case ',':
				markQuoted(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '"':
				setState(DelimitedParser.this,
						getQuotedBodyState(DelimitedParser.this));
				break;
			case '{':
				incrementTokenCount(DelimitedParser.this);
				startToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getDKeywordState(DelimitedParser.this));
				break;
			case '\n':
				markQuoted(DelimitedParser.this);
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\r':
				markQuoted(DelimitedParser.this);
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getLineEndState(DelimitedParser.this));
				break;
			case '\t':
			case ' ':
				break;
			default:
				startToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			endField(DelimitedParser.this, bufferIndex);
		}
	}

	private final class QuotedBodyState extends ParserState
	{
		/**
		 * Two quotes in a row give an empty value. Otherwise the value starts at this character.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '"':
				emitEmptyToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getQuoteStartState(DelimitedParser.this));
				break;
			default:
				startToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getQuoteCloseState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			endField(DelimitedParser.this, bufferIndex);
		}
	}

	private final class QuoteStartState extends ParserState
	{
		/**
		 * After a closing quote, a further quote restarts the token, a separator ends the field,
		 * whitespace leads to unquotedEndState, and anything else is error 6152.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '"':
				startToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getQuoteCloseState(DelimitedParser.this));
				break;
			case ',':
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\n':
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\r':
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getLineEndState(DelimitedParser.this));
				break;
			case '\t':
			case ' ':
				setState(DelimitedParser.this,
						getUnquotedEndState(DelimitedParser.this));
				break;
			default:
				unexpectedChar(nextChar);
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			endField(DelimitedParser.this, bufferIndex);
		}
	}

	private final class QuoteEndState extends ParserState
	{
		/**
		 * This skips everything up to the next quote, which ends the token.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '"':
				emitToken(DelimitedParser.this);
				setState(DelimitedParser.this,
						getQuoteStartState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class UnquotedEndState extends ParserState
	{
		/**
		 * Only whitespace or a separator may follow a completed value.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case ',':
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\n':
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\r':
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getLineEndState(DelimitedParser.this));
				break;
			case '\t':
			case ' ':
				break;
			default:
				unexpectedChar(nextChar);
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			endField(DelimitedParser.this, bufferIndex);
		}
	}

	/**
	 * This counts characters up to the closing quote inside a brace token.
	 */
	private final class QuotedValueState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '"':
				setState(DelimitedParser.this,
						getClosingBraceState(DelimitedParser.this));
				break;
			default:
				incrementTokenLength(DelimitedParser.this);
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class ClosingBraceState extends ParserState
	{
		/**
		 * After the inner quote only whitespace and the closing brace are allowed. Anything else
		 * drops the counts and rescans the token as a plain value.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '}':
				setState(DelimitedParser.this,
						getUnquotedValueState(DelimitedParser.this));
				break;
			case ' ':
			case '\t':
				break;
			default:
				resetCounters(DelimitedParser.this);
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class UnquotedValueState extends ParserState
	{
		/**
		 * After the closing brace the token and its counts are emitted, and only whitespace or a
		 * separator may follow.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case ',':
				emitToken(DelimitedParser.this);
				emitCounts(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\n':
				emitToken(DelimitedParser.this);
				emitCounts(DelimitedParser.this);
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\r':
				emitToken(DelimitedParser.this);
				emitCounts(DelimitedParser.this);
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getLineEndState(DelimitedParser.this));
				break;
			case ' ':
			case '\t':
				emitToken(DelimitedParser.this);
				emitCounts(DelimitedParser.this);
				setState(DelimitedParser.this,
						getUnquotedEndState(DelimitedParser.this));
				break;
			default:
				unexpectedChar(nextChar);
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class QuotedStartState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '"':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getEscapeState(DelimitedParser.this));
				break;
			case ' ':
			case '\t':
				incrementTokenCount(DelimitedParser.this);
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class EscapeState extends ParserState
	{
		/**
		 * The character after the opening quote is counted without being examined.
		 */
		void step() throws SQLException
		{
			char nextChar;
			// character unused
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			incrementTokenLength(DelimitedParser.this);
			setState(DelimitedParser.this,
					getQuoteOpenState(DelimitedParser.this));
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class SeparatorState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case ' ':
			case '\t':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getOKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class ExponentState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'E':
			case 'e':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getNKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class LKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'L':
			case 'l':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getExponentState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class IKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'I':
			case 'i':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getYKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class FKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'F':
			case 'f':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getXKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class BKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'B':
			case 'b':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getWKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class OKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'O':
			case 'o':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getVKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class NullKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'L':
			case 'l':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getUKeywordState(DelimitedParser.this));
				break;
			case ' ':
			case '\t':
				incrementTokenCount(DelimitedParser.this);
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class SpaceSkipState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case ' ':
			case '\t':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getTKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class DKeywordState extends ParserState
	{
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'D':
			case 'd':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getSKeywordState(DelimitedParser.this));
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class DTailState extends ParserState
	{
		/**
		 * The brace token is matched one character at a time through the chain of keyword states:
		 * d, d, blank, l, o, b, f, i, l, e, blank, then a quote. Each match increments tokenCount,
		 * and any mismatch falls back to valueScanState, which treats the text as a plain value.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case 'D':
			case 'd':
				incrementTokenCount(DelimitedParser.this);
				setState(DelimitedParser.this,
						getRKeywordState(DelimitedParser.this));
				break;
			case ' ':
			case '\t':
				incrementTokenCount(DelimitedParser.this);
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class ValueScanState extends ParserState
	{
		/**
		 * The scan stops at separators, whitespace or the buffer limit. The whitespace case defers
		 * the end of the value to the trailing-space state.
		 */
		void step() throws SQLException
		{
			char nextChar;
			boolean stop = false;
			do
			{
				if (isByteMode(DelimitedParser.this))
				{
					nextChar = (char)getByteBuffer(DelimitedParser.this)
							[getBufferPos(DelimitedParser.this)];
				}
				else
				{
					nextChar = getCharBuffer(DelimitedParser.this)
							[getBufferPos(DelimitedParser.this)];
				}
				switch (nextChar)
				{
				case '\t':
				case ' ':
					resetRunLength(DelimitedParser.this);
					setState(DelimitedParser.this,
							getSpaceAfterFieldState(DelimitedParser.this));
					stop = true;
					break;
				case ',':
					emitToken(DelimitedParser.this);
					setState(DelimitedParser.this,
							getFinalState(DelimitedParser.this));
					stop = true;
					break;
				case '\n':
					emitToken(DelimitedParser.this);
					// increment line number and read fields
					checkLineEnd(DelimitedParser.this);
					setState(DelimitedParser.this,
							getFinalState(DelimitedParser.this));
					stop = true;
					break;
				case '\r':
					emitToken(DelimitedParser.this);
					// increment line number and read fields
					checkLineEnd(DelimitedParser.this);
					setState(DelimitedParser.this,
							getLineEndState(DelimitedParser.this));
					stop = true;
					break;
				}
				// increment buffer index
				if (incrementAndGetPos(DelimitedParser.this) == getBufferLimit(DelimitedParser.this))
				{
					stop = true;
				}
				// while loop for scanning speed
			}
			while (stop == false);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}

	private final class TrailingSpaceState extends ParserState
	{
		/**
		 * Whitespace extends the run. Another character means the whitespace was inside the value,
		 * so scanning resumes.
		 */
		void step() throws SQLException
		{
			char nextChar;
			if (isByteMode(DelimitedParser.this))
			{
				nextChar = (char)getByteBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			else
			{
				nextChar = getCharBuffer(DelimitedParser.this)
						[getBufferPos(DelimitedParser.this)];
			}
			switch (nextChar)
			{
			case '\n':
				emitToken(DelimitedParser.this);
				emitRun(DelimitedParser.this);
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case ',':
				emitToken(DelimitedParser.this);
				emitRun(DelimitedParser.this);
				setState(DelimitedParser.this,
						getFinalState(DelimitedParser.this));
				break;
			case '\r':
				emitToken(DelimitedParser.this);
				emitRun(DelimitedParser.this);
				// increment line number and read fields
				checkLineEnd(DelimitedParser.this);
				setState(DelimitedParser.this,
						getLineEndState(DelimitedParser.this));
				break;
			case '\t':
			case ' ':
				incrementRunLength(DelimitedParser.this);
				break;
			default:
				setState(DelimitedParser.this,
						getValueScanState(DelimitedParser.this));
				break;
			}
			advanceBufferPos(DelimitedParser.this);
		}

		void onBufferEnd() throws SQLException
		{
			super.onBufferEnd();
			emitFieldAt(DelimitedParser.this, bufferIndex);
		}
	}
}
