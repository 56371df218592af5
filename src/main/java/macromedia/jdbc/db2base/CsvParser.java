/*
 * Parses comma-separated records, read as chars from a Reader or as bytes from an InputStream,
 * into the BaseCsvColumn entries of a RowSet. Each line is one record and each value goes to one
 * entry; the parser handles quoted values, nulls for empty fields, skipped // comment lines and a
 * braced {DD LOBFILE "..."} form. A state machine moves pos through the current buffer: each
 * ParserState's process consumes one character and picks the next state, and its refill hook saves
 * any partly read value before the buffer is replaced. In single-threaded mode each readBlock call
 * reads and parses one record into slot 0 of every entry. In threaded mode a FillerThread fills a
 * ring of Chunk buffers borrowed from a BufferPool, and a ReaderThread parses records into a ring
 * of bufferCount slots. readBlock then hands those slots to the caller, and Semaphores pass each
 * chunk and slot between the threads.
 */
package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import macromedia.db2util.DebugCheck;
import macromedia.db2util.JavaVersion;

final class CsvParser
{
   private static String footprint = "$Revision: #2 $";
   /**
    * Number of slots in the ring that ReaderThread fills and readBlock hands out; also the length
    * of statuses, errors and the consumer's semaphores.
    */
   int bufferCount;
   /**
    * Both thread references stay null in single-threaded mode, where no method that uses them is
    * reached.
    */
   ReaderThread consumer;
   FillerThread producer;
   /**
    * Chunk that byteBuffer or charBuffer currently points into in threaded mode; its lock is
    * released when the parser moves on to the next chunk.
    */
   Chunk currentChunk;
   /**
    * Buffer remembered by flushValue for a STATE_DIRECT entry, so that when a later direct value
    * is stored from a different buffer the remembered one can be given back to the pool.
    */
   Object savedBuffer;
   /**
    * Char data of a STATE_BUFFERED entry remembered across transferValues calls; when an entry
    * shows a different object, the remembered one goes back to the pool.
    */
   Object cachedValue;
   /**
    * Exception ReaderThread recorded for a slot whose status is STATUS_ERROR; readBlock rethrows
    * it when the caller reaches that slot.
    */
   SQLException[] errors;
   /**
    * Slot of each entry that parsed values are written to. Only ReaderThread changes it, so in
    * single-threaded mode every value lands in slot 0.
    */
   int bufferIndex;
   /**
    * Slot the caller's thread holds in threaded mode; readBlock returns it and moves it around the
    * ring.
    */
   int readIndex;
   /**
    * Per-slot outcome codes. statuses starts zero-filled and STATUS_EOF is 0, so a slot that was
    * never written reads as end of data.
    */
   static int STATUS_EOF = 0;
   static int STATUS_OK = 1;
   static int STATUS_ERROR = 2;
   private int[] statuses;
   boolean threaded;
   /**
    * Set by parseAll so that readBlock stops after skipping comment lines and leaves the values to
    * parseUntil.
    */
   boolean scanOnly;
   /**
    * Only the buffer matching streamInput is used. Single-threaded mode allocates it once and
    * refills it in place; threaded mode points it at each chunk's buffer in turn.
    */
   private char[] charBuffer;
   private Reader reader;
   private byte[] byteBuffer;
   private InputStream inputStream;
   private boolean streamInput;
   /**
    * Entries receiving each record's values; a record must hold exactly rowCount values. rowCount
    * is captured at construction and only parseAll raises it.
    */
   private RowSet rowSource;
   private int rowCount;
   private int bufferSize;
   /**
    * When true, commitRows resets finished entries before a refill instead of calling
    * moveToCharBuffer on them.
    */
   private boolean firstPass;
   private ParserState state;
   /**
    * Index of the next character to examine. bufferLimit is the number of valid characters in the
    * buffer, and becomes -1 once the source reports end of data.
    */
   private int pos;
   private int bufferLimit;
   /**
    * Entry receiving the current value within the record; after the last value it equals rowCount
    * and currentRow is null.
    */
   private int rowIndex;
   private BaseCsvColumn currentRow;
   /**
    * Start of the value being scanned in the current buffer, or -1 when no value is open; 0 when a
    * value carries over into a new buffer.
    */
   private int tokenStart;
   /**
    * For a braced value, fieldCount counts characters from the brace through the opening quote of
    * the name, and fieldIndex counts the name's characters; finishField passes both to
    * decodeString.
    */
   private int fieldCount;
   private int fieldIndex;
   /**
    * Number of blanks at the end of an unquoted value seen so far; recordValueIndex hands it to
    * truncate.
    */
   private int valueIndex;
   /**
    * Count of line ends that closed records, advanced only by checkRowEnd and used in error
    * arguments; comment lines do not advance it.
    */
   private int lineNo;
   /**
    * Lets the first readBlock call skip the checks on a previous record and, in threaded mode,
    * wait for ReaderThread.
    */
   private boolean firstBuffer;
   /**
    * One shared instance per state, built once in the constructor; every transition assigns one of
    * these to state.
    */
   private ParserState preambleState;
   private ParserState fieldStartState;
   private ParserState recordStartState;
   private ParserState lineEndState;
   private ParserState slashState;
   private ParserState lineEndFieldState;
   private ParserState valueEndState;
   private ParserState quoteStartState;
   private ParserState unquotedState;
   private ParserState quoteEndState;
   private ParserState quotedStringState;
   private ParserState whitespaceState;
   private ParserState finalState;
   private ParserState nestedValueState;
   private ParserState carriageReturnState;
   private ParserState dTrailingState;
   private ParserState dLetterState;
   private ParserState spaceAfterLetterState;
   private ParserState lNullState;
   private ParserState oLetterState;
   private ParserState bLetterState;
   private ParserState fLetterState;
   private ParserState iLetterState;
   private ParserState lLetterState;
   private ParserState eLetterState;
   private ParserState spaceState;
   private ParserState afterQuoteState;
   private ParserState braceBodyState;
   private ParserState fieldEndState;
   private ErrorFactory errorFactory;

