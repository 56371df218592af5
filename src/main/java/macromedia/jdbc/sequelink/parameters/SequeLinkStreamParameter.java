/*
 * Base for long stream parameters, whose data does not go through the per-value definition and
 * indicator path: the inherited definition, read and write methods throw, batching and output
 * binding are refused, and subclasses send data through xfer and writeLongData. totalLength holds
 * the byte count a subclass computes, writePartialObjectOn emits a header carrying a partial
 * length, and writeStream copies an exact number of bytes using the statement's transfer buffer.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.jdbc.slbase.BaseParameter;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.sequelink.variables.StreamVariable;
import macromedia.slutil.UtilException;

public abstract class SequeLinkStreamParameter extends SequeLinkParameter implements StreamVariable {

	/**
	 * Set by subclasses, first to the source length and then to the encoded byte count;
	 * getTotalLength reports 0 instead while no value is bound or the value is null.
	 */
	protected int totalLength;

	public SequeLinkStreamParameter(StatementContext stmtCtxt, int position, int type, int scale, int kind,
			BaseExceptions exceptions) throws SQLException {
		super(stmtCtxt, position, type, scale, kind, exceptions);
	}

	// metadata

	public boolean isLong() {
		return true;
	}

	public void writeDefinitionOn(SspOutputStream stmtOutStream) throws IOException {
		throw new InternalError(getClass().getName() + " writeDefinitionOn");
	}

	public void readObjectAndIndicatorFrom(SspInputStream stmtInStream) throws IOException {
		throw new InternalError(getClass().getName() + " readObjectAndIndicatorFrom");
	}

	public StatementContext getContext() {
		return stmtCtxt;

	}

	public int getPosition() {
		return position;
	}

	/**
	 * No bound value yet counts as null.
	 */
	public boolean isNull() {
		if (bdIn == null)
			return true;
		else
			return bdIn.isNull();
	}

	// transfer metadata and data

	public void writeObjectOn(SspOutputStream stmtOutStream, int length) throws IOException {
		throw new InternalError(getClass().getName() + " writeObjectOn");
	}

	public int readLongData(SspInputStream stmtInStream, byte[] dataArray, int offset, int count) throws IOException {
		throw new InternalError(getClass().getName() + " readLongData");
	}

	/**
	 * Unlike writeDefinitionOn in the base class, this header leaves out kind, precision and scale
	 * and sends partialLength in the size slot.
	 */
	public void writePartialObjectOn(SspOutputStream stmtOutStream, int partialLength, int totalLength, byte[] lastPartialValue)
			throws IOException, UtilException {
		stmtOutStream.writeSSPInt32(position);
		stmtOutStream.writeSSPEnum(sqlnkType);
		stmtOutStream.writeSSPEnum(rsrvcType);
		stmtOutStream.writeSSPInt32(partialLength);
		stmtOutStream.writeSSPString(""); // PARAM NAME
	}

	public abstract void writeLongData(SspOutputStream stmtOutStream, byte[] dataArray, int offset, int count)
			throws IOException;

	public int getTotalLength() {
		if (bdIn == null)
			return 0;
		else if (bdIn.isNull())
			return 0;
		else
			return totalLength;
	}

	// public interface to get data
	public void setBatch() throws SQLException {
		// Stream parameters cannot take part in batches; the refusal happens as soon as batching
		// is turned on.
		throw Message.Gen.getSqlException(Message.PST_BATCH_NO_STREAMVARS);
	}

	public void setDataOut(BaseParameter dummy) throws SQLException {
		throw Message.Gen.getSqlException(Message.CS_PROC_NO_LONG_OUTPARAMS);
	}

	/**
	 * Subclasses that bind data override this; SequeLinkLongvarcharParameter does so to measure
	 * the stream length.
	 */
	public void setDataIn(BaseParameter dummy) throws SQLException {
		throw new InternalError(getClass().getName() + " setDataIn");
	}

	// data transfer
	public abstract void xfer(DiagnosticList diagnostics) throws SQLException;

	protected void writeToStream(SspOutputStream stmtOutStream) throws IOException, UtilException {
		throw new InternalError(getClass().getName() + " writeToStream");
	}

	protected void convertDataIn() throws SQLException {
		throw new InternalError(getClass().getName() + " convertDataIn");
	}

	protected void readFromStream(SspInputStream stmtInStream) throws IOException, UtilException {
		throw new InternalError(getClass().getName() + " readFromStream");
	}

	/**
	 * Copies exactly length bytes: with a length of 10000 and a 4096-byte buffer, reads ask for
	 * 4096, 4096 and 1808, a short read just loops again, and end of input before the count is
	 * reached throws EOFException; a length of 0 copies nothing.
	 */
	protected void writeStream(InputStream inStream, OutputStream outStream, int length) throws IOException {
		int bytesLeft = length;
		byte[] buffer = stmtCtxt.getXferBuffer();
		int maxbytes = Math.min(bytesLeft, buffer.length);

		while (maxbytes > 0) {
			// Each read takes at most maxbytes, so no more than length bytes are copied.
			int bytesRead = inStream.read(buffer, 0, maxbytes);
			if (bytesRead == -1)
				throw new EOFException();
			outStream.write(buffer, 0, bytesRead);
			bytesLeft -= bytesRead;
			maxbytes = Math.min(bytesLeft, buffer.length);
		}
	}
}
