/*
 * Reads and writes one statement's traffic over a shared session connection and turns the server's
 * replies into driver state, warnings and errors. writeRequest queues a request into the output
 * writer, sometimes with a commit-related request before or after it. finishRequest claims the
 * session's reader, flushes the output and fills the input. readAllReplies then loops over reply
 * objects and hands each code point to dispatchReply, which updates fields such as replyState,
 * rowPending, moreData and sectionNumber, and stores any failure in pendingError to be thrown
 * after the loop. readReplyHeader decodes status blocks with the server code, state and message
 * tokens, and readRows gathers bytes across chunk boundaries or starts a new request round when
 * the buffered reply runs out. transferLob, readBytes and readChars copy large or chunked values
 * out of the input.
 */
package macromedia.jdbc.db2.drda;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Subclasses hook in through onReplyStart, which is empty here and is called just before readRows
 * starts a new request round. A subclass of type BlockingCursor can also stop writeRequest from
 * chaining a commit through its suppressCommit flag.
 */
public abstract class DrdaReplyHandler extends DrdaConstants {
   private static String footprint = "$Revision: #18 $";
   /**
    * Copied from the session once, in the constructor. It names code points through nameOf and
    * splits message tokens through parseTokens.
    */
   public DrdaByteOrder byteOrder;
   public DrdaConnection session;
   public DB2ImplConnection connection;
   /**
    * Set from the two-byte payload of a 4425 reply.
    */
   int rowLimit;
   public boolean complete;
   /**
    * Set by a 4435 reply or by a 4435 parameter inside several error replies. When it is non-null
    * after such a reply is parsed, the alternate message number is chosen: 7123, 7122, 7124 or
    * 7125.
    */
   String errorToken;
   /**
    * Built up while replies are read and thrown by readAllReplies in its finally block, so it
    * surfaces only after the reply loop stops. Later negative status codes are chained onto it
    * with setNextException. Only reset() clears it.
    */
   public SQLException pendingError;
   /**
    * Counts negative status codes other than -501 seen by readReplyHeader. reset() sets it back to
    * zero.
    */
   public int errorCount;
   public boolean hasError;
   public boolean needsCommit;
   public boolean deferredClose;
   public boolean inProgress;
   public boolean ready;
   /**
    * Values set in this code: 0 at construction; 1 when the reply stream ends with no row pending,
    * or when readRows hits codec error 1001; 3 when a status block carries a code of -1 or more,
    * or when a 9224 reply ends with status 0 and a non-zero return code.
    */
   public int replyState;
   /**
    * writeRequest writes nothing unless this is true, and clears it after a successful write.
    * End-of-query replies, a 9224 reply without more data, and status code 100 (unless cursors are
    * held) also clear it.
    */
   public boolean rowPending;
   public boolean moreData;
   /**
    * Set by an 8717 reply. When a later negative status code must be chained onto an existing
    * pendingError, the head of the chain is first replaced with a -911 error in state 40001.
    */
   private boolean rollbackPending = false;
   int returnCode;
   int sectionNumber;
   public boolean described;
   public int fetchCount;
   /**
    * A trailing commit is chained by writeRequest only while this is below 1.
    */
   public int queued = 0;
   public int status;
   public DrdaByteOrderedDataReader input;
   public DrdaPacketWriter output;
   public DrdaConnectInfo statementInfo;
   public boolean closed;
   public int sqlCode;
   /**
    * Fixed-size buffers reused for every status block: 5 bytes of state and 8 bytes read right
    * after the server code.
    */
   byte[] sqlState;
   byte[] tokenBytes;
   /**
    * Message tokens of the last status block that had a non-zero token length. They are split with
    * charConverter.
    */
   byte[] tokens;
   /**
    * Chosen per status block: the session's mixed converter when the mixed-length token field is
    * non-zero, otherwise its single-byte converter.
    */
   AbstractCodec charConverter;
   /**
    * Selects whether writeRequest writes statementInfo with writeDescriptor or with
    * writeStatementBlock.
    */
   public boolean rawMode;
   boolean continuing = true;
   /**
    * When true, a null status block (first byte 255) sets returnCode to 1.
    */
   public boolean hasReturn = false;
   public boolean initialFlag = false;
   int lastIndex = -1;
   /**
    * Allocated lazily at 33000 bytes and reused by every chunked readChars call. Each chunk's
    * bytes are read into it whole.
    */
   private byte[] scratch;

   /**
    * Takes byteOrder from the session at construction, so a later change to session.byteOrder is
    * not seen by this handler. The sqlState and tokenBytes arrays are sized for the fixed fields
    * that readReplyHeader reads.
    */
   public DrdaReplyHandler(DB2ImplConnection connection, DrdaConnection session, DrdaByteOrderedDataReader input, DrdaPacketWriter output) {
      this.session = session;
      this.returnCode = 0;
      this.replyState = 0;
      this.rowPending = false;
      this.moreData = false;
      this.status = 0;
      this.pendingError = null;
      this.input = input;
      this.output = output;
      this.closed = false;
      this.connection = connection;
      this.hasError = false;
      this.deferredClose = false;
      this.inProgress = false;
      this.byteOrder = session.byteOrder;
      this.ready = false;
      this.fetchCount = 0;
      int index = 0;
      this.sqlState = new byte[5];
      this.tokenBytes = new byte[8];
   }

   public int getReturnCode() {
      return this.returnCode;
   }

   public int getSectionNumber() {
      return this.sectionNumber;
   }

   public int getReplyState() {
      return this.replyState;
   }

