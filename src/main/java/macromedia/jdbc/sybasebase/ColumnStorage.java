/*
 * Stores one value per slot index as raw bytes and reads it back in several forms. A slot starts
 * in the bytes state, holding a reference into the caller's array. A second write or finish moves
 * the bytes into a LobBuffer, and setReference decodes a range into a string; after that, reads go
 * through openFile and the file, stream and reader arrays. reset returns a slot to the bytes
 * state, and every reader first rejects a released slot.
 */
package macromedia.jdbc.sybasebase;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

class ColumnStorage extends BaseColumn {
	private static String footprint = "$Revision: #1 $";

	// Version of the column that supports byte[] only

	// Storage for the data, as a byte array.
	private byte data[][];
	// Storage once the bytes have been moved out of the byte array
	private LobBuffer lobs[];
	// nullable flag restored on reset
	private boolean defaultNullable;

	/**
	 * The nullable flag is kept twice so reset can restore it after setReference has cleared it.
	 */
	ColumnStorage(
		String columnName,
		BaseConnection conn,
		int capacity,
		boolean nullable) {
		this.columnName = columnName;
		this.connection = conn;
		this.nullable = nullable;
		defaultNullable = nullable;
		allocate(capacity);
	}

	/**
	 * defaultNullable keeps Java's default of false here, so reset makes this column non-nullable.
	 */
	ColumnStorage() {
		allocate(1);

	}

	/**
	 * Returns the referenced array itself, not a copy, and null once finish has moved the bytes
	 * into the LobBuffer.
	 */
	final Object getBuffer(int i) {
		return data[i];
	}
	final void clearBuffer(int i) {
		data[i] = null;
	}
	final void clearParts(int i) {
		lobs[i] = null;
	}
	final void joinParts(int i) {
		lobs[i].release();
	}

	/**
	 * Replaces every per-slot array with a new one of length i, discarding all earlier slot
	 * contents. modes becomes the same array as states, so a write through either is seen by the
	 * other.
	 */
	final void allocate(int i) {
		capacity = i;
		states = new int[i];
		released = new boolean[i];
		strings = new String[i];
		files = new RandomAccessFile[i];
		fileDescriptors = new FileDescriptor[i];
		fileStreams = new FileInputStream[i];
		fileReaders = new BufferedReader[i];
		offsets = new int[i];
		lengths = new int[i];
		data = new byte[i][];
		lobs = new LobBuffer[i];
		modes = states;
		emptyFlags = new boolean[i];

		longValues = new long[i];
	}
	/**
	 * Returns slot i to an empty bytes state. The LobBuffer is cleared rather than dropped, so a
	 * later finish reuses it; a slot holding a string has closeFile called first.
	 */
	final void reset(int i) {
		nullable = defaultNullable;
		states[i] = BaseColumn.STATE_BYTES;

		if (lobs[i] != null)
			lobs[i].clear();
		data[i] = null;
		offsets[i] = lengths[i] = 0;

		released[i] = false;
		if (strings[i] != null) {
			closeFile(i);
			strings[i] = null;
		}
	}

	/**
	 * Does nothing for released slots or for slots already past the bytes state.
	 */
	final void finish(int i) throws SQLException {
		if (released[i])
			return;
		if (states[i] == BaseColumn.STATE_BYTES) {
			if (lobs[i] == null)
				lobs[i] = new LobBuffer(lengths[i]);
			lobs[i].append(data[i], offsets[i], lengths[i]);
			states[i] = BaseColumn.STATE_LOB;

			// data[i] could be huge.. so get rid of it..
			data[i] = null;
			// Zeroing the length lets setValue tell the slot holds no referenced array.
			offsets[i] = lengths[i] = 0;
		}
	}
	final void setValue(
		int index,
		char chars[],
		int offset,
		int length)
		throws SQLException {
		throw new SQLException(
			"This method should not be called by an instance of BaseCsvColumnBinary.");
	}

	/**
	 * finish first moves any referenced bytes into the LobBuffer, so the new bytes follow them.
	 * Writes to a released slot are ignored without error.
	 */
	final void appendValue(
		int i,
		byte bytes[],
		int offset,
		int numBytes)
		throws SQLException {
		if (released[i]) {
			//nothing to do -- its RO -- its been released..
		} else {
			finish(i); //this sets the state to STATE_LOB
			lobs[i].append(bytes, offset, numBytes);
		}

	}
	final void appendValue(
		int index,
		char chars[],
		int offset,
		int length)
		throws SQLException {
		throw new SQLException(
			"This method should not be called by an instance of BaseCsvColumnBinary.");
	}

