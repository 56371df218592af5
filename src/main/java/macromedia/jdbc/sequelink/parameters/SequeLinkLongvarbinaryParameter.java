/*
 * Sends a LONGVARBINARY parameter as streamed data instead of a fixed-size bind. setDataIn takes
 * the caller's value, wraps its binary stream and records that stream's length in totalLength.
 * xfer then passes the stored stream and length to writeStream through a SequeLinkOutputStream
 * built on this parameter. setDataIn must run before xfer, since xfer uses the stream and length
 * it stores.
 */
package macromedia.jdbc.sequelink.parameters;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseExceptions;
import macromedia.jdbc.slbase.BaseInputStreamWrapper;
import macromedia.jdbc.slbase.BaseParameter;
import macromedia.sequelink.ctxt.stmt.SequeLinkOutputStream;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspOutputStream;

public class SequeLinkLongvarbinaryParameter extends SequeLinkStreamParameter
{
    /**
     * Construct a LONGVARBINARY parameter.
     *
     * @param stmtCtxt StatementContext
     * @param nParameter int
     * @param kind int
     * @param exceptions BaseExceptions
     */
    public SequeLinkLongvarbinaryParameter( StatementContext stmtCtxt,
                                            int              nParameter,
                                            int              kind,
                                            BaseExceptions   exceptions ) throws SQLException
    {
        super( stmtCtxt, nParameter, -4, 0, kind, exceptions );
    }

    protected void setBindInfo()
    {
        sqlnkType = 5;
        // The bind size is 0; the byte count is kept in totalLength instead, set by setDataIn.
        sqlnkSize = 0;
    }

    public void writeLongData( SspOutputStream out, byte [] buf, int offs, int len )
    throws IOException
    {
        // Writes len bytes of buf, starting at offs, as long varbinary data.
        out.writeSSPLongVarBinary( buf, offs, len );
    }

    public void setDataIn( BaseParameter bd ) throws SQLException {
        bdIn = bd;
        bdOut = null;
        // Cast to BaseInputStreamWrapper for determineLength. The wrapper is stored back in bdIn,
        // so xfer gets this same wrapper from getBinaryStreamNoConvert.
        BaseInputStreamWrapper inStr = (BaseInputStreamWrapper)bdIn.getBinaryStream( -1, null, exceptions );
        bdIn.setBinaryStream(inStr);
        if( inStr != null ) {
            // The length is cast to int. A null stream counts as length 0, and writeBinaryStream
            // then sends no data.
            totalLength = (int)inStr.determineLength();
        } else {
            totalLength = 0;
        }
        
    }
    
    public void xfer(DiagnosticList messageList) throws SQLException
    {
        writeBinaryStream( bdIn.getBinaryStreamNoConvert(), messageList );
    }


    private void writeBinaryStream(InputStream in, DiagnosticList messageList )
                         throws SQLException
    {
        SequeLinkOutputStream out;
        try {
            out = new SequeLinkOutputStream( this, messageList );

            // The output stream is already built before this return, so it exists even for a null
            // or empty value; only the copy is skipped.
            if( isNull() || totalLength == 0 ) {
                return;
            }
            // Copies exactly totalLength bytes, as set by setDataIn, from the wrapped stream.
            writeStream( in, out, totalLength );
        } catch(IOException e) {
            // An IOException from building or writing the stream becomes an SQLException with
            // SQLState HY000, carrying the exception's text as its message.
            throw new SQLException( e.toString(), "HY000" );
        }
    }
}
