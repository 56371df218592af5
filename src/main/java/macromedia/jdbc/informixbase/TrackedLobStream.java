package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.TempFileBuffer;

/**
 * Wraps a LOB stream, tracks how many bytes have been read, and checks that count against the
 * expected length so a short or long stream raises an IOException.
 */
public class TrackedLobStream extends InputStream implements LobStreamMarker {

    private static String footprint = "$Revision: #1 $";
    //Pointer to the actual stream that this object wraps.
    InputStream stream;
    //Pointer to the connection to check for state if it is not null.
    BaseConnection connection;
    //Properties of wrapped stream.
    boolean closed = false;
    long totalLength;
    long position = 0;
    /**
     * With Long.MAX_VALUE as the limit, only the total length check ends the stream early.
     */
    long limit = Long.MAX_VALUE;
    /**
     * All public operations synchronize on this lock, which is the connection when there is one,
     * so stream reads are serialized with other work on that connection.
     */
    Object lock;
    /**
     * When true, every read, skip, reset and available first calls checkOpen.
     */
    boolean checkPending = true;
    TempFileBuffer buffer;
    //Internal error builder for translation of errors.
    ErrorBuilder errorFactory;
    long markedPosition;

    public TrackedLobStream(InputStream stream, long length, BaseConnection cn, 
	    ErrorBuilder factory)
    {
        this.stream = stream;
        //Copy the error factory into this object, to report any errors.
        errorFactory = factory;
        //Copy the total length into this object. Note the the length may be the
        //specified length, OR it may also be -1, in which the length of the
        //objects needs to be determined dynamically, and could require that
        //the stream be buffered locally.
        totalLength = length;
        //Now save the reference to the connection.
        connection = cn;
        //set the marked pos to 0, just in case.
        markedPosition = 0;
        //Set the lock in the stream to the lock of the connection, in the case
        //that the connection is not null, in other cases, set the lock to this
        //stream.
        if (connection != null) {
            lock = connection;
        }//end if the connection is not null
        else {
            lock = this;
        }//end if the connection is null.
    }//end constructor for objects with a particular length

    /**
     * Setter function for an internal flag which determines whether pre-checks
     * should be performed on read operations to determine if the stream and
     * connection are still usable.
     */
    final void disableChecks() {
        // Once checks are disabled, calls still go through on a closed stream or a dead
        // connection, without error 6009.
        checkPending = false;
    }//end disableChecks() method

    /**
     * Pre-read method to determine if the stream is open.
     *
     * @throws java.io.IOException
     */
    final void checkOpen()
            throws IOException {
        //If the connection is closed, then simply throw an IO exception.
        if (!closed && 
                (connection == null || 
                (connection.implConnection != null && 
                ((ConnectionState) connection.implConnection).status != 1))) {
            return;
        }
        throw new IOException(errorFactory.newSqlException(6009).getMessage());
    }//end checkOpen() method

    /**
     * Returns the number of bytes available, with checks for stream closure.
     *
     * @throws java.io.IOException
     */
    public int available()
            throws IOException {
        synchronized (lock) {
            if (checkPending) {
                checkOpen();
            }//end if checks are required.
            return stream.available();
        }//end synchronized on the lock
    }//end available() method.

    public void close()
            throws IOException {
        synchronized (lock) {
            //Do nothing if closed.
            if (closed) {
                return;
            }//end if closed

            //Call the close method on the enclosed stream.
            stream.close();
            //Set the closed flag for this class.
            closed = true;

            //If the buffer is not null, then release its resources.
            if (buffer != null) {
                try {
                    // A failure to release the buffer is ignored so close still completes.
                    buffer.close(true);
                    buffer = null;
                }//end buffer resource cleanup
                catch (DriverException ex) {
                    //Do nothing for a driver exception in this case.
                }
            }//end if the buffer is not null.
        }//end synchronized on the lock
    }//end close() method

    /**
     * Like the other methods, this synchronizes only on the lock.
     */
    public void mark(int i) {
        synchronized (lock) {
            if (closed) {
                return;
            }//end if closed
            stream.mark(i);
            //Remember the position when you mark the stream.
            markedPosition = position;
        }//end synchronized on the lock
    }//end mark(int) method

    public boolean markSupported() {
        synchronized (lock) {
            //Return false if the stream is closed.
            if (closed) {
                return false;
            }//end if closed.
            return stream.markSupported();
        }//end synchronized on the lock
    }//end markSupported() method

    public int read()
            throws IOException {
        synchronized (lock) {
            //If checks are required, then do them.
            if (checkPending) {
                checkOpen();
            }//end if checks are required

            //Short-circuit if the position is already at the end of the
            //stream, return an EOF artificially in this case.
            if (position == limit) {
                return -1;
            }//end if the position is at the file end.

            //Store the byte read from the stream in a temporary variable.
            int i = stream.read();

            //Handle the cases in which the total length is known separately to
            //the stream.
            boolean error = false;
            //If the total length is not -1
            if (totalLength != -1) {
                //Update the position by one byte (EOF does not increment!).
                if (i != -1) {
                    position++;
                    // More bytes than the declared length is an error, as is EOF before reaching
                    // it.
                    if (position > totalLength) {
                        error = true;
                    }
                }//end if EOF not encountered
                else if (position != totalLength) {
                    error = true;
                }
            }//end if the length is not length -1
            //Length unknown: just track the position.
            else {
                if (i > -1) {
                    position++;
                }
            }//end if

            //Throw an exception to indicate a repeatable read failure in this
            //case.
            if (error == true) {
                // Error 6031 is raised after the position has already moved, so the offending byte
                // is counted.
                throw new IOException(
                        ((ErrorBuilder) errorFactory).messages.getMessage(6031, null, false));
            }

            return i;
        }//end synchronized on the lock
    }//end read() method