   /**
    * Copies one large value from the input into the BlockFile held as the reply of statement.type.
    * A new file is created on first use, with blockSize blocks when blockSize is positive; an
    * existing one is flushed first. written is the file offset, and each writeBytes appends at it
    * and adds what it wrote. When the statement is not suspended and the value is not null (or
    * force is set), raw bytes are copied. Otherwise the data goes through the statement codec's
    * wrapStream.
    */
   public void transferLob(DrdaDescriptor statement, AbstractCodec charset, int length, int blockSize, boolean force) throws SQLException {
      long written = 0L;
      if (statement.type.getReply() == null) {
         if (blockSize > 0) {
            statement.type.setReply(new BlockFile(blockSize));
         } else {
            statement.type.setReply(new BlockFile());
         }
      } else {
         // A failed flush is ignored, so the transfer still proceeds over the existing file.
         try {
            statement.type.getReply().flush();
         } catch (CodecException ignored) {
         }
      }

      try {
         int chunked = 0;
         if (length < 0) {
            // unknown length: read chunk by chunk
            chunked = 1;
            // Example: length -1 with 500 bytes left in the chunk gives length 500. Once those are
            // read, the loop below reads the next chunk header if moreChunks is set and refills
            // length from the new chunk.
            length = this.input.availableInChunk();
         }

         if (!statement.isSuspended() && (!statement.isNull() || force)) {
            int unused = 0;
            byte[] buffer = new byte[16384];

            while (length > 0) {
               // Each read asks for at most the 16384-byte buffer. A 40000-byte value whose reads
               // all fill their request takes 16384, 16384 and 7232 bytes.
               int read = this.input.readBytes(buffer, 0, Math.min(16384, length));
               written += (long) statement.type.getReply().writeBytes(written, buffer, 0, read);
               length -= read;
               if (length == 0 && chunked != 0 && this.input.moreChunks) {
                  this.input.readChunkHeader(false);
                  length = this.input.availableInChunk();
               }
            }
         } else {
            CodecException failure = null;
            int failed = 0;
            int read = 0;
            byte[] buffer = new byte[32765];
            // With more chunks to come the stream is opened unbounded (-1), so it can run past the
            // first chunk; otherwise it is limited to length bytes.
            int streamLength = chunked != 0 && this.input.moreChunks ? -1 : length;
            InputStream stream = statement.codec.wrapStream(this.input.getInputStream(streamLength), length);

            while (read != -1) {
               read = stream.read(buffer, 0, buffer.length);

               try {
                  // After the first write failure, later reads still run but are not written. The
                  // stored failure is thrown once the stream reports -1.
                  if (read != -1 && failed == 0) {
                     written += (long) statement.type.getReply().writeBytes(written, buffer, 0, read);
                  }
               } catch (CodecException e) {
                  // keep draining the stream so the reply stays in sync
                  stream.skip((long) length);
                  failure = e;
                  failed = 1;
               }
            }

            if (failure != null) {
               throw failure;
            }
         }
      } catch (Exception e) {
         // A CodecException thrown above also lands here. An exception without a message becomes
         // message 7121 with its class name as the argument; any other is converted by the
         // session's exception factory.
         if (e.getMessage() == null) {
            String[] args = new String[]{e.getClass().toString()};
            throw this.session.exceptions.createException(7121, args);
         } else {
            throw this.session.exceptions.fromException(e);
         }
      }
   }

   /**
    * Reads up to length bytes into buffer at offset and returns how many were read, while still
    * consuming the rest of the value. Without chunking, remaining starts at length, so exactly the
    * requested bytes are read. With chunking, remaining starts at the bytes left in the current
    * chunk. Once length reaches zero, the rest of each chunk is skipped, and chunk headers are
    * followed while moreChunks is set. Example: a 100-byte chunk with length 30 reads 30 bytes,
    * skips 70, then moves to the next chunk if there is one.
    */
   public int readBytes(byte[] buffer, int offset, int length, boolean chunked) throws SQLException {
      int read = 0;
      int total = 0;
      if (buffer == null) {
         // A null buffer is replaced by a fresh array so the read still consumes the data; the
         // caller sees only the returned count.
         buffer = new byte[length];
      }

      try {
         int remaining;
         if (chunked) {
            remaining = this.input.availableInChunk();
         } else {
            remaining = length;
         }

         while (remaining > 0) {
            if (length > 0) {
               read = this.input.readBytes(buffer, offset, length);
               length -= read;
               remaining -= read;
               offset += read;
               total += read;
            } else {
               this.input.skip(remaining);
               remaining = 0;
            }

            if (remaining == 0 && chunked && this.input.moreChunks) {
               this.input.readChunkHeader(false);
               remaining = this.input.availableInChunk();
            }
         }

         return total;
      } catch (Exception e) {
         if (e.getMessage() == null) {
            String[] args = new String[]{e.getClass().toString()};
            throw this.session.exceptions.createException(7121, args);
         } else {
            throw this.session.exceptions.fromException(e);
         }
      }
   }

   /**
    * Decodes a character value into chars starting at offset. With chunking, each chunk is read
    * whole into scratch and decoded. Its characters are placed after those already decoded, one
    * more chunk header is read after the loop, and the count decoded is returned. Without
    * chunking, byteLength bytes are read through decoder.wrapReader.
    */
   public int readChars(char[] chars, int offset, int length, boolean chunked, int byteLength, AbstractCodec decoder) throws SQLException {
      int decoded = 0;
      int total = 0;
      if (chars == null) {
         chars = new char[length];
      }

      try {
         if (chunked) {
            if (this.scratch == null) {
               this.scratch = new byte[33000];
            }

            // The loop stops at the first chunk reporting no bytes available; a header is read
            // between chunks only while moreChunks is set.
            for (int available = this.input.availableInChunk(); available > 0; available = this.input.availableInChunk()) {
               this.input.readBytesInto(this.scratch, 0, available, false);
               decoded += decoder.decode(this.scratch, 0, available, chars, decoded + offset);
               if (this.input.moreChunks) {
                  this.input.readChunkHeader(false);
               }
            }

            this.input.readChunkHeader(false);
            return decoded;
         } else {
            int remaining = byteLength;
            InputStream stream = this.input.getInputStream(remaining);
            Reader reader = decoder.wrapReader(stream);

            while (remaining > 0) {
               // The Reader counts characters, not bytes, so bytes consumed are measured as the
               // drop in stream.available() around each read. Example: 100 available before and 60
               // after means remaining falls by 40.
               int available = stream.available();
               if (length > 0) {
                  int read = reader.read(chars, offset, length);
                  length -= read;
                  remaining -= available - stream.available();
                  offset += read;
                  total += read;
               } else {
                  // Once length characters have been read, the bytes still left in the value are
                  // skipped so the input stays positioned after it.
                  stream.skip((long) remaining);
                  remaining = 0;
               }
            }

            return total;
         }
      } catch (Exception e) {
         if (e.getMessage() == null) {
            String[] args = new String[]{e.getClass().toString()};
            throw this.session.exceptions.createException(7121, args);
         } else {
            throw this.session.exceptions.fromException(e);
         }
      }
   }

