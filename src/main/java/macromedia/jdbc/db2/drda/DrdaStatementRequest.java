package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2.DB2Utf8Encoding;
import macromedia.jdbc.db2.DrdaResultSet;
import macromedia.jdbc.db2base.ColumnMetadata;
import macromedia.jdbc.db2base.ParameterInfo;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * A request that works on one SQL statement of a package section: the prepare (PRPSQLSTT with
 * SQLSTT, answered by an SQLDARD when the columns are asked for), the input describe
 * (DSCSQLSTT), the decoding of the column descriptors (SQLDARD, and the FD:OCA descriptors
 * QRYDSC / FDODSC) and the writing of the parameter descriptor and data (FDODSC / FDODTA of an
 * SQLDTA). The query, execute and fetch requests build on it.
 */
public class DrdaStatementRequest extends DrdaReplyHandler
{
    private static String footprint = "$Revision: #1 $";

    /** The described columns of the statement (SQLDARD or QRYDSC), one descriptor each. */
    public DrdaDescriptor[] columns;

    /** The described parameters (SQLDARD of the input describe); null when not described. */
    public DrdaDescriptor[] inputDescriptor;

    /** The DRDA SQL type to send for a parameter, when the statement sets one (0: from the value). */
    public int[] paramDrdaTypes;

    /** The parameter values of the next execute or open. */
    public ParameterSet params;

    /**
     * Number of values in params. setParameters keeps it in step, and parameterDescriptors builds
     * this many descriptors.
     */
    public int parameterCount;

    /** Parameters whose data follows the SQLDTA as EXTDTA objects (streams and LOBs). */
    public int[] paramIndexes;

    /**
     * Count of valid entries at the front of paramIndexes. The array is reused and may be longer.
     */
    public int paramIndexCount;

    /** Result sets of a procedure call, with the package sections they are read from. */
    public DrdaResultSet[] resultSets;

    public int resultSetCount;

    /** 1-based index of the result set whose replies are read. */
    public int resultSetIndex = 1;

    public DrdaConnectInfo[] resultSetSections;

    public boolean resultSetsReturned;

    public boolean openQuery;

    public boolean fetchPending;

    public int executeState;

    /** Number of failed rows of a batch after which the counts come from the SQLCARD again. */
    public int errorLimit = Integer.MAX_VALUE;

    /** The columns are read through LOB locators; firstLobIndex..lastLobIndex are the LOB columns. */
    public boolean usesLocators;

    public int firstLobIndex;

    public int lastLobIndex;

    public boolean replyPending;

    public boolean sendQueryProtocolType;

    /** Client level and version sent with the query when includeClientInfo is set; 8 bytes each. */
    public boolean includeClientInfo;

    public byte[] clientLevel;

    public byte[] clientVersion;

    public boolean retrying;

    public boolean arrayInsertSupported;

    public boolean castRewritten;

    /** A described column is a LOB or long column. */
    public boolean hasLongColumns;

    public boolean describeColumns;

    public boolean commitPending;

    public boolean dataAvailable;

    /** The next SQLDARD answers an input describe (parameters) instead of the columns. */
    boolean describingInput;

    public DrdaStatementRequest(DB2ImplConnection connection, DrdaConnection session,
                          DrdaByteOrderedDataReader input, DrdaPacketWriter output,
                          DrdaConnectInfo statementInfo)
    {
        super(connection, session, input, output);
        this.statementInfo = statementInfo;
    }

    /**
     * Drops what the last execute left: parameters and result sets. The described columns stay:
     * an execute that does not describe again (DB2ImplStatement tests columns != null) gives
     * their names to the columns of the open's QRYDSC; a new describe replaces them, and callers
     * set columns to null before one.
     */
    public void clear()
    {
        reset();
        inputDescriptor = null;
        params = null;
        parameterCount = 0;
        paramIndexCount = 0;
        resultSets = null;
        resultSetCount = 0;
        resultSetIndex = 1;
        resultSetSections = null;
        resultSetsReturned = false;
        returnCode = 0;
        hasLongColumns = false;
    }

    public void setParameters(ParameterSet params)
    {
        this.params = params;
        // A null set counts as no parameters, so the descriptor written for it has no columns.
        this.parameterCount = params == null ? 0 : params.size();
    }