	/**
	 * The first write to an empty bytes-state slot stores the caller's array without copying, so
	 * that array must stay unchanged until it is moved. For example, setValue(i, a, 0, 4) then
	 * setValue(i, b, 2, 3) leaves a 7-byte LobBuffer. A first write of zero bytes leaves the
	 * length at 0, so the next write replaces the reference instead of appending.
	 */
	final void setValue(
		int i,
		byte bytes[],
		int offset,
		int numBytes)
		throws SQLException {
		//two cases -- if its the first time being called on this column, keep a reference,
		// otherwise flush
		if (states[i] == BaseColumn.STATE_BYTES && lengths[i] == 0) {
			data[i] = bytes;
			offsets[i] = offset;
			lengths[i] = numBytes;
		} else {
			appendValue(i, bytes, offset, numBytes); //flush
		}
	}

	/**
	 * Decodes numBytes bytes at offset, counted from the start of the slot's value: in the bytes
	 * state offsets[i] is added, otherwise the LobBuffer is indexed from 0. An unsupported
	 * encoding is translated through the connection.
	 */
	final void setReference(int i, int offset, int numBytes)
		throws SQLException {
		if (states[i] == BaseColumn.STATE_BYTES) {
			try {
				strings[i] =
					new String(data[i], offsets[i] + offset, numBytes, encoding);
			} catch (UnsupportedEncodingException uee) {
				throw connection.exceptions.translateException(
					uee);
			}
		} else {
			try {
				strings[i] =
					new String(lobs[i].getBuffer(), offset, numBytes, encoding);
			} catch (UnsupportedEncodingException uee) {
				throw connection.exceptions.translateException(
					uee);
			}
		}

		// The value is now held as a string
		states[i] = BaseColumn.STATE_STRING;
		// When the server and column encodings differ, the column becomes non-nullable until
		// reset.
		if (!serverEncoding.equalsIgnoreCase(encoding))
			nullable = false;

	}

	/**
	 * Drops length trailing bytes by shortening the referenced range in the bytes state, or the
	 * LobBuffer otherwise.
	 */
	final void setTrailingBlanks(int i, int length) {
		if (states[i] == BaseColumn.STATE_BYTES)
			lengths[i] -= length;
		else
			lobs[i].setLength(lobs[i].length() - length);

	}

