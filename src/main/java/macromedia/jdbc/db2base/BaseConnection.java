package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The connection the driver hands out. The database-specific work is done by its ConnectionHolder
 * (holder); this class keeps what every part of the driver shares: the error factory, the
 * warnings and the licence flags.
 */
public class BaseConnection implements java.sql.Connection,
        macromedia.jdbc.extensions.ExtConnection,
        com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
        com.ellefen.jdbc.extensions.ExtEmbeddedConnection {

    private static String footprint = "$Revision: #1 $";

    /** The database-specific half, created by DriverSupport from the driver name. */
    public ConnectionHolder holder;

    /** The driver name, e.g. "DB2". */
    public String driverName;

    /** The product name the licence checks look for; the driver name unless set otherwise. */
    public String productName;

    /** Builds every SQLException raised for this connection. */
    public ErrorFactory exceptions;

    /** The pooled (or XA) connection this connection serves, told of a lost link; null if none. */
    public macromedia.jdbcx.db2base.BasePooledConnection pooledConnection;

    /** The warnings pending on this connection. */
    public WarningCollector warnings;

    /** Licence state, recorded by Clock.checkLicense and LicenseChecker. */
    public boolean cpuCheck = new BaseLicense().doCPUCheck();
    public boolean evaluationLicense;
    public boolean applicationKeyLicense;

    /** 0 = plain statements and result sets; other values select the retrying variants. */
    public int implementationMode;

    /**
     * How a date or time given alone is completed: 2 = with today's date, otherwise with
     * 1970-01-01.
     */
    protected int dateTimeMode;

    /** The calendar values are converted with when the caller gives none. */
    public java.util.Calendar calendar = new java.util.GregorianCalendar();

    /** Doubles are rendered with Double.toString instead of the driver's plain form. */
    public boolean useJavaDoubleFormat;

    /** Non-zero while the calls made on statements are recorded for replay. */
    public int recordMode;

    /** Set by KeyedResultSet around the statements of its internal row query (2 while one runs). */
    public int cursorMode;
    public int scanLevel;

    /** Set when the rows a scrollable result visits need not be noted (ChecksumResultSet). */
    public boolean skipRowTracking;

    /** The statements open on this connection, and the same kept by their statementKey. */
    public java.util.List statementList;
    public java.util.Map statementMap;

    /**
     * Whether an error means the connection to the server is gone (SQLState class 08).
     */
    public boolean isConnectionLost(SQLException e) {
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    /**
     * Replaces the implementation; null leaves the connection unusable, so every later use of
     * it and of its LOBs fails with "object closed".
     */
    public void markUnusable(ConnectionHolder replacement) {
        holder = replacement;
    }

    /**
     * The embedded-use unlock: true when the id matches the configured application key.
     */
    public boolean unlock(String id) throws SQLException {
        return Clock.matchesApplicationKey(id);
    }

    /** The debug check the connection was opened with. */
    public macromedia.db2util.DebugCheck debugCheck;

    /**
     * The connect properties this driver knows, with their defaults.
     */
    public DriverPropertyTable getDriverPropertyTable() {
        DriverPropertyTable table = new DriverPropertyTable();
        table.addProperty("maxPooledStatements", "The number of prepared statements the connection keeps for reuse (0: none)", "0", null, false);
        holder.registerProperties(table);
        return table;
    }

    /**
     * The options the character codecs of this connection are chosen with (the connect
     * properties).
     */
    public java.util.Properties getCodecOptions() {
        return holder.connectionInfo;
    }

    /**
     * Opens the connection: the licence checks, then the implementation connects with the
     * validated properties.
     */
    public void initialize(ConnectionProperties properties, ErrorFactory errors,
            macromedia.db2util.DebugCheck check) throws SQLException {
        setErrorFactory(errors);
        debugCheck = check;
        holder.baseConnection = this;
        holder.exceptions = exceptions;
        holder.warnings = warnings;
        holder.connectionInfo = properties;

        // The product-licence check records what it finds on the licence flags; the CPU-licence
        // check runs while cpuCheck holds.
        Clock.checkLicense(this);
        if (cpuCheck)
            new LicenseChecker(this).checkLicense();

        holder.connect();

        // Prepared statements are kept for reuse when maxPooledStatements allows some.
        int pooled = 0;
        try {
            String max = properties.getProperty("maxPooledStatements");
            pooled = (max == null) ? 0 : Integer.parseInt(max.trim());
        } catch (NumberFormatException e) {
            throw exceptions.createException(6069, new String[] {"maxPooledStatements"});
        }
        if (pooled > 0) {
            statementPool = new StatementPool(pooled, true);
            statementMap = new java.util.HashMap();
        }
    }

    /** The prepared statements kept for reuse (maxPooledStatements); null when none are kept. */
    public StatementPool statementPool;

    /** The kind of server the session reached (BulkLoader). */
    public int getServerType() {
        return holder.getServerType();
    }

    public ErrorFactory getExceptions() {
        return exceptions;
    }

    public int getDateTimeMode() {
        return dateTimeMode;
    }

    /**
     * Sets up the error factory and the warning list for a connection of the given driver.
     */
    public void setErrorFactory(ErrorFactory errorFactory) throws SQLException {
        exceptions = errorFactory;
        exceptions.setConnection(this);
        warnings = new WarningCollector(errorFactory.getMessages());
        if (productName == null)
            productName = driverName;
    }

    // ------------------------------------------------------------------ session and transactions

    private boolean autoCommit = true;
    private boolean readOnly;
    private java.util.Map typeMap = new java.util.HashMap();
    private final java.util.Map attributes = new java.util.HashMap();
    private int savepointCounter;
    private String clientApplicationName;
    private String clientHostName;
    private String clientUser;
    private String clientAccountingInfo;
    private String clientProgramID;

    /**
     * Fails with "object closed" (6009, SQL state 08003) once the connection is closed.
     */
    protected void checkOpen() throws SQLException {
        if (isClosed())
            throw exceptions.createErrorWithState(6009, "08003");
    }

    public boolean isClosed() throws SQLException {
        return holder == null || holder.isClosed();
    }

    public void close() throws SQLException {
        if (isClosed())
            return;
        holder.closeResources();
        holder.markClosed();
        holder.setState(1);
    }

    /**
     * Ends the session at once, without waiting for a request in progress.
     */
    public void abortConnection() throws SQLException {
        if (holder != null && !holder.isClosed()) {
            holder.markClosed();
            holder.setState(1);
            holder.closeResources();
        }
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        abortConnection();
    }

    /**
     * Turning auto-commit on commits the open transaction.
     */
    public void setAutoCommit(boolean on) throws SQLException {
        checkOpen();
        if (on == autoCommit)
            return;
        if (on)
            holder.activate();
        else
            holder.deactivate();
        autoCommit = on;
    }

    public boolean getAutoCommit() throws SQLException {
        checkOpen();
        return autoCommit;
    }

    public void commit() throws SQLException {
        checkOpen();
        holder.commitTransaction();
    }

    public void rollback() throws SQLException {
        checkOpen();
        holder.rollbackTransaction();
    }

    public int getTransactionIsolation() throws SQLException {
        checkOpen();
        return holder.getTransactionIsolation();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        checkOpen();
        holder.setTransactionIsolation(level);
    }

    public java.sql.SQLWarning getWarnings() throws SQLException {
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        warnings.clearWarnings();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        checkOpen();
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException {
        checkOpen();
        return readOnly || holder.isReadOnlyMode();
    }

    public java.util.Map getTypeMap() throws SQLException {
        return typeMap;
    }

    public void setTypeMap(java.util.Map map) throws SQLException {
        typeMap = map;
    }

    /** The holdability result sets of new statements get. */
    protected int holdability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;

    public int getHoldability() throws SQLException {
        checkOpen();
        return holdability;
    }

    public void setHoldability(int holdability) throws SQLException {
        checkOpen();
        if (holdability != java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT
                && holdability != java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT)
            throw exceptions.createException(6069, new String[] {String.valueOf(holdability)});
        this.holdability = holdability;
    }

    /** The catalog is the database the connection was opened on. */
    public String getCatalog() throws SQLException {
        checkOpen();
        return holder.getDatabaseName();
    }

    /** A connection reaches one database only, so another catalog name is not switched to. */
    public void setCatalog(String catalog) throws SQLException {
        checkOpen();
    }

    public boolean isValid(int timeout) throws SQLException {
        if (timeout < 0)
            throw exceptions.createException(6069, new String[] {String.valueOf(timeout)});
        return !isClosed();
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return WrapperUtil.isCastable(iface, this);
    }

    public Object unwrap(Class iface) throws SQLException {
        Object result = WrapperUtil.castOrNull(iface, this);
        if (result == null)
            throw exceptions.createException(6069, new String[] {String.valueOf(iface)});
        return result;
    }

    // ------------------------------------------------------------------ savepoints

    /**
     * A savepoint of this connection: unnamed ones get an id and the name SVPT<id>.
     */
    static final class Savepoint implements java.sql.Savepoint {
        final int id;
        final String name;
        final boolean named;

        Savepoint(int id, String name, boolean named) {
            this.id = id;
            this.name = name;
            this.named = named;
        }

        public int getSavepointId() throws SQLException {
            if (named)
                throw new SQLException("Named savepoint has no id.");
            return id;
        }

        public String getSavepointName() throws SQLException {
            if (!named)
                throw new SQLException("Unnamed savepoint has no name.");
            return name;
        }
    }

    private void checkSavepoints(String method) throws SQLException {
        checkOpen();
        if (!holder.isSavepointSupported())
            throw exceptions.createException(6003, new String[] { method });
    }

    public java.sql.Savepoint setSavepoint() throws SQLException {
        checkSavepoints("setSavepoint");
        int id = ++savepointCounter;
        Savepoint savepoint = new Savepoint(id, "SVPT" + id, false);
        holder.setSavepoint(savepoint.name);
        return savepoint;
    }

    public java.sql.Savepoint setSavepoint(String name) throws SQLException {
        checkSavepoints("setSavepoint");
        Savepoint savepoint = new Savepoint(0, name, true);
        holder.setSavepoint(name);
        return savepoint;
    }

    public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
        checkSavepoints("releaseSavepoint");
        holder.releaseSavepoint(((Savepoint) savepoint).name);
    }

    public void rollback(java.sql.Savepoint savepoint) throws SQLException {
        checkSavepoints("rollback");
        holder.rollbackToSavepoint(((Savepoint) savepoint).name);
    }

    // ------------------------------------------------------------------ client information

    public void setAttribute(String name, Object value) throws SQLException {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws SQLException {
        return attributes.get(name);
    }

    public void setClientApplicationName(String name) throws SQLException {
        checkOpen();
        clientApplicationName = holder.setClientApplicationName(name);
    }

    public String getClientApplicationName() throws SQLException {
        return clientApplicationName;
    }

    public void setApplicationName(String name) throws SQLException {
        setClientApplicationName(name);
    }

    public String getApplicationName() throws SQLException {
        return getClientApplicationName();
    }

    public void setClientHostName(String name) throws SQLException {
        checkOpen();
        clientHostName = holder.setClientWorkstationName(name);
    }

    public String getClientHostName() throws SQLException {
        return clientHostName;
    }

    public void setClientUser(String user) throws SQLException {
        checkOpen();
        clientUser = holder.setClientUserId(user);
    }

    public String getClientUser() throws SQLException {
        return clientUser;
    }

    public void setClientAccountingInfo(String info) throws SQLException {
        checkOpen();
        clientAccountingInfo = holder.setClientAccounting(info);
    }

    public String getClientAccountingInfo() throws SQLException {
        return clientAccountingInfo;
    }

    public void setAccountingInfo(String info) throws SQLException {
        setClientAccountingInfo(info);
    }

    public String getAccountingInfo() throws SQLException {
        return getClientAccountingInfo();
    }

    /** The program id is kept on the connection; the server is not told of it. */
    public void setClientProgramID(String id) throws SQLException {
        clientProgramID = id;
    }

    public String getClientProgramID() throws SQLException {
        return clientProgramID;
    }

    public void setProgramID(String id) throws SQLException {
        setClientProgramID(id);
    }

    public String getProgramID() throws SQLException {
        return getClientProgramID();
    }

    /**
     * JDBC client info: ApplicationName, ClientUser, ClientHostname, ClientAccountingInformation
     * and ProgramId; other names are refused.
     */
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        try {
            if ("ApplicationName".equalsIgnoreCase(name))
                setClientApplicationName(value);
            else if ("ClientUser".equalsIgnoreCase(name))
                setClientUser(value);
            else if ("ClientHostname".equalsIgnoreCase(name))
                setClientHostName(value);
            else if ("ClientAccountingInformation".equalsIgnoreCase(name))
                setClientAccountingInfo(value);
            else if ("ProgramId".equalsIgnoreCase(name))
                setClientProgramID(value);
            else
                throw exceptions.createException(7072, new String[] { name });
        } catch (SQLException e) {
            java.util.Map failed = new java.util.HashMap();
            failed.put(name, java.sql.ClientInfoStatus.REASON_UNKNOWN_PROPERTY);
            throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), failed, e);
        }
    }

    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
        java.util.Enumeration names = properties.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            setClientInfo(name, properties.getProperty(name));
        }
    }

    public String getClientInfo(String name) throws SQLException {
        if ("ApplicationName".equalsIgnoreCase(name))
            return getClientApplicationName();
        if ("ClientUser".equalsIgnoreCase(name))
            return getClientUser();
        if ("ClientHostname".equalsIgnoreCase(name))
            return getClientHostName();
        if ("ClientAccountingInformation".equalsIgnoreCase(name))
            return getClientAccountingInfo();
        if ("ProgramId".equalsIgnoreCase(name))
            return getClientProgramID();
        return null;
    }

    public java.util.Properties getClientInfo() throws SQLException {
        java.util.Properties info = new java.util.Properties();
        String[] names = { "ApplicationName", "ClientUser", "ClientHostname",
                "ClientAccountingInformation", "ProgramId" };
        for (int i = 0; i < names.length; i++) {
            String value = getClientInfo(names[i]);
            if (value != null)
                info.setProperty(names[i], value);
        }
        return info;
    }

    // ------------------------------------------------------------------ statements

    /** The DatabaseMetaData, made on first use. */
    private BaseDatabaseMetaData metaData;

    private void checkHoldability(int holdability) throws SQLException {
        if (holdability != java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT
                && holdability != java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT)
            throw exceptions.createException(6069, new String[] {String.valueOf(holdability)});
    }

    /**
     * Whether GRAPHIC and VARGRAPHIC values are described as CHAR/VARCHAR rather than as the
     * national types: so below JDBC 4, i.e. when the class creator is not the one for Java 1.6
     * and later.
     */
    public boolean graphicAsChar() {
        return !(DriverSupport.classCreator instanceof ReflectiveClassCreator);
    }

    /**
     * Called before every operation of the alternate statements and result sets: fails when
     * the connection is closed.
     */
    public void beforeOperation() throws SQLException {
        checkOpen();
    }

    public java.sql.Statement createStatement() throws SQLException {
        return createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    public java.sql.Statement createStatement(int type, int concurrency) throws SQLException {
        checkOpen();
        return DriverSupport.classCreator.createQueryStatement(this, null, type, concurrency);
    }

    public java.sql.Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        checkHoldability(holdability);
        return createStatement(type, concurrency);
    }

    public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
        return prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * With a statement pool, the statement is taken from the pool when one was prepared with the
     * same SQL and options (else prepared anew) and handed out through a wrapper that gives it
     * back to the pool when it is closed.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        checkOpen();
        if (statementPool == null)
            return DriverSupport.classCreator.createPreparedStatement(this, sql, type, concurrency, false, null, null);
        String key = sql + '\u0000' + type + '\u0000' + concurrency;
        BaseStatement statement = statementPool.take(key);
        if (statement == null) {
            statement = DriverSupport.classCreator.createPreparedStatement(this, sql, type, concurrency, false,
                    new PoolableHelper(statementPool, key), null);
        } else {
            statement.clearParameters();
            statement.clearBatch();
            statement.clearWarnings();
        }
        statement.statementKey = key;
        statement.inUse = true;
        statementMap.put(key, statement);
        ExtendedPreparedStatementWrapper handle = new ExtendedPreparedStatementWrapper();
        handle.initialize(statement, statementPool);
        statement.owner = handle;
        return handle;
    }

    public java.sql.PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability)
            throws SQLException {
        checkHoldability(holdability);
        return prepareStatement(sql, type, concurrency);
    }

    public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        if (autoGeneratedKeys != java.sql.Statement.RETURN_GENERATED_KEYS
                && autoGeneratedKeys != java.sql.Statement.NO_GENERATED_KEYS)
            throw exceptions.createException(6069, new String[] {String.valueOf(autoGeneratedKeys)});
        if (autoGeneratedKeys == java.sql.Statement.NO_GENERATED_KEYS)
            return prepareStatement(sql);
        return prepareStatement(sql, new String[0]);
    }

    /** The generated key is the identity value, whatever the columns named. */
    public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return prepareStatement(sql, new String[0]);
    }

    /** The key column names are kept with the statement (PreparedStatementImpl.parameterTypeNames). */
    public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        checkOpen();
        return DriverSupport.classCreator.createPreparedStatement(this, sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
                java.sql.ResultSet.CONCUR_READ_ONLY, false, null, (columnNames != null) ? columnNames : new String[0]);
    }

    public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
        return prepareCall(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * The call is prepared as a prepared statement first; the callable statement takes it over
     * with a cursor over its output parameters.
     */
    public java.sql.CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
        checkOpen();
        PreparedStatementImpl prepared = DriverSupport.classCreator.createPreparedStatement(this, sql, type,
                concurrency, false, null, null);
        return DriverSupport.classCreator.createCallableStatement(prepared, new StatementCursor(prepared.parameters));
    }

    public java.sql.CallableStatement prepareCall(String sql, int type, int concurrency, int holdability)
            throws SQLException {
        checkHoldability(holdability);
        return prepareCall(sql, type, concurrency);
    }

    /** The SQL as it goes to the server, with the JDBC escapes translated. */
    public String nativeSQL(String sql) throws SQLException {
        checkOpen();
        return new StatementRequest(sql, 0, true, holder.createStatement(), exceptions).getSql();
    }

    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        if (metaData == null) {
            MetaDataSource source = holder.getMetaData();
            source.initialize(this);
            metaData = DriverSupport.classCreator.createDatabaseMetaData(this, source);
        }
        return metaData;
    }

    // ------------------------------------------------------------------ LOBs and other values

    public java.sql.Blob createBlob() throws SQLException {
        checkOpen();
        return new BlobAdapter(new InMemoryBlob(exceptions, new java.io.ByteArrayInputStream(new byte[0])), this, exceptions);
    }

    public java.sql.Clob createClob() throws SQLException {
        checkOpen();
        return new ClobAdapter(new ReaderClobSource(exceptions, new java.io.StringReader("")), this, exceptions);
    }

    public java.sql.NClob createNClob() throws SQLException {
        checkOpen();
        return new NClobAdapter(new ReaderClobSource(exceptions, new java.io.StringReader("")), this, exceptions);
    }

    public java.sql.SQLXML createSQLXML() throws SQLException {
        checkOpen();
        return new SqlXmlAdapter(null, exceptions);
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        checkOpen();
        throw exceptions.createException(6003, new String[] {"Connection.createArrayOf"});
    }

    public java.sql.Array createArray(String typeName, Object[] elements) throws SQLException {
        return createArrayOf(typeName, elements);
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        checkOpen();
        throw exceptions.createException(6003, new String[] {"Connection.createStruct"});
    }

    /** An empty timestamp read from its text (TimestampBytesData, type 116). */
    public BaseData newTimestampData() throws SQLException {
        return BaseData.create(116, this);
    }

    /** An empty timestamp with time zone read from its text (BinaryData, type 117). */
    public BaseData newBinaryData() throws SQLException {
        return BaseData.create(117, this);
    }

    // ------------------------------------------------------------------ schema and session

    /** The server's CURRENT SCHEMA. */
    public String getSchema() throws SQLException {
        checkOpen();
        java.sql.Statement statement = createStatement();
        try {
            java.sql.ResultSet rows = statement.executeQuery("SELECT CURRENT SCHEMA FROM SYSIBM.SYSDUMMY1");
            return rows.next() ? rows.getString(1).trim() : null;
        } finally {
            statement.close();
        }
    }

    public void setSchema(String schema) throws SQLException {
        checkOpen();
        java.sql.PreparedStatement statement = prepareStatement("SET CURRENT SCHEMA = ?");
        try {
            statement.setString(1, schema);
            statement.executeUpdate();
        } finally {
            statement.close();
        }
    }

    /** Statements are not kept by the connection beyond their handles; the monitor shows its pool. */
    public macromedia.jdbc.extensions.ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        checkOpen();
        return DriverSupport.classCreator.createPooledConnectionHelper(this);
    }

    public String getCommunicationCharset() throws SQLException {
        checkOpen();
        return holder.getCommunicationCharset();
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        checkOpen();
        return holder.getUnicodeCommunicationCharset();
    }

    /** Switches the session to the user the subject's first principal names. */
    public void setCurrentUser(javax.security.auth.Subject subject) throws SQLException {
        setCurrentUser(subject, null);
    }

    public void setCurrentUser(javax.security.auth.Subject subject, java.util.Properties options) throws SQLException {
        checkOpen();
        if (subject == null || subject.getPrincipals().isEmpty())
            throw exceptions.createException(6069, new String[] {"subject"});
        setCurrentUser(subject.getPrincipals().iterator().next().getName(), options);
    }

    // ------------------------------------------------------------------ users

    /** The user the session runs as, asked from the server. */
    public String getCurrentUser() throws SQLException {
        checkOpen();
        return holder.getServerVersion();
    }

    public void setCurrentUser(String user) throws SQLException {
        setCurrentUser(user, (java.util.Properties) null);
    }

    /**
     * Switches the session to another user; CURRENT_SCHEMA and CURRENT_PATH in options set the
     * schema and path too.
     */
    public void setCurrentUser(String user, java.util.Properties options) throws SQLException {
        checkOpen();
        holder.setSessionAuthorization(user, options);
    }

    public void resetUser() throws SQLException {
        checkOpen();
        holder.restoreSessionState();
    }

    public boolean supportsReauthentication() throws SQLException {
        return true;
    }

    // ------------------------------------------------------------------ network timeout

    /** The read timeout of the socket to the server, in milliseconds (0 = none). */
    public void setNetworkTimeout(int milliseconds) throws SQLException {
        checkOpen();
        try {
            holder.getSocket().setSoTimeout(milliseconds);
        } catch (java.net.SocketException e) {
            throw exceptions.fromException(e);
        }
    }

    public int getNetworkTimeout() throws SQLException {
        checkOpen();
        try {
            return holder.getSocket().getSoTimeout();
        } catch (java.net.SocketException e) {
            throw exceptions.fromException(e);
        }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        setNetworkTimeout(milliseconds);
    }
}