    /**
     * PRPSQLSTT for the SQL text. With describe the server answers an SQLDARD with the columns
     * (extended: the extended descriptor at SQLAM 7); chained leaves the DSS chain open for the
     * request that follows in the same flow (its correlation id is 2).
     */
    public void prepare(String sql, boolean describe, boolean extended, boolean chained) throws SQLException
    {
        try
        {
            // Only the errors of the last request are dropped: the batch state of an execute
            // request (its reset) stays, since a batch may prepare within its flow.
            pendingError = null;
            errorCount = 0;
            // Cleared so the SQLDARD of this prepare is taken as columns, even if an earlier input
            // describe got no reply.
            describingInput = false;
            // 0x50 carries the 0x40 chain bit, so the SQLSTT object written next follows this
            // command in the same chain. Type 1 is the command; type 3 below is its data object.
            int request = output.beginRequest((short) 1, (short) 0x50, 1);
            int group = output.beginGroup((short) 0x200D);
            output.writeStatementBlock(statementInfo, false, false);
            if (describe)
            {
                // Each parameter here is 5 bytes: a 2-byte length (5), a 2-byte code point and one
                // value byte.
                output.writeShort(5);
                output.writeShort(0x2116);   // RTNSQLDA
                output.writeByte(0xF1);
                // TYPSQLDA goes only to servers at SQLAM 7, the level readServerAttributes stores
                // in managerLevel.
                if (session.managerLevel >= 7)
                {
                    output.writeShort(5);
                    output.writeShort(0x2146);   // TYPSQLDA: standard or extended output
                    output.writeByte(extended ? 4 : 2);
                }
            }
            output.finishGroup(group);
            output.finishChunkedPacket(request);

            // Uses the command's correlation id 1, since the object belongs to it. With chained,
            // the 0x40 bit keeps the chain open for the next request.
            int objects = output.beginRequest((short) 3, chained ? (short) 0x40 : (short) 0, 1);
            writeSqlText(sql);
            output.finishChunkedPacket(objects);
        }
        catch (CodecException e)
        {
            discard();
            throw session.exceptions.fromException(e);
        }
    }

    /**
     * SQLSTT: the text as a nullable mixed-byte string (4-byte length from SQLAM 7 on) followed by
     * a null single-byte string.
     */
    final void writeSqlText(String sql) throws CodecException
    {
        int text = output.beginGroup((short) 0x2414);
        // From SQLAM 7 on, 0x00 marks the mixed string present and 0xFF marks the single-byte
        // string null.
        if (session.managerLevel >= 7)
        {
            output.writeByte(0x00);
            output.writeIntStringWithConverter(sql, session.mixedCodec);
            output.writeByte(0xFF);
        }
        else
        {
            output.writeShortStringWithConverter(sql, session.mixedCodec);
        }
        output.finishGroup(text);
    }

    /**
     * DSCSQLSTT: asks for the descriptors of the parameters of the prepared statement.
     */
    public void describeInput(int correlation) throws SQLException
    {
        try
        {
            // Set before writing so readSqlda stores the answering SQLDARD as inputDescriptor.
            // readSqlda clears it.
            describingInput = true;
            int request = output.beginRequest((short) 1, (short) 0, correlation);
            int group = output.beginGroup((short) 0x2008);
            output.writeStatementBlock(statementInfo, false, false);
            if (session.managerLevel >= 7)
            {
                output.writeShort(5);
                output.writeShort(0x2146);   // TYPSQLDA: standard input
                output.writeByte(3);
            }
            output.finishGroup(group);
            output.finishChunkedPacket(request);
        }
        catch (CodecException e)
        {
            discard();
            throw session.exceptions.fromException(e);
        }
    }

    /**
     * Sends what was written and reads the first reply.
     */
    public void flush() throws SQLException
    {
        finishRequest();
    }

    /**
     * Reads the replies of the request. The query timeout is enforced by the statement's timeout
     * thread, which cancels the request.
     */
    public void readReply(int queryTimeout) throws SQLException
    {
        readAllReplies(connection.warnings);
    }