   /**
    * input must be a Reader or an InputStream, since anything else fails the cast below. size is
    * the buffer length, slots the number of threaded slots, maxRows the record limit for
    * ReaderThread (-1 for none), and singleThreaded forces the single-threaded path.
    */
   public CsvParser(Object input, RowSet rowSet, int size, boolean firstPass, ErrorFactory factory, int slots, long maxRows, boolean singleThreaded)
     throws SQLException
   {
      this.producer = null;

      this.currentChunk = null;

      this.consumer = null;



      this.bufferIndex = 0;


      this.readIndex = 0;

      this.scanOnly = false;


      this.errorFactory = factory;
      this.bufferCount = slots;
      if ((input instanceof Reader))
      {
        this.reader = ((Reader)input);
        this.streamInput = false;
      }
      else
      {
        this.inputStream = ((InputStream)input);
        this.streamInput = true;
      }

      this.rowSource = rowSet;
      this.rowCount = rowSet.size();

      this.statuses = new int[slots];
      this.errors = new SQLException[slots];
      this.firstPass = firstPass;
      this.firstBuffer = true;

      // The states are built before the threads start because ReaderThread calls fetchBlock and
      // parseUntil, which switch between these objects.
      this.preambleState = new PreambleState();
      this.fieldStartState = new FieldStartState();
      this.recordStartState = new RecordStartState();
      this.lineEndState = new LineEndState();
      this.slashState = new SlashState();
      this.lineEndFieldState = new LineEndFieldState();
      this.valueEndState = new ValueEndState();
      this.quoteStartState = new QuoteStartState();
      this.unquotedState = new UnquotedState();
      this.quoteEndState = new QuoteEndState();
      this.quotedStringState = new QuotedStringState();
      this.whitespaceState = new WhitespaceState();
      this.finalState = new FinalState();
      this.nestedValueState = new NestedValueState();
      this.carriageReturnState = new CarriageReturnState();
      this.dTrailingState = new DTrailingState();
      this.dLetterState = new DLetterState();
      this.spaceAfterLetterState = new SpaceAfterLetterState();
      this.lNullState = new LNullState();
      this.oLetterState = new OLetterState();
      this.bLetterState = new BLetterState();
      this.fLetterState = new FLetterState();
      this.iLetterState = new ILetterState();
      this.lLetterState = new LLetterState();
      this.eLetterState = new ELetterState();
      this.spaceState = new SpaceState();
      this.afterQuoteState = new AfterQuoteState();
      this.braceBodyState = new BraceBodyState();
      this.fieldEndState = new FieldEndState();

      // On Java 1.5 and later, reading and parsing run on background threads
      if ((singleThreaded) || (JavaVersion.getVersion() < 1.5D)) {
        this.threaded = false;

        // Single-threaded mode owns one buffer that readBlock and parseUntil refill in place with
        // read calls.
        if (this.streamInput) {
          this.byteBuffer = new byte[size];
        }
        else {
          this.charBuffer = new char[size];
        }

        this.bufferSize = size;
      }
      else {
        // The filler starts first; ReaderThread spins until the filler's ready flag is set before
        // it touches any chunk.
        this.threaded = true;

        this.producer = new FillerThread(size);
        this.producer.start();

        this.consumer = new ReaderThread(maxRows);
        this.consumer.start();
      }
   }

   /**
    * Stops both threads in threaded mode. eof ends the filler's loop, the chunk and slot this
    * thread holds are released so the other threads can take them, and interrupt wakes any thread
    * waiting in Semaphore.acquire or Thread.sleep. Does nothing in single-threaded mode.
    */
   public void close()
   {
      if (this.threaded) {
        this.producer.eof = true;
        this.producer.releaseChunk(this.currentChunk);

        this.consumer.stopped = true;
        this.consumer.releaseSlot(this.readIndex);
        this.producer.interrupt();
        this.consumer.interrupt();
      }
   }

   private final void resetTokenStart()
   {
      this.tokenStart = -1;
   }

   private final void resetFieldCounts()
   {
      this.fieldCount = 0;
      this.fieldIndex = 0;
   }

   /**
    * Marks the character at pos as the first character of the value.
    */
   private final void markTokenStart()
   {
      this.tokenStart = this.pos;
   }

   private final void incValueIndex()
   {
      this.valueIndex += 1;
   }

   private final void incFieldCount()
   {
      this.fieldCount += 1;
   }

   private final void incFieldIndex()
   {
      this.fieldIndex += 1;
   }

   /**
    * Steps pos back one, so that the increment at the end of process leaves the same character for
    * the next state to read.
    */
   private final void unreadChar()
   {
      this.pos -= 1;
   }

   /**
    * Stores the open value, from tokenStart up to but not including the delimiter at pos, into the
    * current entry's slot. With "ab," in the buffer, tokenStart 0 and pos on the comma at 2, the
    * length passed is 2.
    */
   private final void flushValue() throws SQLException
   {
      if (this.streamInput) {
        this.currentRow.setByteData(this.bufferIndex, this.byteBuffer, this.tokenStart, this.pos - this.tokenStart);
      }
      else {
        this.currentRow.setCharData(this.bufferIndex, this.charBuffer, this.tokenStart, this.pos - this.tokenStart);
      }

      // In threaded mode a STATE_BUFFERED entry drops the remembered buffer. A STATE_DIRECT entry
      // records the current buffer the first time; if a later direct value is stored from a
      // different buffer, the remembered one is given back to the pool.
      if (this.threaded)
      {
        int i = this.currentRow.states[this.bufferIndex];

        if (i == BaseCsvColumn.STATE_BUFFERED)
        {
          this.savedBuffer = null;
        }
        else if (i == BaseCsvColumn.STATE_DIRECT)
        {
          if (this.streamInput) {
            if (this.savedBuffer == null)
              this.savedBuffer = this.byteBuffer;
            else if (this.savedBuffer != this.byteBuffer)
            {
              this.producer.pool.giveBack(this.savedBuffer);
              this.savedBuffer = null;
            }
          }
          else if (this.savedBuffer == null)
            this.savedBuffer = this.charBuffer;
          else if (this.savedBuffer != this.charBuffer)
          {
            this.producer.pool.giveBack(this.savedBuffer);
            this.savedBuffer = null;
          }
        }
      }

      resetTokenStart();
   }

   /**
    * Called at each line end inside a record, which must come at the last entry. With rowCount 3
    * and a line ending after the second value, rowIndex is 1 instead of 2, so the error gets
    * lineNo, 3 and 2 as arguments.
    */
   private final void checkRowEnd() throws SQLException
   {
      this.lineNo += 1;

      if (this.rowIndex != this.rowCount - 1)
        throw this.errorFactory.createErrorWithArgs(6151, new String[] { String.valueOf(this.lineNo), String.valueOf(this.rowCount), String.valueOf(this.rowIndex + 1) }, "ParserError");
   }

   /**
    * Called right after flushValue for an unquoted value ending in blanks; the stored length
    * included those blanks and valueIndex holds their count.
    */
   private final void recordValueIndex()
   {
      this.currentRow.truncate(this.bufferIndex, this.valueIndex);
   }

   /**
    * A delimiter at field start makes the value null rather than zero-length; a quoted "" goes
    * through flushEmpty instead.
    */
   private final void markNull()
   {
      this.currentRow.nulls[this.bufferIndex] = true;
   }

   private final void advanceRow()
   {
      this.rowIndex += 1;
      if (this.rowIndex < this.rowCount)
        this.currentRow = this.rowSource.entries[this.rowIndex];
      else
        this.currentRow = null;
   }

   private final void resetValueIndex()
   {
      this.valueIndex = 1;
   }

   /**
    * Passes decodeString the name's offset from the brace and its length, then zeroes both counts
    * for the next braced value.
    */
   private final void finishField() throws SQLException
   {
      this.currentRow.decodeString(this.bufferIndex, this.fieldCount, this.fieldIndex);
      resetFieldCounts();
   }

   /**
    * Stores a zero-length value for a quoted empty string, which keeps it apart from the null that
    * markNull sets.
    */
   private final void flushEmpty() throws SQLException
   {
      if (this.streamInput)
        this.currentRow.setByteData(this.bufferIndex, this.byteBuffer, 0, 0);
      else
        this.currentRow.setCharData(this.bufferIndex, this.charBuffer, 0, 0);
   }

   /**
    * Prepares a new record: clears slot bufferIndex of every entry, points currentRow at entry 0
    * (or null when there are no entries) and closes any token.
    */
   private final void resetRows()
   {
      for (int i = 0; i < this.rowCount; i++)
        this.rowSource.entries[i].reset(this.bufferIndex);
      this.rowIndex = 0;

      this.currentRow = (this.rowCount > 0 ? this.rowSource.entries[0] : null);
      resetTokenStart();
      resetFieldCounts();
   }