	/**
	 * With b null, returns a size instead of copying. For the bytes and LOB states this is the
	 * byte count halved, less one when a byte-order mark leads; for the string state it is the
	 * file length. Otherwise it copies two-byte units and returns the unit count, or the count the
	 * stream read.
	 */
	final long readBytes(
		int i,
		long offset,
		byte[] b,
		int off,
		int len)
		throws SQLException {
		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);
		} else {
			if (states[i] == BaseColumn.STATE_STRING
				&& fileStreams[i]
					== null) //if referenced by string -- not deserialized,
				 openFile(i);

			if (b == null) {
				//return size of value
				if (states[i] == BaseColumn.STATE_BYTES) {
					boolean UTF16MS =
						BinaryConverter.hasByteOrderMark(
							data[i],
							offsets[i],
							lengths[i]);
					return (lengths[i] / 2 - (UTF16MS ? 1 : 0));
				} else if (states[i] == BaseColumn.STATE_LOB) {
					boolean UTF16MS =
						BinaryConverter.hasByteOrderMark(
							lobs[i].getBuffer(),
							0,
							lobs[i].length());
					return (lobs[i].length() / 2 - (UTF16MS ? 1 : 0));
				} else {
					try {
						return (files[i].length());
					} catch (IOException ioe) {
						throw connection.exceptions.translateException(
							ioe);
					}
				}
			}
			if (states[i] == BaseColumn.STATE_BYTES) {
				boolean UTF16MS =
					BinaryConverter.hasByteOrderMark(data[i], offsets[i], lengths[i]);
				// Example: 10 bytes led by a byte-order mark give size 10/2 - 1 = 4. Offset 1 with
				// len 10 clips len to 3 and copies 6 bytes starting 4 bytes past offsets[i],
				// skipping the mark.
				int size = lengths[i] / 2 - (UTF16MS ? 1 : 0);
				// An offset equal to size passes and yields len 0; only an offset past the end
				// fails.
				if (offset > size)
					throw connection.exceptions.createException(6157);
				if (len > (size - (int) offset))
					len = size - (int) offset;
				BinaryConverter.copyBytes(
					data[i],
					offsets[i] + (((int) offset << 1) + (UTF16MS ? 2 : 0)),
					len << 1,
					b,
					off);
			} else if (states[i] == BaseColumn.STATE_LOB) {
				boolean UTF16MS =
					BinaryConverter.hasByteOrderMark(lobs[i].getBuffer(), 0, lobs[i].length());
				int size = lobs[i].length() / 2 - (UTF16MS ? 1 : 0);
				if (offset > size)
					throw connection.exceptions.createException(6157);
				if (len > (size - (int) offset))
					len = size - (int) offset;
				BinaryConverter.copyBytes(
					lobs[i].getBuffer(),
					((int) offset << 1) + (UTF16MS ? 2 : 0),
					len << 1,
					b,
					off);
			} else {
				try {
					long trueLength = files[i].length();
					if (offset > trueLength)
						throw connection.exceptions.createException(6157);
					if (len > trueLength - offset)
						len = (int) (trueLength - offset);

					// Seeks only when the file pointer differs from offset; len becomes whatever
					// the stream delivered, which can be fewer than asked or -1.
					if (files[i].getFilePointer() == offset)
						len = fileStreams[i].read(b, off, len);
					else {
						files[i].seek(offset);
						len = fileStreams[i].read(b, off, len);
					}
				} catch (IOException ioe) {
					throw connection.exceptions.translateException(
						ioe);
				}

			}

			return len;
		}
	}

	/**
	 * In the string state, reads the opened reader to its end in 1024-char chunks and joins them.
	 */
	final java.lang.String getString(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);
		} else {
			if (states[i] == BaseColumn.STATE_STRING
				&& fileReaders[i]
					== null) //if referenced by string -- not deserialized,
				 openFile(i);
			if (states[i] == BaseColumn.STATE_BYTES) {

				try {
					return new String(data[i], offsets[i], lengths[i], encoding);
				} catch (UnsupportedEncodingException uee) {
					throw connection.exceptions.translateException(
						uee);
				}
			} else if (states[i] == BaseColumn.STATE_LOB) {

				try {
					return new String(lobs[i].getBuffer(), 0, lobs[i].length(), encoding);
				}
				catch (UnsupportedEncodingException uee) {
					throw connection.exceptions
						.translateException(uee);
				}
			} else {
				StringBuffer sb = new StringBuffer();
				int numRead;
				char buf[] = new char[1024];
				boolean eof = false;
				while (!eof) {
					try {
						numRead = fileReaders[i].read(buf, 0, buf.length);
					} catch (IOException ioe) {
						throw connection.exceptions
							.translateException(ioe);
					}
					if (numRead == -1) {
						eof = true;
					} else
						sb.append(buf, 0, numRead);
				}
				return sb.toString();
			}

		}

	}

	/**
	 * Each typed getter has the same shape. It rejects a released slot, then passes bytes to
	 * BinaryConverter: the referenced range in the bytes state, the LobBuffer in any other state.
	 */
	final java.math.BigDecimal getBigDecimal(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);
		} else {
			if (states[i] == BaseColumn.STATE_BYTES) {
				return BinaryConverter.toBigDecimal(data[i], offsets[i], lengths[i]);
			} else {
				return BinaryConverter
					.toBigDecimal(
						lobs[i].getBuffer(),
						0,
						lobs[i].length());
			}
		}
	}

	final double getDouble(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);

		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toDouble(data[i], offsets[i], lengths[i]);
		} else {
			return BinaryConverter.toDouble(
				lobs[i].getBuffer(),
				0,
				lobs[i].length());
		}
	}
	final float getFloat(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);

		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toFloat(data[i], offsets[i], lengths[i]);
		} else {
			return BinaryConverter.toFloat(
				lobs[i].getBuffer(),
				0,
				lobs[i].length());
		}
	}

	final long getLong(int i) throws SQLException {
		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);

		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toLong(data[i], offsets[i], lengths[i]);
		} else {
			return BinaryConverter.toLong(
				lobs[i].getBuffer(),
				0,
				lobs[i].length());
		}
	}

	final int getInt(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);

		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toInt(data[i], offsets[i], lengths[i]);
		} else {
			return BinaryConverter.toInt(
				lobs[i].getBuffer(),
				0,
				lobs[i].length());
		}
	}

	final short getShort(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);

		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toShort(data[i], offsets[i], lengths[i]);
		} else {
			return BinaryConverter.toShort(
				lobs[i].getBuffer(),
				0,
				lobs[i].length());
		}
	}

	/**
	 * True when BinaryConverter.toByte yields any nonzero value.
	 */
	final boolean getBoolean(int i) throws SQLException {
		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);

		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toByte(data[i], offsets[i], lengths[i]) != 0;
		} else {
			return BinaryConverter.toByte(lobs[i].getBuffer(), 0, lobs[i].length()) != 0;
		}
	}

	final DateTimeValue getUniqueId(int i) throws SQLException {
		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);
		} else if (states[i] == BaseColumn.STATE_BYTES) {
			return BinaryConverter.toDateTime(data[i], offsets[i], lengths[i]);
		} else {
			return BinaryConverter.toDateTime(lobs[i].getBuffer(), 0, lobs[i].length());
		}
	}

	final byte getByte(int i) throws SQLException {

		if (released[i]) { //readonly, cannot read -- already released
			throw connection.exceptions.createException(6156);
		} else {
			if (states[i] == BaseColumn.STATE_BYTES) {
				return BinaryConverter.toByte(data[i], offsets[i], lengths[i]);
			} else {
				return BinaryConverter
					.toByte(lobs[i].getBuffer(), 0, lobs[i].length());
			}
		}
	}

}