    /**
     * Throws away what is left of the last exchange: a request written but not sent and the
     * error its replies left.
     */
    public void discard()
    {
        pendingError = null;
        errorCount = 0;
        try
        {
            // discard runs inside catch blocks, so a failure here is dropped and the original
            // exception is the one thrown.
            output.resetBuffer();
        }
        catch (CodecException ignored)
        {
        }
    }

    /** The rows the statement changed: SQLERRD(3) of its SQLCA. */
    public int getUpdateCount()
    {
        return returnCode;
    }

    /** The return value of a procedure: SQLERRD(1) of the SQLCA of the call. */
    public int getReturnValue()
    {
        return sectionNumber;
    }

    /**
     * Closes the result sets the last execute returned.
     */
    public void closeCursors() throws SQLException
    {
        if (resultSets != null)
        {
            for (int i = 0; i < resultSets.length; i++)
            {
                if (resultSets[i] != null)
                    resultSets[i].close();
            }
            resultSets = null;
        }
        // Reset even when there were no result sets.
        resultSetCount = 0;
    }

    /**
     * The column descriptors the result set metadata reports.
     */
    public ColumnMetadata getColumnMetadata()
    {
        ColumnMetadata list = new ColumnMetadata();
        if (columns != null)
        {
            for (int i = 0; i < columns.length; i++)
            {
                DB2Utf8Encoding d = new DB2Utf8Encoding();
                DrdaByteOrder.populateDescriptor(d, columns[i], connection.fetchTswtzAsTimestamp);
                list.add(d);
            }
        }
        return list;
    }

    public boolean dispatchReply(int length, int codePoint, WarningCollector warnings) throws SQLException
    {
        try
        {
            switch (codePoint)
            {
                case 0x2411:   // SQLDARD
                    readSqlda(warnings);
                    // status 3: the describe reply comes before the open reply, which the next
                    // readReply reads
                    return status != 3;
                case 0x2205:   // OPNQRYRM: the cursor is open
                {
                    // Its cursor holdability (SQLCSRHLD) and query instance id (QRYINSID, sent
                    // back with CNTQRY and CLSQRY) go through the handlers of those code points.
                    int remaining = length - 4;
                    while (remaining > 0)
                    {
                        // Each parameter's length counts its own 4-byte header, hence paramLength
                        // - 4 when skipping.
                        int paramLength = input.readShort();
                        int param = input.readShort();
                        if (param == 0x211F || param == 0x215B)
                            dispatchReply(paramLength, param, warnings);
                        else
                            input.skip(paramLength - 4);
                        remaining -= paramLength;
                    }
                    rowPending = true;
                    moreData = true;
                    return true;
                }
                case 0x241A:   // QRYDSC
                    processDescriptor(length, false);
                    return true;
                case 0x241B:   // QRYDTA: the rows are read by the cursor from here
                    dataAvailable = true;
                    // Returns false, unlike the other objects, because the QRYDTA is left unread
                    // for the cursor.
                    return false;
                case 0x2218:   // RDBUPDRM
                    input.skip(length - 4);
                    return true;
                default:
                    return super.dispatchReply(length, codePoint, warnings);
            }
        }
        catch (CodecException e)
        {
            throw session.exceptions.fromException(e);
        }
    }