   /**
    * Runs from ParserState.refill in single-threaded mode, before the shared buffer is read into
    * again. It touches only entries 0 to rowIndex - 1, which are already finished in this record;
    * the entry being scanned is handled by the state's own refill.
    */
   private final void commitRows() throws SQLException
   {
      for (int i = 0; i < this.rowIndex; i++)
        if (this.firstPass)
          this.rowSource.entries[i].reset(this.bufferIndex);
        else
          this.rowSource.entries[i].moveToCharBuffer(this.bufferIndex);
   }

   /**
    * Saves the part of an open value that reaches the buffer end by appending it to the entry. It
    * then sets tokenStart to 0, because the value continues at the start of the next buffer.
    */
   private final void flushToRow(int slot)
     throws SQLException
   {
      int i = 0;
      // A value whose token covers the whole chunk from offset 0 to bufferLimit, in a slot of
      // STATE_DIRECT, means the chunk buffer itself now belongs to the row, so it is given back to
      // the pool once appended.
      if ((this.threaded) && (this.currentRow.states[slot] == BaseCsvColumn.STATE_DIRECT) && (this.tokenStart == 0) && (this.pos - this.tokenStart == this.bufferLimit))
      {
        i = 1;
      }
      // For example, tokenStart 10 with pos at a bufferLimit of 4096 appends 4086 characters.
      if (this.streamInput)
      {
        this.currentRow.appendBytes(slot, this.byteBuffer, this.tokenStart, this.pos - this.tokenStart);

        if (i != 0)
          this.producer.pool.giveBack(this.byteBuffer);
      }
      else {
        this.currentRow.appendChars(slot, this.charBuffer, this.tokenStart, this.pos - this.tokenStart);

        if (i != 0) {
          this.producer.pool.giveBack(this.charBuffer);
        }
      }
      this.tokenStart = 0;
   }

   /**
    * Used by refill in states where no value is open: calls moveToCharBuffer on the current entry
    * and marks the token closed.
    */
   private final void clearRowValue(int slot) throws SQLException
   {
      this.currentRow.moveToCharBuffer(slot);
      this.tokenStart = -1;
   }

   /**
    * Runs on the caller's thread for the slot it is about to release, before ReaderThread can take
    * that slot again. A STATE_BUFFERED entry whose char data differs from cachedValue returns the
    * cached object to the pool, becomes the new cached value and has its reference cleared. A
    * STATE_DIRECT entry gets moveToCharBuffer and then clearCharData.
    */
   private final void transferValues(int slot) throws SQLException
   {
      for (int i = 0; i < this.rowCount; i++)
      {
        BaseCsvColumn entry = this.rowSource.entries[i];

        if (entry.states[slot] == BaseCsvColumn.STATE_BUFFERED)
        {
          if (this.cachedValue == null)
          {
            this.cachedValue = entry.getCharData(slot);
          }
          else
          {
            if ((entry.getCharData(slot) == null) || (this.cachedValue == entry.getCharData(slot)))
              continue;
            this.producer.pool.giveBack(this.cachedValue);

            this.cachedValue = entry.getCharData(slot);
            entry.clearCharData(slot);
          }
        }
        else if (entry.states[slot] == BaseCsvColumn.STATE_DIRECT)
        {
          entry.moveToCharBuffer(slot);
          entry.clearCharData(slot);
        }
      }
   }

   /**
    * Delivers the next record. In threaded mode it returns the slot index holding the record,
    * returns -1 at end, or throws the error stored for the slot. In single-threaded mode it parses
    * the record into slot 0 and returns 0, or returns -1 at end of data.
    */
   final int readBlock()
     throws SQLException
   {
      if (this.threaded)
      {
        // The first call spins until ReaderThread sets finished, which happens after its first two
        // records are parsed or when the input ends or fails; slot 0 is then settled.
        if (this.firstBuffer)
        {
          this.firstBuffer = false;

          while (!this.consumer.finished);
          BaseCsvColumn entry = this.rowSource.entries[0];

          if (entry.states[0] == BaseCsvColumn.STATE_BUFFERED)
            this.cachedValue = entry.getCharData(0);
          if (this.statuses[this.readIndex] == STATUS_OK)
            return this.readIndex;
          if (this.statuses[this.readIndex] == STATUS_EOF)
            return -1;
          throw this.errors[this.readIndex];
        }

        // Later calls advance readIndex, wait for ReaderThread to release that slot, and only then
        // finish and release the previous slot. Because this thread always holds one slot,
        // ReaderThread cannot refill the slot the caller was last given.
        int i = this.readIndex;

        // With bufferCount 4, readIndex runs 0, 1, 2, 3, 0.
        if (this.readIndex + 1 == this.bufferCount)
          this.readIndex = 0;
        else {
          this.readIndex += 1;
        }
        this.consumer.acquireSlot(this.readIndex);

        transferValues(i);
        this.consumer.releaseSlot(i);

        if (this.statuses[this.readIndex] == STATUS_OK)
          return this.readIndex;
        if (this.statuses[this.readIndex] != STATUS_EOF) {
          throw this.errors[this.readIndex];
        }
        return -1;
      }

      // Before a new record: if an earlier call left entries unparsed, the rest of that record is
      // parsed first so the next one starts on its own line; otherwise the character before pos
      // must be the previous record's line feed.
      if (this.firstBuffer)
        this.firstBuffer = false;
      else if (this.rowIndex < this.rowSource.size())
        parseUntil(this.rowSource.size() - 1);
      else if (this.pos != 0) {
        verifyNewline();
      }
      // Skips any // comment lines. The loop stops once the preamble hands over to
      // FieldStartState, or to WhitespaceState after a single slash. Each refill runs the state's
      // refill hook before read so that a value crossing the buffer end is saved first.
      resetRows();
      this.state = this.preambleState;
      do {
        if (this.pos == this.bufferLimit)
        {
          this.state.refill();
          try
          {
            if (this.streamInput)
              this.bufferLimit = this.inputStream.read(this.byteBuffer, 0, this.byteBuffer.length);
            else
              this.bufferLimit = this.reader.read(this.charBuffer, 0, this.charBuffer.length);
          }
          catch (IOException e) {
            throw new SQLException(e.getMessage());
          }

          // PreambleState and CarriageReturnState accept end of data silently, so -1 is returned;
          // SlashState and LineEndState throw from reportEndOfData.
          if (this.bufferLimit == -1) {
            this.state.reportEndOfData();
            return -1;
          }

          this.pos = 0;
        }
        else {
          this.state.process();
        }
      }
      while ((this.state != this.fieldStartState) && (this.state != this.whitespaceState));

      // parseAll parses the values itself, one newly added entry at a time.
      if (this.scanOnly) {
        return 0;
      }

      // Each call parses one more value into entry j. The final check rejects a record whose last
      // value ends with a comma instead of a line break, because the character before pos is then
      // the comma.
      for (int j = 0; j < this.rowCount; j++) {
        parseUntil(j);
      }
      if (this.pos != 0) {
        verifyNewline();
      }
      return 0;
   }