   /**
    * Empty hook. readRows calls it just before finishRequest when it must fetch more reply data.
    */
   public void onReplyStart(WarningCollector warnings) throws SQLException {
   }

   /**
    * Builds the request into the output buffer but does not send it; finishRequest flushes it.
    * Nothing is written unless rowPending is set. A request started with 64 as its second
    * beginRequest argument advances correlation, so the request after it gets the next number; the
    * last request uses 0 and keeps the current number. Example: with chainedCommit and autoCommit,
    * the leading 4181 group gets 1, the statement request 2 and the commit request 3.
    */
   public void writeRequest(WarningCollector warnings, boolean noCommit) throws SQLException {
      try {
         this.inProgress = false;
         boolean suppressCommit = false;
         if (this instanceof BlockingCursor) {
            suppressCommit = ((BlockingCursor) this).suppressCommit;
         }

         // The leading and trailing 4181 groups are written only when the connection is managed,
         // connecting, and the session uses single-row mode.
         boolean chainedCommit = this.connection.wasManaged && this.connection.connecting && this.session.useSingleRow;
         // A commit is chained after the request only on an active, connecting connection, when
         // needsCommit is set, the cursor does not suppress it, nothing is queued (queued below 1)
         // and the caller did not pass noCommit.
         boolean autoCommit = this.connection.active && this.connection.connecting && this.needsCommit && !suppressCommit && this.queued < 1 && !noCommit;
         if (!this.rowPending) {
            return;
         }

         short correlation = 1;
         // This leading group and the trailing one at the commit step have the same layout and
         // differ only in one byte and in the final int.
         if (chainedCommit) {
            int request = this.output.beginRequest((short) 1, (short) 64, correlation++);
            int group = this.output.beginGroup((short) 4181);
            this.output.writeShort(5);
            this.output.writeShort(4487);
            this.output.writeByte(9);
            this.output.writeShort(8);
            this.output.writeShort(6145);
            this.output.writeInt(-1);
            this.output.writeShort(8);
            this.output.writeShort(6403);
            this.output.writeInt(0);
            this.output.finishGroup(group);
            this.output.finishChunkedPacket(request);
         }

         int request;
         if (autoCommit && !suppressCommit) {
            request = this.output.beginRequest((short) 1, (short) 64, correlation++);
         } else {
            request = this.output.beginRequest((short) 1, (short) 0, correlation);
         }

         int group = this.output.beginGroup((short) 8197);
         // The statement data is the body of the 8197 group.
         if (this.rawMode) {
            this.output.writeDescriptor(this.statementInfo);
         } else {
            this.output.writeStatementBlock(this.statementInfo, false, false);
         }

         // The segment goes out as an 8539 parameter whose length field counts its own 4-byte
         // header; a 10-byte segment is sent with length 14. dispatchReply's 8539 case fills
         // statementInfo.segment from replies.
         if (this.session.managerLevel >= 7 && this.statementInfo.segment != null) {
            this.output.writeShort(this.statementInfo.segment.length + 4);
            this.output.writeShort(8539);
            this.output.writeBytes(this.statementInfo.segment);
         }

         this.output.finishGroup(group);
         this.output.finishChunkedPacket(request);
         // Without chainedCommit the commit is an empty 8206 group. In that case the connection's
         // transaction state is set to 1 and the session's operation count is incremented when the
         // commit is queued, not when it succeeds.
         if (autoCommit) {
            if (chainedCommit) {
               int commitRequest = this.output.beginRequest((short) 1, (short) 0, correlation);
               int commitGroup = this.output.beginGroup((short) 4181);
               this.output.writeShort(5);
               this.output.writeShort(4487);
               this.output.writeByte(3);
               this.output.writeShort(8);
               this.output.writeShort(6145);
               this.output.writeInt(-1);
               this.output.writeShort(8);
               this.output.writeShort(6403);
               this.output.writeInt(268435456);
               this.output.finishGroup(commitGroup);
               this.output.finishChunkedPacket(commitRequest);
            } else {
               int commitRequest = this.output.beginRequest((short) 1, (short) 0, correlation);
               int commitGroup = this.output.beginGroup((short) 8206);
               this.output.finishGroup(commitGroup);
               this.output.finishChunkedPacket(commitRequest);
               this.connection.setTransactionState((byte) 1);
               ++this.session.connection.operationCount;
            }
         }
      } catch (Exception e) {
         // Discards the partly built request so the next flush does not send it. A CodecException
         // is converted through the exception factory; anything else is rethrown by cast to
         // SQLException.
         try {
            this.output.resetBuffer();
         } catch (CodecException ignored) {
         }

         if (e instanceof CodecException) {
            throw this.session.exceptions.fromException(e);
         } else {
            throw (SQLException) e;
         }
      }

      // Reached only on success, so a failed write leaves rowPending set.
      this.rowPending = false;
   }

