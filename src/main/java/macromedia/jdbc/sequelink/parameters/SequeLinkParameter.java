/*
 * Base for statement parameters exchanged with the server: it holds the position, protocol type
 * codes, kind and transliterator, keeps the input value in bdIn and the output target in bdOut,
 * writes the definition and then indicator plus value to an SspOutputStream, and reads output
 * values back. Subclasses supply the bind info and the type-specific conversion, encoding and
 * decoding. In batch mode each setDataIn call queues a value and each writeObjectAndIndicatorOn
 * call consumes the oldest one.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.jdbc.slbase.BaseParameter;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.Variable;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

public abstract class SequeLinkParameter implements Variable {
	protected StatementContext stmtCtxt;
	protected int position;
	protected int sqlnkType;
	protected int rsrvcType;
	protected BaseParameter bdIn, bdOut;
	protected BaseExceptions exceptions;
	protected String encoding;
	protected UtilTransliterator ut;

	private int kind;
	protected int sqlnkSize;
	private int precision;
	protected int scale;
	protected int baseDataType;
	private boolean isBatch;
	private UnSyncVector bdInBatch;

	SequeLinkParameter(StatementContext stmtCtxt, int position, int type, int scale, int kind, BaseExceptions exceptions)
	        throws SQLException {
		this.stmtCtxt = stmtCtxt;
		this.position = position;
		rsrvcType = type;
		this.kind = kind;
		this.exceptions = exceptions;
		this.scale = scale;
		precision = 0;
		encoding = "";
		// encoding is set to empty before the transliterator is fetched, and setBindInfo runs
		// here, before the subclass constructor body, so it must not rely on subclass fields;
		// subclasses assign baseDataType only afterward.
		ut = getTransliterator();
		setBindInfo();
	}

	public void setType(int rst) {
		rsrvcType = rst;
	}

	public void overrideEncoding(String enc) throws SQLException {
		encoding = enc;
		ut = getTransliterator();
	}

	private UtilTransliterator getTransliterator() throws SQLException {
		return stmtCtxt.getSsp().getTransliterator(encoding);
	}

	protected abstract void setBindInfo() throws SQLException;

	public boolean isLong() {
		return false;
	}

	public boolean isInput() {
		// A kind of 6 counts as both input and output.
		return (kind == 2) || (kind == 6);
	}

	public boolean isOutput() {
		return (kind == 5) || (kind == 6);
	}

	public void setBatch() throws SQLException {
		isBatch = true;
		bdInBatch = new UnSyncVector();
	}

	// methods using bdIn and bdOut

	protected abstract void convertDataIn() throws SQLException;

	// Public interface to setData
	public void setDataIn(BaseParameter data) throws SQLException {
		bdIn = data;
		// We need to convert the BaseParameter if it's not the right type.
		if (bdIn.getType() != baseDataType)
			convertDataIn();
		// The converted value, not the original one, is what gets queued.
		if (isBatch) {
			bdInBatch.addElement(bdIn);
		}
	}

	public void setDataOut(BaseParameter data) throws SQLException {
		if (isBatch) {
			throw Message.Gen.getSqlException(Message.PST_BATCH_NO_OUTPARAMS);
		}
		bdOut = data;
	}

	public boolean isNull() {
		return bdIn.isNull();
	}

	// transfer metadata and data

	public void writeDefinitionOn(SspOutputStream stmtOutStream) throws IOException, UtilException {
		// precision stays 0 in this class, so the definition always sends 0 for it and an empty
		// string for the name.
		stmtOutStream.writeSSPInt32(position);
		stmtOutStream.writeSSPEnum(sqlnkType);
		stmtOutStream.writeSSPEnum(rsrvcType);
		stmtOutStream.writeSSPEnum(kind);
		stmtOutStream.writeSSPInt32(sqlnkSize);
		stmtOutStream.writeSSPString(""); //PARAM NAME
		stmtOutStream.writeSSPInt32(precision);
		stmtOutStream.writeSSPInt32(scale);
	}

	protected abstract void writeToStream(SspOutputStream stmtOutStream) throws IOException, UtilException;

	public void writeObjectAndIndicatorOn(SspOutputStream stmtOutStream) throws IOException, UtilException {
		if (isBatch) {
			// Values leave the queue in the same order setDataIn added them.
			bdIn = (BaseParameter) bdInBatch.elementAt(0);
			bdInBatch.removeElementAt(0);
		}
		int indicator = (isNull()) ? -1 : 0;
		stmtOutStream.writeSSPIndicator(indicator);
		if (indicator != -1)
			writeToStream(stmtOutStream);
	}

	protected abstract void readFromStream(SspInputStream stmtInStream) throws IOException, UtilException;

	public void readObjectAndIndicatorFrom(SspInputStream stmtInStream) throws IOException, UtilException {
		int indicator = stmtInStream.readSSPIndicator();
		// An indicator of -1 or below means null except for -2, which is read as a value just as 0
		// is.
		boolean isNull = indicator <= -1 && indicator != -2;
		if (!isNull)
			readFromStream(stmtInStream);
		else
			bdOut.setNull(baseDataType);
	}
}