   /**
    * Threaded counterpart of the comment-skipping part of readBlock, run on ReaderThread: clears
    * the slot, skips // lines and takes each next buffer from the filler instead of reading.
    * Returns false at end of data, true once a record's first value is next.
    */
   final boolean fetchBlock()
     throws SQLException
   {
      resetRows();
      this.state = this.preambleState;

      do
      {
        if (this.pos == this.bufferLimit)
        {
          this.state.refill();

          // nextChunk blocks until the filler releases the following chunk, and only then is the
          // previous chunk's lock given back, so the filler never refills a buffer the parser is
          // still reading. A null chunk means the filler stopped waiting for a pool buffer.
          Chunk chunk = this.producer.nextChunk();
          if (chunk == null)
            throw this.errorFactory.createException(6180);
          this.producer.releaseChunk(this.currentChunk);

          this.currentChunk = chunk;
          // A read failure in the filler arrives as the chunk's error and is rethrown with its
          // message.
          if (chunk.error != null)
            throw new SQLException(chunk.error.getMessage());

          if (this.streamInput)
            this.byteBuffer = this.currentChunk.bytes;
          else {
            this.charBuffer = this.currentChunk.chars;
          }
          this.bufferLimit = this.currentChunk.length;

          if (this.bufferLimit == -1) {
            this.state.reportEndOfData();
            return false;
          }

          this.pos = 0;
        }
        else {
          this.state.process();
        }
      }
      while ((this.state != this.fieldStartState) && (this.state != this.whitespaceState));

      // After a single leading slash the character before pos is that slash, not a line feed.
      if (this.pos != 0 && this.state == this.fieldStartState) {
        verifyNewline();
      }
      return true;
   }

   /**
    * Checks that the last consumed character, at pos - 1, is a line feed. A byte is cast to char
    * for the comparison, which does not change the line feed value.
    */
   private final void verifyNewline() throws SQLException
   {
      char c;
      if (this.streamInput)
        c = (char)this.byteBuffer[(this.pos - 1)];
      else {
        c = this.charBuffer[(this.pos - 1)];
      }

      if (c != '\n')
        throw this.errorFactory.createErrorWithArgs(6153, new String[] { String.valueOf(this.lineNo + 1) }, "ParserError");
   }

   /**
    * Parses values until entry last has one, leaving rowIndex at last + 1; if rowIndex is already
    * above last, nothing happens. At the buffer end the state's refill saves any open value before
    * the next buffer arrives, from the filler in threaded mode or from read otherwise. A -1 length
    * calls reportEndOfData, which throws in every state reachable here, so input must end with a
    * line break.
    */
   final void parseUntil(int last)
     throws SQLException
   {
      while (this.rowIndex <= last)
      {
        do
        {
          if (this.pos == this.bufferLimit)
          {
            this.state.refill();
            if (this.threaded)
            {
              Chunk chunk = this.producer.nextChunk();
              if (chunk == null)
                throw this.errorFactory.createException(6180);
              this.producer.releaseChunk(this.currentChunk);

              this.currentChunk = chunk;
              if (chunk.error != null)
                throw new SQLException(chunk.error.getMessage());

              if (this.streamInput)
                this.byteBuffer = this.currentChunk.bytes;
              else
                this.charBuffer = this.currentChunk.chars;
              this.bufferLimit = this.currentChunk.length;
            }
            else {
              try {
                if (this.streamInput)
                  this.bufferLimit = this.inputStream.read(this.byteBuffer, 0, this.byteBuffer.length);
                else
                  this.bufferLimit = this.reader.read(this.charBuffer, 0, this.charBuffer.length);
              }
              catch (IOException e)
              {
                throw new SQLException(e.getMessage());
              }

            }

            // A chunk length of -1 marks end of data the same way read's -1 does.
            if (this.bufferLimit == -1)
              this.state.reportEndOfData();
            else
              this.pos = 0;
          }
          else if (this.state == this.whitespaceState)
          {
            // Scans an unquoted value in one pass. Ordinary characters stay in the value, a blank
            // starts the count of trailing blanks, and a comma or line break stores the value. The
            // loop also stops at the buffer end so the refill branch can run.
            boolean done = false;
            do
            {
              char c;
              if (this.streamInput)
                c = (char)this.byteBuffer[this.pos];
              else {
                c = this.charBuffer[this.pos];
              }
              switch (c)
              {
              case '\t':
                resetValueIndex();
                this.state = this.lineEndFieldState;
                done = true;
                break;
              case '\n':
                flushValue();
                checkRowEnd();
                this.state = this.finalState;
                done = true;
                break;
              case '\r':
                flushValue();
                checkRowEnd();
                this.state = this.recordStartState;
                done = true;
                break;
              case ' ':
                resetValueIndex();
                this.state = this.lineEndFieldState;
                done = true;
                break;
              case ',':
                flushValue();
                this.state = this.finalState;
                done = true;
              }

              // The delimiter that ended the value is consumed too.
              this.pos += 1;
              if (this.pos == this.bufferLimit) {
                done = true;
              }

            }
            while (!done);
          }
          else if (this.state == this.lineEndFieldState)
          {
            char c;
            if (this.streamInput)
              c = (char)this.byteBuffer[this.pos];
            else {
              c = this.charBuffer[this.pos];
            }
            switch (c)
            {
            case '\t':
            case ' ':
              incValueIndex();
              break;
            case '\n':
              flushValue();
              recordValueIndex();
              checkRowEnd();
              this.state = this.finalState;
              break;
            case '\r':
              flushValue();
              recordValueIndex();
              checkRowEnd();
              this.state = this.recordStartState;
              break;
            case ',':
              flushValue();
              recordValueIndex();
              this.state = this.finalState;
              break;
            default:
              this.state = this.whitespaceState;
            }

            this.pos += 1;
          }
          else if (this.state == this.fieldStartState)
          {
            char c;
            if (this.streamInput)
              c = (char)this.byteBuffer[this.pos];
            else {
              c = this.charBuffer[this.pos];
            }
            switch (c)
            {
            case '\t':
            case ' ':
              break;
            case '\n':
              markNull();
              checkRowEnd();
              this.state = this.finalState;
              break;
            case '\r':
              markNull();
              checkRowEnd();
              this.state = this.recordStartState;
              break;
            case '"':
              this.state = this.quoteStartState;
              break;
            case ',':
              markNull();
              this.state = this.finalState;
              break;
            case '{':
              // start of a braced {DD LOBFILE "..."} value
              incFieldCount();
              markTokenStart();
              this.state = this.dTrailingState;
              break;
            default:
              markTokenStart();
              this.state = this.whitespaceState;
            }

            this.pos += 1;
          }
          else
          {
            this.state.process();
          }
        }
        while (this.state != this.finalState);
        // The value for entry rowIndex is complete. The next value begins in FieldStartState;
        // readBlock and fetchBlock switch to PreambleState at each new record.
        advanceRow();
        this.state = this.fieldStartState;
      }
   }

   /**
    * Counts rows by adding one BaseCsvColumn at a time and parsing up to it until a parse error or end
    * of data throws; the exception ends the loop and i is returned.
    */
   final int parseAll()
   {
      int i = 1;
      try {
        // scanOnly makes readBlock stop after any comment lines, so the values are parsed here
        // instead.
        this.scanOnly = true;
        readBlock();
        while (true)
        {
          // Each pass adds an entry and parses the value for entry i - 1. If parseUntil(0) and
          // parseUntil(1) succeed and parseUntil(2) throws, i is 3 when returned.
          this.rowSource.addEntry();
          this.rowCount = this.rowSource.size();

          parseUntil(i - 1);

          i++;
        }
      }
      catch (SQLException e) {
      }
      return i;
   }

   /**
    * Base of the character states. process reads the character at pos, picks the next state and
    * advances pos. refill runs just before the current buffer is replaced, and reportEndOfData
    * runs when the source has no more data, throwing by default with lineNo and rowIndex as
    * arguments.
    */
   abstract class ParserState
   {
      abstract void process()
        throws SQLException;

