/*
 * Parses the description of a prepared statement's result columns; its request body is empty,
 * since writeTo writes nothing. readFrom skips a chunked block and one B4 value, then readColumns
 * reads the column count, the column descriptions and trailing fields that grow with the server
 * version. Only the columns are kept, for getColumns.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.jdbc.oracle.OracleImplConnection;

/**
 * Represents result of describing prepared statement.
 */
public class ResultDescriptor extends Net8Request {

    /** Version number stuff */
    static private String footprint = "$Revision: #2 $";

    private OracleImplConnection connection;
    private macromedia.jdbc.oracle.ColumnMetadata[] columns;

    public ResultDescriptor(OracleImplConnection connection) {
        super();
        family = 3;
        code = 16;
        this.connection = connection;
    }

    public void writeTo(PacketWriter wire)
        throws macromedia.oracleutil.CodecException { }

    public void readFrom(PacketReader wire)
        throws macromedia.oracleutil.CodecException, SQLException {
        wire.skipChunked();

        wire.readB4();

        readColumns(wire);
    }

    public void readColumns(PacketReader wire)
        throws macromedia.oracleutil.CodecException, SQLException {
        short numColumns = wire.readB2();

        // A zero or negative count leaves columns unchanged, so getColumns returns null or the
        // columns of an earlier read.
        if (numColumns > 0) {
            columns = new macromedia.jdbc.oracle.ColumnMetadata[numColumns];
            wire.readByte();
            for (short i = 0; i < numColumns; ++i) {
                macromedia.jdbc.oracle.ColumnMetadata column = ColumnDescribeRequest.readColumn(connection, wire);
                columns[i] = column;
            }
        }
        wire.skipLengthPrefixed();
        // Further fields depend on the server version
        if (connection.serverVersion >= 1000000000) {
            // Each higher serverVersion threshold adds fields that are read and dropped. The last
            // block also needs wireProtocolVersion above 8; it is a B4 length followed by that
            // many chunked bytes, which are read only when the length is positive.
            wire.readB4();
            wire.readB4();
            if (connection.serverVersion >= 1002000000) {
                wire.readLongB4();
                wire.readLongB4();
                if (connection.wireProtocolVersion > 8
                    && connection.serverVersion >= 1100000000) {
                    long length = wire.readB4();
                    if (length > 0) {
                        wire.readChunkedBytes((int) length);
                    }
                }
            }
        }
    }

    public macromedia.jdbc.oracle.ColumnMetadata[] getColumns() {
        return columns;
    }
}