    /**
     * SQLDARD: the SQLCA, the SQLDHROW, the number of columns and one SQLDAGRP per column.
     * Numbers are in the server's byte order, string lengths big-endian.
     */
    final void readSqlda(WarningCollector warnings) throws CodecException, SQLException
    {
        readReplyHeader(warnings);
        // 0xFF marks the SQLDHROW null. Only a present one carries the fields read here.
        if (input.readUnsignedByteAsShort() != 0xFF)   // SQLDHROW
        {
            input.skip(12);
            readString(input.readShort());   // SQLRDBNAME
            readName();                      // SQLDSCHEMA
        }
        // Counts and numeric fields come in the server's byte order, but readString and readName
        // need bigEndian true. Each group therefore switches the order and switches it back.
        input.bigEndian = session.ebcdicSql;
        // Masked so the count reads as unsigned, 0 to 65535.
        int count = input.readShort() & 0xFFFF;
        DrdaDescriptor[] described = new DrdaDescriptor[count];
        boolean longColumns = false;
        for (int i = 0; i < count; i++)
        {
            input.bigEndian = session.ebcdicSql;
            int precision = input.readShort();
            int scale = input.readShort();
            long sqlLength = input.readLong();
            int sqlType = input.readShort() & 0xFFFF;
            int ccsid = input.readShort() & 0xFFFF;
            input.bigEndian = true;

            DrdaDescriptor d = new DrdaDescriptor(false, false, null, false, null, session);
            // Clamped so an 8-byte length beyond Integer.MAX_VALUE does not wrap to a negative
            // int.
            d.maxLength = (int) Math.min(sqlLength, Integer.MAX_VALUE);
            // FLOAT tells REAL from DOUBLE by its length; a character type without a CCSID (0, or
            // 65535) is FOR BIT DATA, which setProtocolState takes as its flag for these types
            int family = sqlType & ~1;
            // family drops the low nullable bit, so a type and its nullable form pass the same
            // test.
            boolean charType = family == 448 || family == 452 || family == 456;
            d.setProtocolState(sqlType, charType ? (ccsid == 0 || ccsid == 65535) : usesLocators,
                family == 480 ? (int) sqlLength : precision, ccsid);
            d.type.reset((int) sqlLength, precision, scale, sqlLength);
            d.codec = codecOf(ccsid, d.type.drdaType);
            if (d.isLong())
                longColumns = true;

            // An optional group is present only when its indicator byte is not 0xFF. A null group
            // has no bytes after the indicator.
            if (input.readUnsignedByteAsShort() != 0xFF)   // SQLDOPTGRP
            {
                input.bigEndian = session.ebcdicSql;
                input.readShort();   // SQLUNNAMED
                input.bigEndian = true;
                d.columnName = readName();   // SQLNAME
                d.columnLabel = readName();      // SQLLABEL
                readName();                  // SQLCOMMENTS
                if (input.readUnsignedByteAsShort() != 0xFF)   // SQLUDTGRP
                {
                    input.skip(4);
                    input.skip(input.readShort());
                    readName();
                    d.typeName = readName();   // user-defined type name
                }
                if (input.readUnsignedByteAsShort() != 0xFF)   // SQLDXGRP
                {
                    input.bigEndian = session.ebcdicSql;
                    input.readShort();   // SQLXKEYMEM
                    d.isUpdatable = input.readShort() != 0;
                    input.readShort();   // SQLXGENERATED
                    input.readShort();   // SQLXPARMMODE
                    input.bigEndian = true;
                    d.databaseName = readString(input.readShort());   // SQLXRDBNAM
                    readName();                    // SQLXCORNAME
                    d.tableName = readName();      // SQLXBASENAME: the table
                    d.schemaName = readName();   // SQLXSCHEMA
                    readName();                    // SQLXNAME
                }
            }
            described[i] = d;
        }
        input.bigEndian = true;

        if (describingInput)
        {
            inputDescriptor = described;
            describingInput = false;
            // What the describe tells of each parameter goes to the parameter set.
            for (int i = 0; params != null && i < described.length && i < params.size(); i++)
            {
                DrdaDescriptor d = described[i];
                ParameterInfo info = params.getInfo(i);
                if (info == null)
                {
                    info = new ParameterInfo();
                    params.setInfo(i, info);
                }
                info.sqlType = DrdaByteOrder.jdbcTypeOf(d.type.sqlType, d.type.drdaType, d.maxLength, connection.fetchTswtzAsTimestamp);
                info.typeName = DrdaByteOrder.typeNameOf(d.type.sqlType, d.type.drdaType, d.maxLength);
                info.precision = d.precision;
                info.scale = d.scale;
                info.displayLength = d.fetchSize;
                // An odd SQL type is the nullable one.
                info.nullable = (d.type.sqlType & 1) == 1 ? 1 : 0;
                if (info.mode == 0)
                    info.mode = 1;
                info.defined = true;
            }
        }
        else
        {
            columns = described;
            // LOB columns are selected as LONG VARCHAR (the statement rewrites its query) only
            // where the server cannot return LOBs.
            hasLongColumns = longColumns && !session.supportsLob;
        }
    }