   /**
    * Ensures that needed bytes can be read as one unit. If the bytes span chunks, they are
    * gathered with appendBytes and finished with beginMultiByteRead. If the buffered reply ends
    * first, a new round of onReplyStart, finishRequest and readAllReplies is run. The input is
    * forced to big-endian for the duration.
    */
   public final void readRows(int needed, WarningCollector warnings) throws SQLException, CodecException {
      long available = (long) this.input.availableInChunk();
      boolean restoreByteOrder = false;
      if (!this.input.bigEndian) {
         restoreByteOrder = true;
         this.input.bigEndian = true;
      }

      try {
         // Three cases: enough bytes here or more chunks to come; a reply that is not chained; a
         // chained reply whose command code is 9243. A chained reply with any other command code
         // does nothing.
         if (available >= (long) needed || this.input.moreChunks) {
            if (this.input.moreChunks) {
               boolean appended = false;
               this.input.resetMultiByte();
               int inChunk = this.input.availableInChunk();
               int collected = 0;
               boolean firstRead = true;
               if (inChunk >= needed) {
                  if (collected > 0) {
                     this.input.state = 2;
                     this.input.appendBytes(needed - collected);
                     this.input.beginMultiByteRead();
                  }
               } else {
                  // The tail of the current chunk is kept first, and collected counts it toward
                  // needed.
                  if (inChunk > 0) {
                     this.input.appendBytes(inChunk);
                     collected = inChunk;
                     appended = true;
                  }

                  // gather the requested bytes across chunk boundaries
                  while (collected < needed) {
                     // The buffered reply is exhausted, so a new request round fetches more data.
                     if (!this.input.moreChunks && this.input.isChunkEnd()) {
                        this.onReplyStart(warnings);
                        this.finishRequest();
                        this.readAllReplies(warnings);
                     } else if (!this.input.moreChunks && this.input.chunkPos == 0) {
                        // A fresh reply object starts here; its second short must be 9243.
                        // Otherwise codec error 1001 is raised, which the catch below turns into
                        // replyState 1.
                        this.input.readChunkHeader(false);
                        this.input.readShort();
                        if (this.input.readShort() != 9243) {
                           throw new CodecException(1001);
                        }
                     } else if (this.input.moreChunks && this.input.chunkPos == 0) {
                        this.input.readChunkHeader(false);
                     } else if (this.input.moreChunks && this.input.state == 2 && this.input.availableInChunk() == 0) {
                        this.input.readChunkHeader(false);
                        firstRead = false;
                     }

                     // If the chunk holds more than the shortfall, only the shortfall is taken.
                     // Example: needed 17, collected 5 and 20 available appends 12 and ends the
                     // loop.
                     if (this.input.availableInChunk() > needed - collected) {
                        this.input.appendBytes(needed - collected);
                        collected = needed;
                     } else {
                        collected += this.input.readAppend(appended, needed, firstRead);
                        firstRead = true;
                     }

                     appended = true;
                  }

                  this.input.beginMultiByteRead();
               }
            }
         } else if (!this.input.chained) {
            // Any leftover bytes are read first, and available becomes the count readRemaining
            // returns. After the round, needed minus that count is appended. Example: needed 17
            // and a count of 5 appends 12.
            if (available != 0L) {
               available = this.input.readRemaining();
            }

            this.onReplyStart(warnings);
            this.finishRequest();
            this.readAllReplies(warnings);
            if (available != 0L) {
               this.input.appendBytes((int) ((long) needed - available));
               this.input.beginMultiByteRead();
            }
         } else if (this.input.commandCode == 9243) {
            // Like the unchained case but without finishRequest, because a chained reply already
            // has its data coming.
            int inChunk = this.input.availableInChunk();
            if (inChunk > 0) {
               this.input.appendBytes(inChunk);
               this.readAllReplies(warnings);
               this.input.appendBytes(needed - inChunk);
               this.input.beginMultiByteRead();
               return;
            }

            if (inChunk == 0) {
               this.readAllReplies(warnings);
            }
         }
      } catch (CodecException e) {
         // Error 1001, from a reply header with the wrong command code, is not an error here: it
         // only sets replyState to 1. Other codec failures give way to a stored pendingError when
         // there is one.
         if (e.getErrorCode() != 1001) {
            if (this.pendingError == null) {
               throw this.session.exceptions.fromException(e);
            }

            throw this.pendingError;
         }

         this.replyState = 1;
      }

      // Runs on normal exit and after a 1001 failure; an exception thrown above skips it.
      if (restoreByteOrder) {
         this.input.bigEndian = false;
      }
   }

   /**
    * The order matters: the reader must be claimed before the output is flushed and before the
    * input buffer is filled with the reply. SQLExceptions pass through unchanged. Other failures
    * discard the unsent output before being converted.
    */
   public void finishRequest() throws SQLException {
      try {
         this.acquireConnection();
         this.output.flush();
         this.input.fillBuffer();
      } catch (SQLException e) {
         throw e;
      } catch (Exception e) {
         try {
            this.output.resetBuffer();
         } catch (CodecException ignored) {
         }

         throw this.session.exceptions.fromException(e);
      }
   }

   /**
    * Clears the error state gathered from replies so the next exchange starts without a stored
    * error, count or pending rollback.
    */
   public void reset() {
      this.pendingError = null;
      this.errorCount = 0;
      this.rollbackPending = false;
   }

   /**
    * The session has one active reader. If another reader is active and has not buffered its
    * unread data, that data is buffered so this handler can read the shared stream. If buffering
    * fails or returns false, the result is error 6091. Then this input finishes its own read and
    * becomes the active reader.
    */
   protected void acquireConnection() throws SQLException {
      try {
         if (this.session.activeReader != null && this.session.activeReader != this.input && !this.session.activeReader.hasPendingBuffer()) {
            int unused = 0;

            boolean buffered;
            try {
               buffered = this.session.activeReader.bufferRemainingDss();
            } catch (Exception e) {
               throw this.session.exceptions.chainWithCode(this.session.exceptions.fromException(e), 6091);
            }

            if (!buffered) {
               throw this.session.exceptions.createException(6091);
            }
         }

         this.input.finishRead();
         this.session.activeReader = this.input;
      } catch (CodecException e) {
         throw this.session.exceptions.fromException(e);
      }
   }

   /**
    * Each pass needs at least 4 bytes left in the chunk for a reply header, or a chained input.
    * dispatchReply's return value decides whether to go on. When the data runs out and a close was
    * deferred with replyState 3, only deferredClose is cleared; otherwise replyState becomes 1 if
    * no row is pending. The finally block throws pendingError even after a normal finish, and it
    * takes the place of a codec exception.
    */
   public void readAllReplies(WarningCollector warnings) throws SQLException {
      this.continuing = true;

      try {
         while (this.continuing) {
            if (this.input.chunkLength - this.input.chunkPos >= 4 || this.input.chained) {
               int codePoint = this.input.readHeader();
               this.continuing = this.dispatchReply(this.input.objectType, codePoint, warnings);
            } else {
               this.continuing = false;
               if (this.deferredClose && this.replyState == 3) {
                  this.deferredClose = false;
               } else if (!this.rowPending) {
                  this.replyState = 1;
               }
            }
         }
      } catch (CodecException e) {
         throw this.session.exceptions.fromException(e);
      } finally {
         if (this.pendingError != null) {
            throw this.pendingError;
         }
      }
   }

