package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseCharacterStreamWrapper;
import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.jdbc.slbase.BaseInputStreamWrapper;
import macromedia.jdbc.slbase.BaseParameter;
import macromedia.sequelink.ctxt.stmt.SequeLinkOutputStream;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTempBuffer;

/**
 * Input-only long character parameter fed from an ASCII or character stream. Its length is worked
 * out in setDataIn and turned into a byte count during xfer.
 */
public class SequeLinkLongvarcharParameter extends SequeLinkStreamParameter {
	public SequeLinkLongvarcharParameter(StatementContext stmtCtxt, int position, int kind, BaseExceptions exceptions) throws SQLException {
		super(stmtCtxt, position, -1, 0, kind, exceptions);
	}

	// metadata

	protected void setBindInfo() {
		sqlnkType = 4;
		sqlnkSize = 0;
	}

	/**
	 * This method writes data from an array of byte to the given stream.
	 * 
	 * @param stmtOutStream
	 *            the stream the data is written to.
	 * @param dataArray
	 *            the array of bytes that is being written.
	 * @param offset
	 *            the offset in the array where the data starts.
	 * @param count
	 *            the number of bytes to be written.
	 * @throws IOException
	 */
	public void writeLongData(SspOutputStream stmtOutStream, byte[] dataArray, int offset, int count) throws IOException {
		stmtOutStream.writeSSPLongVarChar(dataArray, offset, count);
	}

	// public interface to get data

	public void setDataIn(BaseParameter data) throws SQLException {
		this.bdIn = data;
		bdOut = null;
		if (bdIn.getType() == 15) {
			// ASCII stream: determine its length without converting it.
			BaseInputStreamWrapper asciiStream;
			asciiStream = (BaseInputStreamWrapper) bdIn.getASCIIStreamNoConvert();
			if (asciiStream != null) {
				// The cast to int keeps only the low 32 bits of a length above Integer.MAX_VALUE.
				totalLength = (int) asciiStream.determineLength();
			} else {
				totalLength = 0;
			}
		} else {
			// Character stream: determine its length and store the wrapped reader back so it can be encoded later.
			BaseCharacterStreamWrapper charStream = (BaseCharacterStreamWrapper) bdIn.getCharacterStreamReader(-1, null,
			        exceptions);
			if (charStream != null) {
				totalLength = (int) charStream.determineLength();
			} else {
				totalLength = 0;
			}
			bdIn.setCharacterStreamReader(charStream);
		}
	}

	// data transfer

	public void xfer(DiagnosticList diagnostics) throws SQLException {
		try {
			if (bdIn.isNull()) {
				// A null value still goes through writeAsciiStream so that an empty stream is sent.
				writeAsciiStream(null, diagnostics);
				return;
			}

			switch (bdIn.getType()) {
				case 15:
					writeAsciiStream(bdIn.getASCIIStreamNoConvert(), diagnostics);
					break;
				case 18:
					writeCharacterStream(bdIn.getCharacterStreamReaderNoConvert(), diagnostics);
					break;
				// Only types 15 and 18 are sent. Any other type is an internal error, not an
				// SQLException.
				default:
					throw new InternalError(getClass().getName() + " xfer 2 " + bdIn.getType());
			}
		} catch (UtilException ue) {
			// Encoding failures come back as UtilException and are rethrown as SQLException with
			// the original message added.
			SQLException se = Message.Gen.getSqlException(Message.SSP_TRANSLIT_ERR);
			Message.Gen.addMessageToSQLException(se, ue.getMessage());
			throw se;
		}

	}

	/**
	 * This method encodes the given ASCII stream and writes it for this parameter.
	 * 
	 * @param stream
	 *            the stream of data being written.
	 * @param diagnostics
	 *            DiagnosticList
	 * @throws SQLException
	 *             if an error occurs while writing data to this parameter.
	 */
	private void writeAsciiStream(InputStream stream, DiagnosticList diagnostics) throws SQLException, UtilException {
		try {
			// For a variable-width encoding the byte count is unknown until encoding is done, so
			// the data goes into the statement's temp buffer first and is copied out after.
			if (!ut.isFixedBytesPerChar()) {
				// Nothing more to write for NULL or 0 length, but the output stream is still built
				// so that the empty value is sent.
				if (isNull() || totalLength == 0)
					new SequeLinkOutputStream(this, diagnostics);
				else {
					UtilTempBuffer temp = stmtCtxt.getTempBuffer();
					ut.encode(stream,totalLength,temp.getOutputStream());
					// The output stream is built once the encoded byte count is known, as in
					// writeCharacterStream.
					totalLength = (int)temp.getSize();
					SequeLinkOutputStream out = new SequeLinkOutputStream(this, diagnostics);
					writeStream(temp.getInputStream(),out,totalLength);
					// The buffer belongs to the statement context, so it is emptied before the
					// next user gets it.
					temp.truncate();
				}
			} else {
				// charSize keeps the character count that encode consumes.
				int charSize = totalLength;
				// The byte count is set before the output stream is built from this parameter. For
				// example, 100 characters at 2 bytes each gives 200. Each call multiplies again,
				// so each xfer needs a new setDataIn.
				totalLength *= ut.getMaxBytesPerChar();
				SequeLinkOutputStream out = new SequeLinkOutputStream(this, diagnostics);
				// Nothing more to write for NULL or 0 length
				if (!isNull() && totalLength != 0)
					ut.encode(stream, charSize, out);
			}
		} catch (IOException ioe) {
			throw new SQLException(ioe.toString(), "HY000");
		}
	}

	private void writeCharacterStream(Reader reader, DiagnosticList diagnostics) throws SQLException, UtilException {
		try {
			// Nothing more to write for NULL or 0 length
			if (isNull() || totalLength == 0) {
				// Constructed for an empty value even though nothing is written to it.
				new SequeLinkOutputStream(this, diagnostics);
				return;
			}
			if (!ut.isFixedBytesPerChar()) {
				UtilTempBuffer temp=stmtCtxt.getTempBuffer();
				ut.encode(reader,totalLength,temp.getOutputStream());
				// Now that encoded, we have an actual length for the output stream. totalLength gets set to this
				// true length, and then we push that data to the output stream
				totalLength = (int)temp.getSize();
				SequeLinkOutputStream out = new SequeLinkOutputStream(this,diagnostics);
				writeStream(temp.getInputStream(),out,totalLength);
				temp.truncate();
			} else {
				// oldLength is the character count. totalLength becomes the maximum byte count,
				// e.g. 50 characters at 3 bytes each gives 150.
				int oldLength = totalLength;
				totalLength *= ut.getMaxBytesPerChar();
				SequeLinkOutputStream out = new SequeLinkOutputStream(this, diagnostics);
				ut.encode(reader,oldLength,out);
			}
		} catch (IOException ioe) {
			throw new SQLException(ioe.toString(), "HY000");
		}
	}
}