    /**
     * The codec of a column's text: the one of its CCSID when the describe gave one (65535 is
     * binary), else the connection's single-byte, double-byte or mixed converter by the family of
     * its DRDA type; null for other types.
     */
    final macromedia.db2util.AbstractCodec codecOf(int ccsid, int drdaType)
    {
        // CCSID 65535 is binary and gets no codec.
        if (ccsid == 65535)
            return null;
        // CCSID 0 means none was given, so the type's family chooses the converter.
        if (ccsid != 0)
        {
            try
            {
                return session.charsetFactory.getCodec(Integer.toString(ccsid));
            }
            catch (CodecException e)
            {
                // an unknown CCSID is read with the converter of the type's family
            }
        }
        // The low bit only marks nullability and is dropped before the range tests.
        int type = drdaType & ~1;
        if ((type >= 0x30 && type <= 0x34) || (type >= 0x20 && type <= 0x24) || type == 202)
            return session.sbcsConverter;
        if ((type >= 0x36 && type <= 0x3A) || type == 204)
            return session.dbcsConverter;
        if ((type >= 0x3C && type <= 0x40) || type == 206 || (type >= 196 && type <= 198))
            return session.mixedConverter;
        return null;
    }

    /**
     * A name given twice, as mixed-byte and as single-byte string (2-byte lengths); one of them
     * is empty.
     */
    final String readName() throws CodecException, SQLException
    {
        // Both strings are always read, even when the first is non-empty, so the reader ends at
        // the next field.
        String mixed = readString(input.readShort());
        String single = readString(input.readShort());
        return mixed.length() != 0 ? mixed : single;
    }

    final String readString(int length) throws CodecException, SQLException
    {
        // A length of zero reads nothing and gives the empty string.
        if (length <= 0)
            return "";
        byte[] bytes = new byte[length];
        input.readBytes(bytes, 0, length);
        return session.mixedCodec.decode(bytes, 0, length);
    }

    /**
     * The FD:OCA descriptor of a row (QRYDSC, or the FDODSC of output parameters): the GDA
     * triplets (0x76, continued by 0x7F) carry the DRDA type and length of each column; the RLO
     * triplets that follow describe the row and are skipped.
     */
    public void processDescriptor(int length, boolean outputParameters) throws CodecException, SQLException
    {
        java.util.ArrayList<DrdaDescriptor> described = new java.util.ArrayList<DrdaDescriptor>();
        int remaining = length - 4;
        while (remaining > 0)
        {
            // The length byte counts itself and the type byte.
            int tripletLength = input.readUnsignedByteAsShort();
            int tripletType = input.readUnsignedByteAsShort();
            if (tripletType == 0x76 || tripletType == 0x7F)
            {
                input.readUnsignedByteAsShort();   // triplet id
                // After the 3-byte triplet header each column takes 3 bytes. A triplet of length
                // 12 holds columns at offsets 3, 6 and 9, so (12 - 3) / 3 = 3 columns.
                for (int n = 3; n + 2 < tripletLength; n += 3)
                {
                    int drdaType = input.readUnsignedByteAsShort();
                    DrdaDescriptor d = new DrdaDescriptor(false, false, null, false, null, session);
                    d.setDrdaType(drdaType, false);
                    d.type.readHeader(this, connection.warnings);
                    d.maxLength = d.columnCount;
                    d.codec = codecOf(0, drdaType);
                    described.add(d);
                }
            }
            else
                input.skip(tripletLength - 2);
            remaining -= tripletLength;
        }

        DrdaDescriptor[] row = described.toArray(new DrdaDescriptor[described.size()]);
        // The values of output parameters go to the output values of the parameters, in order.
        if (outputParameters && params != null)
        {
            int k = 0;
            // Parameter indexes are 1-based. Only output parameters take a row column, in order;
            // row columns beyond them get no value.
            for (int index = 1; index <= params.size() && k < row.length; index++)
            {
                if (params.isOutput(index))
                    row[k++].value = params.getOutValue(index);
            }
        }
        // A described column keeps its names and the locator flag of the describe.
        if (columns != null && columns.length == row.length)
        {
            for (int i = 0; i < row.length; i++)
            {
                row[i].columnName = columns[i].columnName;
                row[i].columnLabel = columns[i].columnLabel;
                row[i].typeName = columns[i].typeName;
                row[i].schemaName = columns[i].schemaName;
                row[i].databaseName = columns[i].databaseName;
                row[i].tableName = columns[i].tableName;
                row[i].isUpdatable = columns[i].isUpdatable;
                // The describe's length replaces the one of the FD:OCA descriptor.
                row[i].maxLength = columns[i].maxLength;
                // A described column without a codec leaves the FD:OCA descriptor's own codec.
                if (columns[i].codec != null)
                    row[i].codec = columns[i].codec;
            }
        }
        // With a different column count the names are not carried over, and the row descriptor
        // replaces the described columns as it is.
        columns = row;
    }