      void refill()
        throws SQLException
      {
        // In single-threaded mode the same buffer is about to be overwritten by read, so the
        // entries finished so far are committed first; in threaded mode a different chunk buffer
        // replaces it instead.
        if (!CsvParser.this.threaded)
          CsvParser.this.commitRows();
      }

      void reportEndOfData() throws SQLException {
        throw CsvParser.this.errorFactory.createErrorWithArgs(6155, new String[] { String.valueOf(CsvParser.this.lineNo), String.valueOf(CsvParser.this.rowIndex) }, "ParserError");
      }

      protected void reportUnexpected(char ch)
        throws SQLException
      {
        throw CsvParser.this.errorFactory.createErrorWithArgs(6152, new String[] { String.valueOf(CsvParser.this.lineNo), String.valueOf(CsvParser.this.rowIndex) }, "ParserError");
      }

      /**
       * Used by RecordStartState when a carriage return ending a record is not followed by a line
       * feed.
       */
      protected void reportBadLineEnd(char ch)
        throws SQLException
      {
        throw CsvParser.this.errorFactory.createErrorWithArgs(6153, new String[] { String.valueOf(CsvParser.this.lineNo) }, "ParserError");
      }

      /**
       * Used by LineEndState when a carriage return inside a comment line is not followed by a
       * line feed.
       */
      protected void reportBadChar(char ch)
        throws SQLException
      {
        throw CsvParser.this.errorFactory.createErrorWithArgs(6154, new String[] { String.valueOf(CsvParser.this.lineNo) }, "ParserError");
      }
   }

   /**
    * Entry state of every record. A slash may start a comment or a value, so its position is
    * marked; any other character is left for FieldStartState by stepping pos back.
    */
   private final class PreambleState extends CsvParser.ParserState
   {
      private PreambleState()
      {
        super();
      }

      // a leading "//" starts a line that is skipped
      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '/') {
          CsvParser.this.markTokenStart();
          CsvParser.this.state = CsvParser.this.slashState;
        } else {
          CsvParser.this.unreadChar();
          CsvParser.this.state = CsvParser.this.fieldStartState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.resetTokenStart();
      }