   /**
    * length is the object length read with the header, including the 4-byte header, so payloads
    * are length minus 4 bytes. Returning true keeps readAllReplies reading. False is returned for
    * unknown code points and, for a 9224 reply that sets replyState 3, when no close was deferred.
    * Most error replies store a driver message in pendingError rather than throw it.
    */
   public boolean dispatchReply(int length, int codePoint, WarningCollector warnings) throws SQLException {
      try {
         switch (codePoint) {
            case 53: {
               int remaining = length - 4;
               // Reads 6-byte entries: 2 skipped bytes, a parameter code and a value. A zero value
               // does not overwrite the session setting. Example: length 22 leaves 18 bytes, which
               // is three entries. The do-while reads at least one entry and stops when remaining
               // is exactly zero.
               do {
                  this.input.skip(2);
                  short param = this.input.readShort();
                  short ccsid = this.input.readShort();
                  remaining -= 6;
                  switch (param) {
                     case 4508:
                        if (ccsid != 0) {
                           DrdaConnection session = this.session;
                           session.sbcsCcsid = ccsid;
                        }
                        break;
                     case 4509:
                        if (ccsid != 0) {
                           DrdaConnection session = this.session;
                           session.dbcsCcsid = ccsid;
                        }
                        break;
                     case 4510:
                        if (ccsid != 0) {
                           DrdaConnection session = this.session;
                           session.mixedCcsid = ccsid;
                        }
                        break;
                     default:
                        break;
                  }
               } while (remaining != 0);
               return true;
            }
            case 4420:
            case 4683:
            case 8466:
            case 8467:
            case 8523:
            case 8528:
            case 8543:
            case 8728:
               this.input.skip(length - 4);
               return true;
            case 4425:
               // Reads two bytes whatever length the reply states.
               this.rowLimit = this.input.readShort();
               return true;
            case 4435:
               this.errorToken = this.input.readString(length - 4);
               return true;
            case 4624:
               // These fixed-message error replies replace any pendingError already stored instead
               // of chaining onto it.
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7006);
               return true;
            case 4632:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7005);
               return true;
            case 4636:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7002);
               return true;
            case 4658: {
               // Each parameter's length includes its own 4-byte header. A 4435 parameter of
               // length 9 therefore carries a 5-byte string, and remaining drops by 9 in total.
               int remaining = length - 4;
               String[] args = new String[2];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 4415:
                        // The token parameter below reads paramLength bytes. Cases 4677 and 8717
                        // do the same.
                        args[0] = this.byteOrder.nameOf((int) this.input.readByte());
                        break;
                     case 4435:
                        this.errorToken = this.input.readString(paramLength);
                        args[1] = this.errorToken;
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               // errorToken is not cleared here, so a token kept from an earlier reply also
               // selects the alternate message.
               if (this.errorToken != null) {
                  this.pendingError = this.session.exceptions.createException(7123, args);
                  return true;
               }

               this.pendingError = this.session.exceptions.createException(7001, args);
               return true;
            }
            case 4659: {
               int remaining = length - 4;
               String[] args = new String[2];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 4397:
                        args[0] = this.input.readString(paramLength);
                        break;
                     case 4435:
                        args[1] = this.input.readString(paramLength);
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               this.pendingError = this.session.exceptions.createException(7009, args);
               return true;
            }
            case 4677: {
               int remaining = length - 4;
               String[] args = new String[2];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 4415:
                        args[0] = this.byteOrder.nameOf((int) this.input.readByte());
                        break;
                     case 4435:
                        this.errorToken = this.input.readString(paramLength);
                        args[1] = this.errorToken;
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               if (this.errorToken != null) {
                  this.pendingError = this.session.exceptions.createException(7122, args);
                  return true;
               }

               this.pendingError = this.session.exceptions.createException(7007, args);
               return true;
            }
            case 4680:
               return true;
            case 4684: {
               int remaining = length - 4;
               String[] args = new String[2];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  remaining -= 4;
                  paramLength -= 4;
                  switch (param) {
                     case 12:
                        // args[1] gets ", " plus the hexadecimal form of a short; 0x1F becomes ",
                        // 1f".
                        args[1] = ", " + Integer.toHexString(this.input.readShort());
                        break;
                     case 4425:
                        this.input.skip(paramLength);
                        break;
                     case 4426:
                        // map the reason code to a message
                        switch (this.input.readByte()) {
                           case 1:
                           case 2:
                           case 3:
                           case 4:
                           case 5:
                           case 6:
                              args[0] = this.session.exceptions.getMessages().getMessage(7043, (String[]) null, false);
                              break;
                           case 7:
                           case 8:
                           case 9:
                           case 10:
                           case 11:
                              // For platform code 8 with server platform QDB2 or QAS, message 7085
                              // is stored directly, args[0] stays unset, and the 7010 error below
                              // is skipped.
                              if (this.session.platformCode == 8 && (this.session.serverPlatform.equalsIgnoreCase("QDB2") || this.session.serverPlatform.equalsIgnoreCase("QAS"))) {
                                 this.pendingError = this.session.exceptions.createException(7085);
                                 break;
                              }
                              args[0] = this.session.exceptions.getMessages().getMessage(7044, (String[]) null, false);
                              break;
                           case 12:
                              args[0] = this.session.exceptions.getMessages().getMessage(7045, (String[]) null, false);
                              break;
                           case 13:
                              args[0] = this.session.exceptions.getMessages().getMessage(7046, (String[]) null, false);
                              break;
                           case 14:
                              args[0] = this.session.exceptions.getMessages().getMessage(7047, (String[]) null, false);
                              break;
                           case 15:
                              args[0] = this.session.exceptions.getMessages().getMessage(7048, (String[]) null, false);
                              break;
                           case 16:
                              args[0] = this.session.exceptions.getMessages().getMessage(7049, (String[]) null, false);
                              break;
                           case 17:
                              args[0] = this.session.exceptions.getMessages().getMessage(7050, (String[]) null, false);
                              break;
                           case 18:
                              args[0] = this.session.exceptions.getMessages().getMessage(7051, (String[]) null, false);
                              break;
                           case 19:
                              args[0] = this.session.exceptions.getMessages().getMessage(7052, (String[]) null, false);
                              break;
                           case 20:
                              args[0] = this.session.exceptions.getMessages().getMessage(7053, (String[]) null, false);
                              break;
                           case 21:
                              args[0] = this.session.exceptions.getMessages().getMessage(7054, (String[]) null, false);
                              break;
                           case 22:
                              args[0] = this.session.exceptions.getMessages().getMessage(7055, (String[]) null, false);
                              break;
                           case 23:
                              args[0] = this.session.exceptions.getMessages().getMessage(7056, (String[]) null, false);
                              break;
                           case 24:
                              args[0] = this.session.exceptions.getMessages().getMessage(7057, (String[]) null, false);
                              break;
                           case 25:
                              args[0] = this.session.exceptions.getMessages().getMessage(7058, (String[]) null, false);
                              break;
                           case 26:
                              args[0] = this.session.exceptions.getMessages().getMessage(7059, (String[]) null, false);
                              break;
                           case 27:
                              args[0] = this.session.exceptions.getMessages().getMessage(7060, (String[]) null, false);
                              break;
                           case 29:
                              args[0] = this.session.exceptions.getMessages().getMessage(7061, (String[]) null, false);
                              break;
                           default:
                              args[0] = this.session.exceptions.getMessages().getMessage(7062, (String[]) null, false);
                              break;
                        }
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               // 7010 with state 08001 is stored only when no error is already pending, whether
               // from the branch above or from an earlier reply.
               if (this.pendingError == null) {
                  this.pendingError = this.session.exceptions.createErrorWithArgs(7010, args, "08001");
               }

               return true;
            }
            case 4688:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7004);
               return true;
            case 4689: {
               int remaining = length - 4;
               String[] args = new String[1];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 12:
                        args[0] = this.byteOrder.nameOf(this.input.readShort());
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               this.pendingError = this.session.exceptions.createException(7008, args);
               return true;
            }
            case 4690: {
               int remaining = length - 4;
               String[] args = new String[1];
               do {
                  // Unlike the other parameter loops, each branch subtracts its own byte count
                  // from remaining: 2 for the 12 parameter, the full payload otherwise.
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 12:
                        args[0] = this.byteOrder.nameOf(this.input.readShort());
                        remaining -= 2;
                        break;
                     default:
                        this.input.skip(paramLength);
                        remaining -= paramLength;
                        break;
                  }
               } while (remaining != 0);