    /**
     * The SQLDTAGRP indicator that follows the SQLCA of a row of data: 0xFF when the row carries
     * no values.
     */
    public void updateStatus() throws CodecException, SQLException
    {
        // Refills first when no byte of the chunk is left, so the indicator is never read past the
        // chunk's end.
        if (input.chunkLength - input.chunkPos < 1)
            readRows(1, connection.warnings);
        dataAvailable = input.readUnsignedByteAsShort() != 0xFF;
    }

    /**
     * Reads the value of a described column of the current row; unless skip is set it is stored
     * into the column's value (an output parameter).
     */
    public void finishStatement(DrdaDescriptor column, boolean skip) throws CodecException, SQLException
    {
        // A row without values (indicator 0xFF) reads nothing.
        if (!dataAvailable)
            return;
        column.type.readFields(this, connection.warnings);
        column.type.valueRead = true;
        if (!skip)
            column.type.execute();
    }

    /**
     * The FDODSC of the parameters: the GDA triplets with each parameter's DRDA type and length,
     * the row (SQLDTAGRP) and the SQLDTA triplets.
     */
    public void writeParamDescriptor() throws CodecException, SQLException
    {
        writeGroupedParamDescriptor();
        output.writeBytes(new byte[] { 0x06, 0x71, (byte) 0xF0, (byte) 0xE4, 0x00, 0x01 });
    }

    /**
     * The GDA and the SQLDTAGRP triplet of the parameters, for rows sent as a group.
     */
    public void writeGroupedParamDescriptor() throws CodecException, SQLException
    {
        DrdaDescriptor[] parameters = parameterDescriptors();
        // The length byte 3 * n + 3 must fit in one unsigned byte: 84 columns give 255, so longer
        // lists continue in further 0x7F triplets. The i == 0 test writes one GDA even with no
        // parameters, with length byte 3.
        for (int i = 0; i < parameters.length || i == 0; i += 84)
        {
            int n = Math.min(84, parameters.length - i);
            output.writeByte(3 * n + 3);
            if (i == 0)
                output.writeBytes(versionBytes);
            else
            {
                // A continuation triplet: type 0x7F, which processDescriptor reads alongside 0x76,
                // and id 0.
                output.writeByte(0x7F);
                output.writeByte(0x00);
            }
            for (int j = i; j < i + n; j++)
                parameters[j].type.writeHeader(output, session.exceptions);
        }
        output.writeBytes(protocolHeader);
    }

    public void writeParamData() throws CodecException, SQLException
    {
        writeGroupedParamData();
    }

    /**
     * One row of parameter data: the row indicator, then each value behind its null indicator
     * when the type is nullable. Stream values are only counted here; their data follows as
     * EXTDTA.
     */
    public void writeGroupedParamData() throws CodecException, SQLException
    {
        DrdaDescriptor[] parameters = parameterDescriptors();
        // The array is grown only when too short and otherwise reused; paramIndexCount marks its
        // valid entries.
        if (paramIndexes == null || paramIndexes.length < parameters.length)
            paramIndexes = new int[parameters.length];
        paramIndexCount = 0;
        // A 0x00 row indicator means the row carries values, while 0xFF, as updateStatus reads it,
        // means none.
        output.writeByte(0x00);
        for (int i = 0; i < parameters.length; i++)
        {
            DrdaDescriptor d = parameters[i];
            boolean isNull = d.value == null || d.value.isNullValue();
            // Only nullable (odd) types carry a null indicator. A null value then writes nothing
            // more and is not counted as stream data.
            if ((d.type.drdaType & 1) == 1)
            {
                output.writeByte(isNull ? 0xFF : 0x00);
                if (isNull)
                    continue;
            }
            int base = d.type.drdaType & ~1;
            // Stream and LOB types are recorded so their data can follow the SQLDTA as EXTDTA.
            if (base >= 200 && base <= 206)
                paramIndexes[paramIndexCount++] = i;
            d.type.writeFields(output, session.exceptions);
        }
    }