      /**
       * End of data between records, or before any record, is the normal end of input; readBlock
       * and fetchBlock then report the end.
       */
      void reportEndOfData()
      {
      }
   }

   /**
    * Marks a finished value. parseUntil's loop stops as soon as this state is set, so process and
    * refill are not expected to run, and both bodies pass false to DebugCheck.check.
    */
   private final class FinalState extends CsvParser.ParserState
   {
      private FinalState()
      {
        super();
      }

      void process() {
        DebugCheck.check("No transitions exist from a final state.", false);
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        DebugCheck.check("An end of buffer is not applicable to a final state.", false);
      }
   }

   /**
    * Entered after a carriage return that ended a record; the next character must be a line feed,
    * so CRLF is accepted and a lone CR before anything else is an error. checkRowEnd already
    * counted the record at the CR.
    */
   private final class RecordStartState extends CsvParser.ParserState
   {
      private RecordStartState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '\n')
          CsvParser.this.state = CsvParser.this.finalState;
        else {
          reportBadLineEnd(c);
        }
        CsvParser.this.pos += 1;
      }

      /**
       * No value is open here, so refill only calls clearRowValue.
       */
      void refill() throws SQLException {
        super.refill();
        CsvParser.this.clearRowValue(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Follows an opening quote. A second quote at once is the empty string "" and is stored with
    * flushEmpty; otherwise the value starts at this character, just after the quote.
    */
   private final class QuoteStartState extends CsvParser.ParserState
   {
      private QuoteStartState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '"')
        {
          CsvParser.this.flushEmpty();
          CsvParser.this.state = CsvParser.this.nestedValueState;
        }
        else {
          CsvParser.this.markTokenStart();
          CsvParser.this.state = CsvParser.this.quoteEndState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.clearRowValue(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Scans a quoted value up to the next quote and stores it without the quotes; commas, blanks
    * and line breaks in between belong to the value.
    */
   private final class QuoteEndState extends CsvParser.ParserState
   {
      private QuoteEndState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '"')
        {
          CsvParser.this.flushValue();
          CsvParser.this.state = CsvParser.this.nestedValueState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        // A quoted value longer than the rest of the buffer is carried into the next buffer by
        // flushToRow.
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Follows a closing quote. Another quote starts a new piece whose token begins at that quote,
    * so for "a""b" the pieces stored are a and "b. A blank leads to ValueEndState, and any
    * character other than a delimiter is an error.
    */
   private final class NestedValueState extends CsvParser.ParserState
   {
      private NestedValueState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '"') {
          CsvParser.this.markTokenStart();
          CsvParser.this.state = CsvParser.this.quoteEndState;
        } else if (c == '\n') {
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == ',') {
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == '\r') {
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.recordStartState;
        } else if ((c == ' ') || (c == '\t')) {
          CsvParser.this.state = CsvParser.this.valueEndState;
        } else {
          reportUnexpected(c);
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.clearRowValue(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Skips the rest of a // comment line. Every character is consumed until a line feed returns to
    * PreambleState or a carriage return moves to LineEndState.
    */
   private final class CarriageReturnState extends CsvParser.ParserState
   {
      private CarriageReturnState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '\r')
          CsvParser.this.state = CsvParser.this.lineEndState;
        else if (c == '\n')
        {
          CsvParser.this.state = CsvParser.this.preambleState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.resetTokenStart();
      }

      /**
       * Input may end inside a comment line without error.
       */
      void reportEndOfData()
      {
      }
   }

   /**
    * After a quoted or braced value, only blanks may appear before the comma or line break that
    * closes it.
    */
   private final class ValueEndState extends CsvParser.ParserState
   {
      private ValueEndState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '\n') {
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == ',') {
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == '\r') {
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.recordStartState;
        }
        else if ((c != ' ') && (c != '\t')) {
          reportUnexpected(c);
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.clearRowValue(CsvParser.this.bufferIndex);
      }
   }

   /**
    * process() form of the trailing-blank handling that parseUntil also does inline; the flushed
    * length includes the blanks, and valueIndex carries their count to truncate.
    */
   private final class LineEndFieldState extends CsvParser.ParserState
   {
      private LineEndFieldState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '\n') {
          CsvParser.this.flushValue();
          CsvParser.this.recordValueIndex();
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == ',') {
          CsvParser.this.flushValue();
          CsvParser.this.recordValueIndex();
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == '\r') {
          CsvParser.this.flushValue();
          CsvParser.this.recordValueIndex();
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.recordStartState;
        }
        else if ((c == ' ') || (c == '\t')) {
          CsvParser.this.incValueIndex();
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Inside a comment line, a carriage return must be followed by a line feed.
    */
   private final class LineEndState extends CsvParser.ParserState
   {
      private LineEndState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '\n')
          CsvParser.this.state = CsvParser.this.preambleState;
        else {
          reportBadChar(c);
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.resetTokenStart();
      }
   }

   /**
    * Reads the character after a leading slash. Another slash makes the line a comment: the token
    * is dropped and the current entry's slot is reset. Otherwise pos steps back and the slash
    * begins an unquoted value, with its token already marked at the slash.
    */
   private final class SlashState extends CsvParser.ParserState
   {
      private SlashState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '/') {
          CsvParser.this.resetTokenStart();
          CsvParser.this.currentRow.reset(CsvParser.this.bufferIndex);
          CsvParser.this.state = CsvParser.this.carriageReturnState;
        } else {
          CsvParser.this.unreadChar();
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      /**
       * The marked slash may begin a value, so it is carried over like any open token.
       */
      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Takes the first character of a braced value's name, whatever it is, which starts fieldIndex
    * at 1.
    */
   private final class UnquotedState extends CsvParser.ParserState
   {
      private UnquotedState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        CsvParser.this.incFieldIndex();

        CsvParser.this.state = CsvParser.this.quotedStringState;
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * After the name's closing quote, blanks are skipped and '}' completes the braced form. Any
    * other character drops the counts, and the text from the brace onward is then scanned as an
    * unquoted value.
    */
   private final class BraceBodyState extends CsvParser.ParserState
   {
      private BraceBodyState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c != ' ') && (c != '\t'))
        {
          if (c == '}')
            CsvParser.this.state = CsvParser.this.fieldEndState;
          else {
            CsvParser.this.resetFieldCounts();
            CsvParser.this.state = CsvParser.this.whitespaceState;
          }
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * After the closing brace, the value from the opening through the closing brace is stored
    * whole, and finishField passes the name's position within it. For {DD LOBFILE "x"} fieldCount
    * is 13, the offset of x from the brace, and fieldIndex is 1.
    */
   private final class FieldEndState extends CsvParser.ParserState
   {
      private FieldEndState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        if (c == '\n') {
          CsvParser.this.flushValue();
          CsvParser.this.finishField();
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == ',') {
          CsvParser.this.flushValue();
          CsvParser.this.finishField();
          CsvParser.this.state = CsvParser.this.finalState;
        } else if (c == '\r') {
          CsvParser.this.flushValue();
          CsvParser.this.finishField();
          CsvParser.this.checkRowEnd();
          CsvParser.this.state = CsvParser.this.recordStartState;
        } else if ((c == ' ') || (c == '\t')) {
          CsvParser.this.flushValue();
          CsvParser.this.finishField();
          CsvParser.this.state = CsvParser.this.valueEndState;
        } else {
          reportUnexpected(c);
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Counts name characters in fieldIndex until the next quote, which ends the name.
    */
   private final class QuotedStringState extends CsvParser.ParserState
   {
      private QuotedStringState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if (c == '"')
          CsvParser.this.state = CsvParser.this.braceBodyState;
        else
          CsvParser.this.incFieldIndex();
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * process() form of the unquoted-value scan that parseUntil performs inline; like it, the inner
    * loop stops at the buffer end so the caller can refill.
    */
   private final class WhitespaceState extends CsvParser.ParserState
   {
      private WhitespaceState()
      {
        super();
      }

      void process() throws SQLException {
        boolean done = false;
        do
        {
          char c;
          if (CsvParser.this.streamInput)
            c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
          else
            c = CsvParser.this.charBuffer[CsvParser.this.pos];
          switch (c)
          {
          case '\t':
            CsvParser.this.resetValueIndex();
            CsvParser.this.state = CsvParser.this.lineEndFieldState;
            done = true;
            break;
          case '\n':
            CsvParser.this.flushValue();
            CsvParser.this.checkRowEnd();
            CsvParser.this.state = CsvParser.this.finalState;
            done = true;
            break;
          case '\r':
            CsvParser.this.flushValue();
            CsvParser.this.checkRowEnd();
            CsvParser.this.state = CsvParser.this.recordStartState;
            done = true;
            break;
          case ' ':
            CsvParser.this.resetValueIndex();
            CsvParser.this.state = CsvParser.this.lineEndFieldState;
            done = true;
            break;
          case ',':
            CsvParser.this.flushValue();
            CsvParser.this.state = CsvParser.this.finalState;
            done = true;
          }

          CsvParser.this.pos += 1;
          if (CsvParser.this.pos == CsvParser.this.bufferLimit) {
            done = true;
          }

        }
        while (!done);
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   private final class ELetterState extends CsvParser.ParserState
   {
      private ELetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'E') || (c == 'e'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.spaceState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   private final class LLetterState extends CsvParser.ParserState
   {
      private LLetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'L') || (c == 'l'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.eLetterState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   private final class ILetterState extends CsvParser.ParserState
   {
      private ILetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'I') || (c == 'i'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.lLetterState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   private final class FLetterState extends CsvParser.ParserState
   {
      private FLetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'F') || (c == 'f'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.iLetterState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   private final class BLetterState extends CsvParser.ParserState
   {
      private BLetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'B') || (c == 'b'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.fLetterState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   private final class OLetterState extends CsvParser.ParserState
   {
      private OLetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'O') || (c == 'o'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.bLetterState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Blanks between DD and LOBFILE are counted and skipped here, and the L of LOBFILE moves on.
    */
   private final class LNullState extends CsvParser.ParserState
   {
      private LNullState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'L') || (c == 'l'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.oLetterState;
        }
        else if ((c == ' ') || (c == '\t'))
        {
          CsvParser.this.incFieldCount();
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * At least one blank must follow DD.
    */
   private final class SpaceAfterLetterState extends CsvParser.ParserState
   {
      private SpaceAfterLetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == ' ') || (c == '\t'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.lNullState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Matches the second D; a mismatch here or in any later letter state turns the text from the
    * brace into an ordinary unquoted value.
    */
   private final class DLetterState extends CsvParser.ParserState
   {
      private DLetterState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'D') || (c == 'd'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.spaceAfterLetterState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * First state of the braced form after '{'. Blanks are counted and skipped, and a D starts the
    * chain DLetterState, SpaceAfterLetterState, LNullState, OLetterState, BLetterState,
    * FLetterState, ILetterState, LLetterState, ELetterState, SpaceState and AfterQuoteState. Each
    * state matches one character of DD LOBFILE and the opening quote, ignoring case, and adds 1 to
    * fieldCount.
    */
   private final class DTrailingState extends CsvParser.ParserState
   {
      private DTrailingState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == 'D') || (c == 'd'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.dLetterState;
        }
        else if ((c == ' ') || (c == '\t'))
        {
          CsvParser.this.incFieldCount();
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Skips further blanks. The name's opening quote is the last character counted in fieldCount
    * before the name's own characters.
    */
   private final class AfterQuoteState extends CsvParser.ParserState
   {
      private AfterQuoteState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == ' ') || (c == '\t'))
        {
          CsvParser.this.incFieldCount();
        }
        else if (c == '"')
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.unquotedState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * A blank must follow LOBFILE.
    */
   private final class SpaceState extends CsvParser.ParserState
   {
      private SpaceState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c == ' ') || (c == '\t'))
        {
          CsvParser.this.incFieldCount();
          CsvParser.this.state = CsvParser.this.afterQuoteState;
        }
        else {
          CsvParser.this.state = CsvParser.this.whitespaceState;
        }
        CsvParser.this.pos += 1;
      }

      void refill() throws SQLException {
        super.refill();
        CsvParser.this.flushToRow(CsvParser.this.bufferIndex);
      }
   }

   /**
    * process() form of the field-start handling that parseUntil also performs inline; readBlock
    * and fetchBlock stop as soon as this state is reached.
    */
   private final class FieldStartState extends CsvParser.ParserState
   {
      private FieldStartState()
      {
        super();
      }

      void process() throws SQLException {
        char c;
        if (CsvParser.this.streamInput)
          c = (char)CsvParser.this.byteBuffer[CsvParser.this.pos];
        else {
          c = CsvParser.this.charBuffer[CsvParser.this.pos];
        }
        if ((c != ' ') && (c != '\t'))
        {
          if (c == ',') {
            CsvParser.this.markNull();
            CsvParser.this.state = CsvParser.this.finalState;
          } else if (c == '"') {
            CsvParser.this.state = CsvParser.this.quoteStartState;
          } else if (c == '{') {
            CsvParser.this.incFieldCount();
            CsvParser.this.markTokenStart();
            CsvParser.this.state = CsvParser.this.dTrailingState;
          }
          else if (c == '\n') {
            CsvParser.this.markNull();
            CsvParser.this.checkRowEnd();
            CsvParser.this.state = CsvParser.this.finalState;
          } else if (c == '\r') {
            CsvParser.this.markNull();
            CsvParser.this.checkRowEnd();
            CsvParser.this.state = CsvParser.this.recordStartState;
          } else {
            CsvParser.this.markTokenStart();
            CsvParser.this.state = CsvParser.this.whitespaceState;
          }
        }
        CsvParser.this.pos += 1;
      }

      /**
       * No value is open before its first character, so only clearRowValue runs.
       */
      void refill() throws SQLException {
        super.refill();
        CsvParser.this.clearRowValue(CsvParser.this.bufferIndex);
      }
   }

   /**
    * Producer for threaded mode: reads the input into a ring of chunkCount Chunk objects, taking a
    * pool buffer for each fill. Each chunk's Semaphore(1) is held by whichever thread currently
    * owns the chunk. A Semaphore may be released by a thread other than the one that acquired it,
    * and the handoff to the parser relies on this.
    */
   class FillerThread extends Thread
   {
      /**
       * Set when no pool buffer became free in time; nextChunk then returns null.
       */
      boolean exhausted = false;

      /**
       * The ring entries share at most slotCount buffers from the pool.
       */
      int chunkCount = 5;

      int slotCount = 20;
      Chunk[] chunks;
      /**
       * Ends the fill loop. It is set at end of input, on a read error, by close, and when
       * ReaderThread reaches maxRows.
       */
      volatile boolean eof;
      /**
       * Set once the first chunks are filled or the input has ended; ReaderThread spins on it
       * before reading chunk 0.
       */
      volatile boolean ready;
      private int maxBytes;
      BufferPool pool;
      /**
       * Ring index of the chunk that nextChunk hands out next. It starts at 1 because ReaderThread
       * takes chunk 0 through firstChunk.
       */
      int nextIndex;

      FillerThread(long size)
      {
        this.eof = false;

        this.ready = false;


        this.nextIndex = 1;

        // maxBytes becomes the pool's buffer length; a size beyond the int range is clamped to
        // Integer.MAX_VALUE.
        if (size > 2147483647L)
          this.maxBytes = 2147483647;
        else {
          this.maxBytes = ((int)size);
        }
        this.pool = new BufferPool(this.slotCount, this.maxBytes);
      }

      /**
       * Fills chunks 0 and 1 up front, locks chunk 2, then sets ready. In the loop a filled chunk
       * is released only while this thread already holds the next one, so nextChunk, which locks
       * chunks in ring order, can never get ahead of the filling. Chunk 0 is not released here;
       * the parser releases it when it moves on to chunk 1.
       */
      public void run() {
        this.chunks = new Chunk[this.chunkCount];
        for (int j = 0; j < this.chunkCount; j++) {
          this.chunks[j] = new Chunk();
          this.chunks[j].lock = new Semaphore(1);
        }
        int i = 0;
        Chunk initial = acquireChunk(i);
        fillChunk(initial);
        // If input ends on the first read, ready is still set so ReaderThread stops waiting and
        // finds length -1 in chunk 0.
        if (this.eof)
        {
          this.ready = true;
          releaseChunk(initial);
          return;
        }
        i++;
        Chunk current = acquireChunk(i);
        fillChunk(current);
        if (this.eof)
        {
          this.ready = true;
          releaseChunk(current);
          return;
        }
        i++;
        Chunk next = acquireChunk(i);
        this.ready = true;
        while (!this.eof)
        {
          releaseChunk(current);

          // With chunkCount 5, i runs 2, 3, 4, 0, 1 and on; acquiring a reused chunk blocks until
          // the parser has released it.
          if (i + 1 == this.chunkCount)
            i = 0;
          else {
            i++;
          }

          current = next;
          next = acquireChunk(i);
          // exhausted makes nextChunk return null, which the parser turns into an error.
          if (next == null)
          {
            this.exhausted = true;
            break;
          }
          fillChunk(current);
        }

        releaseChunk(current);
      }

      /**
       * Chunk 0 is handed out without taking its lock; ReaderThread reads it only after ready is
       * set.
       */
      final Chunk firstChunk() {
        return this.chunks[0];
      }

      /**
       * Returns the next chunk in ring order once its lock can be taken, which happens after the
       * filler has filled and released it.
       */
      final Chunk nextChunk()
      {
        if (this.exhausted)
          return null;
        Chunk chunk = this.chunks[this.nextIndex];
        try
        {
          chunk.lock.acquire();
        }
        catch (Exception e) {
          System.out.println("Failed to acquire lock.");
        }

        if (this.nextIndex + 1 == this.chunkCount)
          this.nextIndex = 0;
        else {
          this.nextIndex += 1;
        }
        return chunk;
      }

      /**
       * Locks the chunk at index, then gives it a pool buffer, retrying the pool every 2 seconds.
       * The chunk's previous buffer is not returned here; buffers go back to the pool only through
       * giveBack calls in flushValue, flushToRow and transferValues.
       */
      private final Chunk acquireChunk(int index) {
        Chunk chunk = this.chunks[index];
        try {
          chunk.lock.acquire();
        }
        catch (Exception ignored) {
        }
        Object buffer = this.pool.borrow();
        int i = 0;
        // wait up to 50 times 2 seconds for a free buffer
        while (buffer == null)
        {
          i++;
          try
          {
            Thread.sleep(2000L);
          }
          catch (Exception ignored) {
          }
          // Once the retries are used up, the chunk's lock is released and null is returned, which
          // run turns into exhausted.
          if (i <= 50) {
            buffer = this.pool.borrow();
          }
          else {
            try {
              chunk.lock.release();
            }
            catch (Exception ignored) {
            }
            return null;
          }
        }

        if (CsvParser.this.streamInput)
          chunk.bytes = ((byte[])buffer);
        else {
          chunk.chars = ((char[])buffer);
        }
        return chunk;
      }

      final void releaseChunk(Chunk chunk) {
        try {
          chunk.lock.release();
        }
        catch (Exception ignored) {
        }
      }

      /**
       * Fills the chunk with a single read call, so length may be less than the buffer size; the
       * parser uses length as bufferLimit.
       */
      private final void fillChunk(Chunk chunk)
      {
        try
        {
          int i;
          if (CsvParser.this.streamInput)
            i = CsvParser.this.inputStream.read(chunk.bytes, 0, chunk.bytes.length);
          else {
            i = CsvParser.this.reader.read(chunk.chars, 0, chunk.chars.length);
          }
          // read returns -1 at end of input; that length is stored in the chunk so readers see
          // bufferLimit -1. An IOException also sets eof, ends the chunk and keeps the exception.
          if (i == -1)
            this.eof = true;
          chunk.length = i;
        }
        catch (IOException e) {
          chunk.length = -1;
          chunk.error = e;
          this.eof = true;
        }
      }
   }

   /**
    * Parser thread for threaded mode. It parses each record into slot bufferIndex of the entries,
    * sets that slot's status, and passes slots to the caller through one Semaphore(1) per slot. It
    * holds the slot it is filling and takes the next slot before releasing a filled one.
    */
   class ReaderThread extends Thread
   {
      /**
       * Ends the parse loop; set at end of data, on reaching maxRows, and by close.
       */
      volatile boolean stopped;
      /**
       * Set once the first two records are ready or the run ends early; readBlock spins on it
       * during its first call.
       */
      volatile boolean finished;
      Semaphore[] semaphores;
      long maxRows;

      ReaderThread(long maxRows)
      {
        this.stopped = false;

        this.finished = false;


        // -1 means no limit on the number of records parsed.
        this.maxRows = maxRows;

        this.semaphores = new Semaphore[CsvParser.this.bufferCount];
        for (int i = 0; i < CsvParser.this.bufferCount; i++)
          this.semaphores[i] = new Semaphore(1);
      }

      public void run() {
        int i = 0;
        int j = 0;
        try
        {
          // The first record's slot is taken before anything else and handed over to readBlock,
          // which releases it after the caller has used it.
          acquireSlot(CsvParser.this.bufferIndex);
          i = CsvParser.this.bufferIndex;

          while (!CsvParser.this.producer.ready);
          // Chunk 0 is read without its lock; the filler keeps it locked until this parser
          // releases it through the first nextChunk call.
          CsvParser.this.currentChunk = CsvParser.this.producer.firstChunk();
          if (CsvParser.this.streamInput)
            CsvParser.this.byteBuffer = CsvParser.this.currentChunk.bytes;
          else {
            CsvParser.this.charBuffer = CsvParser.this.currentChunk.chars;
          }
          CsvParser.this.bufferLimit = CsvParser.this.currentChunk.length;
          if (CsvParser.this.currentChunk.error != null)
            throw new SQLException(CsvParser.this.currentChunk.error.getMessage());

          // Empty input: the slot is released with its status still 0, which is STATUS_EOF, so
          // readBlock returns -1.
          if (CsvParser.this.bufferLimit == -1)
          {
            releaseSlot(i);
            this.finished = true;
            return;
          }

          if (!CsvParser.this.fetchBlock())
          {
            CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_EOF;
            this.finished = true;
            releaseSlot(i);
            return;
          }

          // Parses every value of the record, then requires the record to end with a line feed.
          for (int k = 0; k < CsvParser.this.rowCount; k++) {
            CsvParser.this.parseUntil(k);
          }
          CsvParser.this.verifyNewline();
          CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_OK;
          // j counts records parsed, for the maxRows check below.
          j++;

          // The first two records go to slots 0 and 1, and slot 2 is taken without wrapping, so
          // bufferCount must be at least 3.
          CsvParser.this.bufferIndex += 1;

          acquireSlot(CsvParser.this.bufferIndex);
          i = CsvParser.this.bufferIndex;
          if (!CsvParser.this.fetchBlock())
          {
            CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_EOF;
            this.finished = true;
            releaseSlot(i);
            return;
          }

          for (int k = 0; k < CsvParser.this.rowCount; k++) {
            CsvParser.this.parseUntil(k);
          }
          CsvParser.this.verifyNewline();
          CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_OK;
          j++;

          CsvParser.this.bufferIndex += 1;

          acquireSlot(CsvParser.this.bufferIndex);
          // Two records are ready, so readBlock's first call may go on.
          this.finished = true;

          while (!this.stopped)
          {
            // The last filled slot is released only now, while the next slot is already held, so
            // readBlock can take it.
            releaseSlot(i);


            if (CsvParser.this.fetchBlock()) {
              for (int k = 0; k < CsvParser.this.rowCount; k++) {
                CsvParser.this.parseUntil(k);
              }
              CsvParser.this.verifyNewline();
              CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_OK;

              i = CsvParser.this.bufferIndex;

              if (CsvParser.this.bufferIndex + 1 == CsvParser.this.bufferCount)
                CsvParser.this.bufferIndex = 0;
              else {
                CsvParser.this.bufferIndex += 1;
              }

              j++;

              // With maxRows 3, the third record makes j 3. The filler is told to stop, the next
              // slot is taken once the caller releases it, and that slot is marked STATUS_EOF.
              if ((this.maxRows == -1L) || (j < this.maxRows))
                acquireSlot(CsvParser.this.bufferIndex);
              else {
                CsvParser.this.producer.eof = true;
                this.stopped = true;
                releaseSlot(i);
                acquireSlot(CsvParser.this.bufferIndex);
                CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_EOF;
                releaseSlot(CsvParser.this.bufferIndex);
              }
            }
            else
            {
              // End of data: the slot being filled is marked STATUS_EOF and handed over.
              this.stopped = true;
              CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_EOF;
              releaseSlot(CsvParser.this.bufferIndex);
            }
          }
        }
        catch (SQLException e)
        {
          // A parse or read error is stored in the slot being filled. Both held slots are released
          // so readBlock can reach the error, and finished lets its first call return.
          CsvParser.this.statuses[CsvParser.this.bufferIndex] = CsvParser.STATUS_ERROR;
          CsvParser.this.errors[CsvParser.this.bufferIndex] = e;
          releaseSlot(i);
          releaseSlot(CsvParser.this.bufferIndex);
          this.finished = true;
        }
      }

      /**
       * Called from both the caller's thread and this thread; any exception is ignored.
       */
      final void releaseSlot(int slot) {
        try {
          this.semaphores[slot].release();
        }
        catch (Exception ignored) {
        }
      }

      /**
       * An interrupt from close makes acquire throw; the exception is ignored, so the call returns
       * without holding the permit.
       */
      final void acquireSlot(int slot) {
        try {
          this.semaphores[slot].acquire();
        }
        catch (Exception ignored) {
        }
      }
   }

   /**
    * Shared between the filler, which borrows buffers, and the parsing threads, which give them
    * back; every access is synchronized on the buffers array. At most capacity buffers are ever
    * allocated, each holding bufferSize bytes or chars according to streamInput.
    */
   class BufferPool
   {
      Object[] buffers;
      int capacity;
      int bufferSize;
      int allocated;

      BufferPool(int capacity, int bufferSize)
      {
        this.capacity = capacity;
        this.bufferSize = bufferSize;
        this.buffers = new Object[capacity];
        this.allocated = 0;
      }

      /**
       * Returns a given-back buffer if any slot holds one. Otherwise it allocates a new one while
       * fewer than capacity exist, and returns null when none can be had; acquireChunk then waits
       * and retries.
       */
      final Object borrow()
      {
        synchronized (this.buffers) {
          for (int i = 0; i < this.capacity; i++) {
            Object buffer = this.buffers[i];
            if (buffer != null) {
              this.buffers[i] = null;
              return buffer;
            }

          }

          if (this.allocated < this.capacity)
          {
            Object buffer;
            if (CsvParser.this.streamInput)
              buffer = new byte[this.bufferSize];
            else {
              buffer = new char[this.bufferSize];
            }
            this.allocated += 1;
            return buffer;
          }
          return null;
        }
      }

      /**
       * Puts the buffer in the first empty slot; when every slot is full, the buffer is not kept.
       */
      final void giveBack(Object buffer)
      {
        synchronized (this.buffers) {
          for (int i = 0; i < this.capacity; i++) {
            Object slot = this.buffers[i];

            if (this.buffers[i] == null) {
              this.buffers[i] = buffer;
              break;
            }
          }
        }
      }
   }

   /**
    * One ring entry: the buffer matching streamInput, the number of valid characters (-1 at end of
    * input), the read error if one occurred, and the lock passed between the filler and the
    * parser.
    */
   class Chunk
   {
      char[] chars;
      byte[] bytes;
      int length;
      IOException error;
      Semaphore lock;
   }
}