    public int read(byte buffer[])
            throws IOException {
        synchronized (lock) {
            return (read(buffer, 0, buffer.length));
        }//end synchronized on the lock
    }//end read(byte[]) method

    public int read(byte buffer[], int offset, int length)
            throws IOException {

        synchronized (lock) {
            //Check for stream closure if required.
            if (checkPending) {
                checkOpen();
            }//end if checks are required..

            //Exit on EOF.
            if (position >= limit) {
                return -1;
            }//end if position >= limit, indicating EOF

            //Make sure that the number of bytes specified to read is not larger
            //than the remaining space in the buffer.
            if (buffer.length - offset < length) {
                throw new IOException(
                        errorFactory.newSqlException(6065).getMessage());
            }

            //If the position + the bytes requested exceeds the limit, the shrink
            //the number of bytes requested to fit within the limit.
            if (position + length > limit) {
                // Shrinks the request to the bytes left; for example, limit 100 and position 90
                // turn a request of 50 into 10.
                length = (new Long(limit - position)).intValue();
            }

            //Read the size of the stream read.
            int k = stream.read(buffer, offset, length);

            //Handle the cases in which the total length is known separately to
            //the stream.
            boolean nosEx = false;
            if (totalLength != -1) {
                //Update the position by the bytes read.
                if (k != -1) {
                    // The same length rules as the single-byte read, applied to the count read.
                    position += k;
                    if (position > totalLength) {
                        nosEx = true;
                    }
                }//end if EOF not encountered
                else if (position != totalLength) {
                    nosEx = true;
                }
            }//end if the length is not length -1
            //Length unknown: just track the position.
            else {
                //If the number of read bytes is -1, then do nothing,
                //since this indicates that the stream did not read any
                //data successfully.
                if (k > -1) {
                    position += k;
                }
            }//end if

            //Throw an exception indicating a repeatable read failure in this
            //case.
            if (nosEx == true) {
                throw new IOException(
                        ((ErrorBuilder) errorFactory).messages.getMessage(6031, null, false));
            }//end if nosEx is true.
            return k;
        }//end synchronized on the lock.
    }//read(byte[], int, int) method

    /**
     * Like mark, this synchronizes only on the lock.
     */
    public void reset()
            throws IOException {
        synchronized (lock) {
            //Verify that the stream is open.
            if (checkPending) {
                checkOpen();
            }//end if checks are required

            //Reset the enclosed stream.
            stream.reset();
            //In fact, set the position to the marked position.
            position = markedPosition;
        }//end synchronized on the lock
    }//end reset() method

    public long skip(long l)
            throws IOException {
        synchronized (lock) {
            //Verify that the stream is open.
            if (checkPending) {
                checkOpen();
            }

            //Skip l number of bytes.
            long skipped = stream.skip(l);

            //Record the number of bytes actually skipped.
            position += skipped;

            return skipped;
        }//end synchronized on the lock
    }//end skip(long) method

    /**
     * Getter method to get the cached length of the stream, determined earlier.
     */
    public long getCachedLength() {
        // Returns -1 while the length is unknown and the stream has not been buffered.
        return totalLength;
    }//end getCachedLength() method

    /**
     * Pull the entire stream into a buffer if required, in order to determine
     * it's length.
     *
     * @throws java.sql.SQLException
     */
    public long getLength()
            throws SQLException {
        //If the length is known already, then just return the length, else
        //buffer the stream and find the length.
        if (totalLength != -1) {
            // A known length is returned without reading; otherwise the whole stream is consumed
            // to count it.
            return totalLength;
        }//end getLength if length is known., in which case just return the 
        //length.

        //Get the length (by buffering) and return.
        return bufferStream();
    }//end getLength() method

    /**
     * Determines the length of the stream by buffering it to local storage.
     *
     * @throws java.sql.SQLException
     */
    public long bufferStream()
            throws SQLException {
        // This runs without the lock and does not check whether the stream is open.
        try {
            //Create the local buffer.
            buffer = new TempFileBuffer(2048);
            // Reset so the count starts from zero, replacing the -1 marker.
            totalLength = 0;
            //Read the data into a temporary byte array, copying as required
            //into the buffer.
            byte firstBytes[] = new byte[1024];
            int bytesRead = 0;
            while (bytesRead != -1) {
                //Do the initial read from the stream.
                bytesRead = stream.read(firstBytes);
                if (bytesRead != -1) {
                    //Write the number of bytesRead read.
                    buffer.writeBytes(totalLength, firstBytes, 0, bytesRead);
                    //Increment the total length by the number of bytes added 
                    //to the stream.
                    totalLength += bytesRead;
                }
            }//end while bytes are remaining..

            //Close the old stream and create a new proxy for the buffer.
            stream.close();
            // Later reads come from the local buffer, which close releases.
            stream = buffer.getInputStream();
            //Return the length of the inserted stream.
            return totalLength;
        }//end try to buffer the data.

        catch (IOException ex) {
            throw errorFactory.translateException(ex);
        }//end catch IOException

        catch (DriverException ex) {
            throw errorFactory.translateException(ex);
        }//end catch DriverException
    }//end bufferStream() method

}//end class TrackedLobStream