    /**
     * The descriptor of each parameter, bound to the parameter's value: the described type when
     * there is an input describe, else the type the statement asks for, else the type of the value.
     */
    final DrdaDescriptor[] parameterDescriptors() throws CodecException, SQLException
    {
        int count = parameterCount;
        DrdaDescriptor[] parameters = new DrdaDescriptor[count];
        for (int i = 0; i < count; i++)
        {
            DrdaDescriptor d;
            // The described descriptor is shared across calls, and only its value is rebound
            // below.
            if (inputDescriptor != null && i < inputDescriptor.length)
                d = inputDescriptor[i];
            else
            {
                d = new DrdaDescriptor(false, false, null, false, params.getValue(i + 1, 1), session);
                int sqlType;
                if (paramDrdaTypes != null && i < paramDrdaTypes.length && paramDrdaTypes[i] != 0)
                    sqlType = paramDrdaTypes[i] | 1;
                else
                    sqlType = sqlTypeOf(params.getValue(i + 1, 1).getTypeCode());
                // values too long for the 2-byte length of VARBINARY and VARCHAR go as LOB data
                Object value = params.getValue(i + 1, 1).isNullValue() ? null : params.getValue(i + 1, 1).getValue();
                // 32767 is the most a 2-byte length holds.
                if ((sqlType & ~1) == 908 && value instanceof byte[] && ((byte[]) value).length > 32767)
                    sqlType = 405;
                else if ((sqlType & ~1) == 448 && value instanceof String
                    && session.mixedCodec.encode((String) value).length > 32672)
                    sqlType = 409;
                // text goes as mixed data in the mixed CCSID (1208 by default)
                d.setProtocolState(sqlType, false, 0, session.mixedCcsid);
                int precision = 0, scale = 0, length;
                switch (sqlType & ~1)
                {
                    case 496: length = 4; precision = 10; break;
                    case 500: length = 2; precision = 5; break;
                    case 492: length = 8; precision = 19; break;
                    case 480: length = 8; precision = 53; break;
                    case 484:
                        precision = 31;
                        if (!params.getValue(i + 1, 1).isNullValue())
                        {
                            // the value's scale, less what the integer digits need of the 31
                            java.math.BigDecimal number = params.getValue(i + 1, 1).getNumeric(session.exceptions);
                            // Example: 12345.678 has precision 8 and scale 3, giving 5 integer
                            // digits and scale min(3, 26) = 3. A value with 30 integer digits
                            // keeps at most 1 digit of scale.
                            int integerDigits = Math.max(0, number.precision() - number.scale());
                            scale = Math.max(0, Math.min(number.scale(), 31 - integerDigits));
                        }
                        // Precision goes in the high byte and scale in the low: 31 and 3 give
                        // 0x1F03.
                        length = (precision << 8) | scale;
                        break;
                    case 384: length = 10; break;
                    case 388: length = 8; break;
                    case 392: length = 26; scale = 6; break;
                    case 404:
                    case 408:
                    case 412: length = 0x8008; break;
                    default: length = 32767;
                }
                d.maxLength = length;
                d.type.reset(length, precision, scale, length);
            }
            // Bound last so both the described and the built descriptor carry this execute's
            // value.
            d.value = params.getValue(i + 1, 1);
            parameters[i] = d;
        }
        return parameters;
    }

    /**
     * The nullable DRDA SQL type that carries a value of the given type code.
     */
    static int sqlTypeOf(int typeCode)
    {
        // Every result is odd, the nullable form, so each value is sent behind a null indicator.
        // An unlisted type code goes as 449.
        switch (typeCode)
        {
            case 1:
            case 3:
            case 9:
                return 501;
            case 4:
                return 497;
            case 5:
                return 493;
            case 6:
            case 7:
                return 481;
            case 8:
            case 21:
                return 485;
            case 11:
                return 385;
            case 12:
                return 389;
            case 13:
                return 393;
            case 2:
            case 102:
                return 909;
            case 14:
            case 15:
            case 16:
            case 19:
                return 405;
            case 17:
            case 18:
            case 20:
                return 409;
            default:
                return 449;
        }
    }
}