               this.pendingError = this.session.exceptions.createException(7012, args);
               return true;
            }
            case 4691:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7034);
               return true;
            case 4692: {
               int remaining = length - 4;
               String[] args = new String[2];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 4415:
                        args[0] = this.byteOrder.nameOf((int) this.input.readByte());
                        break;
                     case 4435:
                        this.errorToken = this.input.readString(paramLength);
                        args[1] = this.errorToken;
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               if (this.errorToken != null) {
                  this.pendingError = this.session.exceptions.createException(7124, args);
                  return true;
               }

               this.pendingError = this.session.exceptions.createException(7003, args);
               return true;
            }
            case 4703:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7011);
               return true;
            case 5228:
               // Two particular length values choose another way to skip: one skips as many bytes
               // as the reader's correlationToken, the other skips all remaining data. Any other
               // length skips the payload.
               if (length == 32776) {
                  DrdaByteOrderedDataReader reader = this.input;
                  reader.skip(reader.correlationToken);
                  return true;
               }

               if (length == 32772) {
                  this.input.skipRemainingData();
                  return true;
               }

               this.input.skip(length - 4);
               return true;
            case 6404: {
               // A 4-byte result: 99 adds warning 7111 to the connection's warnings. Any other
               // non-zero value is thrown at once instead of stored, with the number as the
               // argument, for example "5" for 5.
               int result = this.input.readInt();
               if (result == 99) {
                  ((ConnectionHolder) this.session.connection).warnings.addWarningCode(7111);
                  return true;
               }

               if (result != 0) {
                  String[] args = new String[]{Integer.toString(result)};
                  throw this.session.exceptions.createException(7089, args);
               }

               return true;
            }
            case 8464:
               this.input.skip(length - 4);
               return true;
            case 8539:
               // An existing array is reused and filled from its start with length minus 4 bytes.
               if (this.statementInfo.segment == null) {
                  this.statementInfo.segment = new byte[length - 4];
               }

               this.input.readBytes(this.statementInfo.segment, 0, length - 4);
               return true;
            case 8707: {
               this.input.skip(length - 4);
               // The uppercase database name is the message argument. These access-failure replies
               // carry state 08000.
               String[] args = new String[]{this.connection.databaseName.toUpperCase()};
               this.pendingError = this.session.exceptions.createErrorWithArgs(7035, args, "08000");
               return true;
            }
            case 8708:
            case 8730: {
               this.input.skip(length - 4);
               String[] args = new String[]{this.connection.databaseName.toUpperCase()};
               // After a refused SECCHK the access failure is only its consequence: the SECCHKRM's
               // error (28000) is kept.
               if (this.pendingError == null || !"28000".equals(this.pendingError.getSQLState()))
                  this.pendingError = this.session.exceptions.createErrorWithArgs(7036, args, "08000");
               return true;
            }
            case 8714:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7071);
               return true;
            case 8717: {
               int remaining = length - 4;
               String[] args = new String[2];
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 4415:
                        args[0] = this.byteOrder.nameOf((int) this.input.readByte());
                        break;
                     case 4435:
                        this.errorToken = this.input.readString(paramLength);
                        args[1] = this.errorToken;
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               if (this.errorToken != null) {
                  this.pendingError = this.session.exceptions.createException(7125, args);
               } else {
                  this.pendingError = this.session.exceptions.createException(7064, args);
               }

               // A later negative status code chained onto this error will first replace it with a
               // -911 error in state 40001.
               this.rollbackPending = true;
               return true;
            }
            case 8718:
               this.input.skip(length - 4);
               this.pendingError = this.session.exceptions.createException(7063);
               return true;
            case 8721: {
               this.input.skip(length - 4);
               String[] args = new String[]{this.connection.databaseName.toUpperCase()};
               this.pendingError = this.session.exceptions.createErrorWithArgs(7015, args, "08000");
               return true;
            }
            case 8723:
               this.input.skip(length - 4);
               return true;
            case 8733:
               this.input.skip(length - 4);
               return true;
            case 8741: {
               String state = null;
               int code = 0;
               int remaining = length - 4;
               do {
                  int paramLength = this.input.readShort();
                  short param = this.input.readShort();
                  paramLength -= 4;
                  remaining -= 4;
                  switch (param) {
                     case 8515:
                        // A first byte of 1 gives state 2D528, any other value 2D529, both with
                        // code -426. If no 8515 parameter appears, the error is built with code 0
                        // and a null state.
                        if (this.input.readByte() == 1) {
                           state = "2D528";
                           code = -426;
                        } else {
                           state = "2D529";
                           code = -426;
                        }
                        break;
                     default:
                        this.input.skip(paramLength);
                        break;
                  }
                  remaining -= paramLength;
               } while (remaining != 0);

               this.pendingError = this.session.exceptions.createException(code, (String[]) null, state, code);
               return true;
            }
            // ENDQRYRM: the server closed the cursor after the last row (the query was opened
            // with implicit close); OPNQFLRM: the query could not be opened. The SQLCARD that
            // follows either one tells why.
            case 8715:
            case 8722:
               // With rowPending cleared, readAllReplies sets replyState 1 when the data runs out,
               // and writeRequest will not send again.
               this.input.skip(length - 4);
               this.rowPending = false;
               this.moreData = false;
               return true;
            // ENDUOWRM: the commit chained to a request ended the unit of work; its parameters
            // follow as replies of their own.
            case 8716:
               return true;
            case 9224:
               // The status block may set replyState 3 and deferredClose. The check below then
               // decides whether reading goes on.
               this.readReplyHeader(warnings);
               if (!this.moreData) {
                  this.rowPending = false;
               }

               if (this.status == 0 && this.returnCode != 0) {
                  this.replyState = 3;
                  return this.deferredClose;
               }

               return true;
            default: {
               // An unknown code point is skipped and reported as 7013 with its name. It is
               // chained after an existing error or becomes the error, and the break leads to
               // returning false, which stops the reply loop.
               this.input.skip(length - 4);
               String[] args = new String[]{this.byteOrder.nameOf(codePoint)};
               if (this.pendingError != null) {
                  this.pendingError.setNextException(this.session.exceptions.createException(7013, args));
               } else {
                  this.pendingError = this.session.exceptions.createException(7013, args);
               }
               break;
            }
         }
      } catch (CodecException e) {
         throw this.session.exceptions.fromException(e);
      }

      return false;
   }

   /**
    * Claims the shared reader for this input and finishes the read. Any codec or SQL error is
    * discarded, so the call never throws.
    */
   public void releaseConnection() {
      try {
         this.acquireConnection();
         this.input.finishRead();
      } catch (CodecException | SQLException ignored) {
      }
   }

   /**
    * Decodes one status block. Before each fixed-size read, the bytes left in the chunk are
    * checked and readRows pulls the data together when it is short. A first byte of 255 marks a
    * null block, which at most sets returnCode. Otherwise the numeric fields are little-endian
    * unless the session uses ebcdicSql, and bigEndian is set back to true at the end.
    * SQLExceptions raised inside are stored in pendingError rather than thrown.
    */
   public final void readReplyHeader(WarningCollector warnings) throws CodecException {
      try {
         if (this.input.chunkLength - this.input.chunkPos < 1) {
            this.readRows(1, warnings);
         }

         if (this.input.readUnsignedByteAsShort() == 255) {
            if (this.hasReturn) {
               this.returnCode = 1;
            }
         } else {
            if (!this.session.ebcdicSql) {
               this.input.bigEndian = false;
            }

            // 17 bytes: a 4-byte server code, 5 bytes of state and 8 more bytes.
            if (this.input.chunkLength - this.input.chunkPos < 17) {
               this.readRows(17, warnings);
            }

            this.sqlCode = this.input.readInt();
            this.input.readBytes(this.sqlState, 0, 5);
            this.input.readBytes(this.tokenBytes, 0, 8);
            if (this.input.chunkLength - this.input.chunkPos < 1) {
               this.readRows(1, warnings);
            }

            if (this.input.readUnsignedByteAsShort() != 255) {
               // The detail fields read below take 4 + 4 + 4 + 23 = 35 bytes. Below level 7 an
               // 18-byte prefix is skipped first, which makes 53.
               if (this.session.managerLevel < 7) {
                  if (this.input.chunkLength - this.input.chunkPos < 53) {
                     this.readRows(53, warnings);
                  }
               } else if (this.input.chunkLength - this.input.chunkPos < 35) {
                  this.readRows(35, warnings);
               }

               if (this.session.managerLevel < 7) {
                  this.input.skip(18);
               }

               int section = this.input.readInt();
               this.input.skip(4);
               int code = this.input.readInt();
               this.input.skip(23);
               // At level 7 or higher, a big-endian length-prefixed field follows and is skipped
               // whole.
               if (this.session.managerLevel >= 7) {
                  this.input.bigEndian = true;
                  if (this.input.chunkLength - this.input.chunkPos < 2) {
                     this.readRows(2, warnings);
                  }

                  short extraLength = this.input.readShort();
                  if (this.input.chunkLength - this.input.chunkPos < extraLength) {
                     this.readRows(extraLength, warnings);
                  }

                  this.input.skip(extraLength);
               }

               this.sectionNumber = section;
               this.described = true;
               // A detail code of -1 or more sets returnCode, marks the reply finished with
               // replyState 3, and defers the close, so readAllReplies can stop after this block.
               if (code >= -1) {
                  this.returnCode = code;
                  this.replyState = 3;
                  this.deferredClose = true;
               }

               this.input.bigEndian = true;
               if (this.input.chunkLength - this.input.chunkPos < 2) {
                  this.readRows(2, warnings);
               }

               short mixedLength = this.input.readShort();
               // A non-zero mixed token length selects the mixed converter; the two bytes after
               // those tokens are skipped. Otherwise the single-byte length that follows decides
               // whether tokens are read.
               if (mixedLength != 0) {
                  this.charConverter = this.session.mixedConverter;
                  if (this.input.chunkLength - this.input.chunkPos < mixedLength + 2) {
                     this.readRows(mixedLength + 2, warnings);
                  }

                  this.tokens = new byte[mixedLength];

                  try {
                     this.input.readBytes(this.tokens, 0, mixedLength);
                  } catch (Exception ignored) {
                  }

                  this.input.skip(2);
               } else {
                  this.charConverter = this.session.sbcsConverter;
                  if (this.input.chunkLength - this.input.chunkPos < 2) {
                     this.readRows(2, warnings);
                  }

                  short singleLength = this.input.readShort();
                  if (this.input.chunkLength - this.input.chunkPos < singleLength) {
                     this.readRows(singleLength, warnings);
                  }

                  if (singleLength != 0) {
                     this.tokens = new byte[singleLength];
                     this.input.readBytes(this.tokens, 0, singleLength);
                  }
               }
            }

            if (this.session.managerLevel >= 7) {
               if (this.input.chunkLength - this.input.chunkPos < 1) {
                  this.readRows(1, warnings);
               }

               // At level 7 or higher, a trailing byte other than 255 with a non-negative server
               // code stores error 7087.
               if (this.input.readUnsignedByteAsShort() != 255 && this.sqlCode >= 0) {
                  this.pendingError = this.session.exceptions.createException(7087);
               }
            }

            if (this.sqlCode > 0) {
               // Positive codes are warnings. 100 ends the data and clears rowPending unless the
               // session keeps cursors open or the connection holds them. 802 is stored as an
               // error and also added as a warning. Codes without a case here are added without
               // tokens.
               switch (this.sqlCode) {
                  case 20:
                     this.hasError = true;
                     warnings.addWarning(this.sqlCode, this.byteOrder.parseTokens(this.tokens, 18, (short) 255, this.charConverter), this.session.sbcsConverter.decode(this.sqlState, 0, 5), this.sqlCode);
                     break;
                  case 100:
                     if (!this.session.keepsCursorsOpen() && !this.connection.holdCursorsFlag) {
                        this.rowPending = false;
                     }

                     this.moreData = false;
                     break;
                  case 802:
                     this.pendingError = this.session.exceptions.createException(this.sqlCode, this.byteOrder.parseTokens(this.tokens, 18, (short) 255, this.charConverter), this.session.sbcsConverter.decode(this.sqlState, 0, 5), this.sqlCode);
                     this.hasError = true;
                     warnings.addWarning(this.sqlCode, this.byteOrder.parseTokens(this.tokens, 18, (short) 255, this.charConverter), this.session.sbcsConverter.decode(this.sqlState, 0, 5), this.sqlCode);
                     break;
                  default:
                     this.hasError = true;
                     warnings.addWarningWithCode(this.sqlCode, this.session.sbcsConverter.decode(this.sqlState, 0, 5), this.sqlCode);
               }
            } else if (this.sqlCode < 0 && this.sqlCode != -501) {
               String state = this.session.sbcsConverter.decode(this.sqlState, 0, 5);
               String[] args = null;

               try {
                  args = this.byteOrder.parseTokens(this.tokens, 18, (short) 255, this.charConverter);
               } catch (Exception ignored) {
               }

               // Some state and code pairs map to driver messages: 57014 with -952 becomes 6078 in
               // state HY008, 57011 with -954 or -964 becomes 7105 or 7104, and 55006 with -950
               // becomes 7110. A pair with no mapping falls back to the server code itself.
               SQLException error = null;
               if (state.equalsIgnoreCase("42601")) {
                  // args stays null when token parsing failed above, so this case and -440 only
                  // look at the tokens when they were parsed.
                  if (this.sqlCode == -7 && args != null && args[0].equalsIgnoreCase("\n")) {
                     error = this.session.exceptions.createException(7086, args, state, this.sqlCode);
                  }
               } else if (state.equalsIgnoreCase("57014")) {
                  if (this.sqlCode == -952) {
                     error = this.session.exceptions.createErrorWithState(6078, "HY008");
                  }
               } else if (state.equalsIgnoreCase("57011")) {
                  if (this.sqlCode == -954) {
                     error = this.session.exceptions.createException(7105, args, state, this.sqlCode);
                  } else if (this.sqlCode == -964) {
                     error = this.session.exceptions.createException(7104, args, state, this.sqlCode);
                  }
               } else if (state.equalsIgnoreCase("55006") && this.sqlCode == -950) {
                  error = this.session.exceptions.createException(7110, args, state, this.sqlCode);
               }

               if (this.sqlCode == -440) {
                  // Example: tokens ["procedure", "P1"] become ["P1", "P1"] before the -440 error
                  // is built. Token parsing only happens when the tokens were parsed successfully.
                  if (args != null && args[0].equalsIgnoreCase("procedure")) {
                     args[0] = args[1];
                  }

                  error = this.session.exceptions.createException(this.sqlCode, args, state, this.sqlCode);
               } else if (error == null) {
                  error = this.session.exceptions.createException(this.sqlCode, args, state, this.sqlCode);
               }

               // The first error starts the chain. Later ones are appended except codes -514 and
               // -518 and states 26501 and 07003, which are dropped but still counted.
               if (this.pendingError == null) {
                  this.pendingError = error;
               } else if (error.getErrorCode() != -514 && !error.getSQLState().equalsIgnoreCase("26501") && error.getErrorCode() != -518 && !error.getSQLState().equalsIgnoreCase("07003")) {
                  if (this.rollbackPending) {
                     this.pendingError = this.session.exceptions.createException(7064, (String[]) null, "40001", -911);
                     this.rollbackPending = false;
                  }

                  this.pendingError.setNextException(error);
               }

               ++this.errorCount;
            }
         }

         // Restores big-endian order after each block for the reads that follow.
         this.input.bigEndian = true;
      } catch (SQLException e) {
         this.pendingError = e;
      }
   }
}
