/*
 * Creates, checks, grants and drops the DB2 packages that hold the driver's prebound dynamic
 * sections, and hands out section numbers from them. initialize must run first: it copies settings
 * from the connection and may query the catalog to see whether the packages exist with enough
 * sections. It binds them when they are missing, or when that query fails with error code -805,
 * grants execute on them, and then fills a stack of free section numbers. acquireSection and
 * releaseSection take numbers from that stack and return them, while getPackageName and
 * getAlternatePackageName pick a package by the connection's isolation mode. Package names are
 * DDJ, an isolation letter, 360 and a variant letter.
 */
package macromedia.jdbc.db2;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.EmptyStackException;
import java.util.Stack;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.drda.DrdaConnection;
import macromedia.jdbc.db2.drda.DrdaConnectInfo;
import macromedia.jdbc.db2.drda.DrdaExecutableStatement;
import macromedia.jdbc.db2.drda.SqlStatementRequest;
import macromedia.jdbc.db2.drda.DrdaPackageManager;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.ParameterValue;
import macromedia.jdbc.db2base.ResultCursor;
import macromedia.jdbc.db2base.StatementRequest;

public class DB2PackageManager {
    private static String footprint = "$Revision: #3 $";


    DB2ImplConnection connection;
    DrdaConnection drdaSession;
    DrdaPackageManager requestContext;
    /**
     * Set to true once createPackages finishes binding; initialize then adds warning 7095.
     */
    boolean created;
    /**
     * Set by queryPackageCount when server type 8 has no DDJN360B row; it forces createPackages to
     * bind with replace on.
     */
    boolean forceRebind;
    private String database;
    private String collection;
    private String grantee;
    private String bindOptions;
    private String ownerName;
    private String authToken;
    private boolean altBind;
    /**
     * Starts as the connection's dynamicSections value and is replaced by the count that
     * queryPackageCount or createPackages returns; it also sizes both stacks.
     */
    private int sectionCount;
    /**
     * False until initStacks runs; before that, acquireSection always gives 1 and the release and
     * restore methods do nothing.
     */
    private boolean initialized;

    public final String packagePrefix = "DDJ";


    /**
     * Isolation letters used as the fourth character of package names and passed to the binder; N
     * is only bound, granted and dropped when serverType is 8. The loops compare elements to
     * literals with ==, which holds because both sides are the same interned literal.
     */
    public final String isolationCodes[] = {"C", "S", "R", "U", "N"};

    /**
     * A packages hold plain cursor declarations, B packages hold WITH HOLD declarations and C
     * packages hold the two CALL statements; C is skipped whenever callPackagesDisabled is set.
     */
    public final String variantCodes[] = {"A", "B", "C"};
    /**
     * Section numbers available to acquireSection, with the lowest number on top.
     */
    Stack freeSections;
    /**
     * Drained back into freeSections by restoreSections.
     */
    Stack reservedSections;

    /**
     * Set by queryPackageCount when the catalog shows missing or incomplete packages; cleared at
     * the start of initialize.
     */
    boolean needsRecreate = false;

    public DB2PackageManager(DrdaConnection drdaConnection, DB2ImplConnection db2ImplConnection) {
        this.connection = db2ImplConnection;
        this.drdaSession = drdaConnection;
    }

    /**
     * Must run before any section is handed out. When createDefaultPackage is "false", packages
     * are created only if the catalog check fails or the query throws error code -805. Grants
     * follow each creation unless grantExecute is "false"; they must come after creation because
     * grantPackageExecute runs through package DDJC360A.
     */
    public void initialize(DrdaPackageManager source) throws SQLException {
        requestContext = source;
        database = connection.databaseName;
        collection = connection.collectionId;
        ownerName = connection.packageOwner;
        grantee = connection.grantee;
        bindOptions = connection.replacePackage;
        authToken = connection.defaultQualifier;
        altBind = connection.holdCursorsFlag;
        // Parsed here so createPackages has a count to bind; a non-numeric value throws
        // NumberFormatException.
        sectionCount = Integer.parseInt(connection.dynamicSections);
        needsRecreate = false;

        try {
            int numSettings;
            if (((ConnectionHolder) connection).connectionInfo.getProperty("createDefaultPackage").equalsIgnoreCase("false")) {
                try {
                    numSettings = queryPackageCount();
                    if (needsRecreate) {
                        // Messages 7117 and 7118 are printed to standard output around the
                        // rebuild.
                        System.out.println(((DB2LocalMessages) drdaSession.exceptions.getMessages().getLocalMessages()).formatMessage(7117, null));
                        // The count queryPackageCount returned is replaced by the one from
                        // createPackages.
                        numSettings = createPackages();
                        if (!connection.grantExecute.equalsIgnoreCase("false")) {
                            grantPackageExecute();
                        }
                        System.out.println(((DB2LocalMessages) drdaSession.exceptions.getMessages().getLocalMessages()).formatMessage(7118, null));
                    }
                } catch (SQLException ex) {
                    if (ex.getErrorCode() == -805) {
                        numSettings = createPackages();
                        if (!connection.grantExecute.equalsIgnoreCase("false")) {
                            grantPackageExecute();
                        }
                    } else {
                        // Any other SQL error propagates, leaving the stacks uninitialized.
                        throw ex;
                    }
                }
            } else {
                // Any createDefaultPackage value other than "false" binds the packages on every
                // initialize.
                numSettings = createPackages();
                if (!connection.grantExecute.equalsIgnoreCase("false")) {
                    grantPackageExecute();
                }
            }
            // From here on the section count reflects what was bound or found, not only the
            // configured value.
            sectionCount = numSettings;
        } catch (SQLException ex) {
            throw ex;
        }
        initStacks();
        if (created) {
            ((ConnectionHolder) connection).warnings.addWarningCode(7095);
        }
    }

    public int getSectionCount() {
        return sectionCount;
    }

    /**
     * Pushes sectionCount down to 1 so pops start from 1. With sectionCount 3 the pushes are 3, 2,
     * 1, and acquireSection returns 1, then 2, then 3.
     */
    private final void initStacks() {
        freeSections = new Stack();
        freeSections.trimToSize();
        freeSections.ensureCapacity(sectionCount);
        reservedSections = new Stack();
        reservedSections.trimToSize();
        reservedSections.ensureCapacity(sectionCount);

        int sectionCount1 = sectionCount;
        while (sectionCount1 > 0) {
            Integer section = new Integer(sectionCount1);
            freeSections.push(section);
            sectionCount1--;
        }
        initialized = true;
    }

    /**
     * Returns the section count the catalog reports, and sets needsRecreate (and forceRebind on
     * server type 8) when packages look missing. The collection id is upper-cased and its single
     * quotes doubled so it fits inside the SQL string literal. Each branch runs its query on a
     * fresh statement and closes the cursor and statement before returning.
     */
    private final int queryPackageCount() throws SQLException {
        // Skips the catalog entirely: needsRecreate stays false and the configured count is kept.
        if (connection.skipConnectionChecks) {
            return sectionCount;
        }
        macromedia.jdbc.db2base.ResultCursor rs;
        int returnCount = 0;
        int sections = 0;
        String query = null;
        // The catalog checked depends on serverType: 8 reads QSYS2.SYSPACKAGE, 3 reads
        // SYSIBM.SYSPACKSTMT, and any other value reads SYSIBM.SYSPLAN.
        if (drdaSession.serverType == 8) {
            query = "SELECT ISOLATION FROM QSYS2.SYSPACKAGE " +
                    "WHERE PACKAGE_NAME = 'DDJN360B' and PACKAGE_SCHEMA = '" + connection.collectionId.toUpperCase().replace("'", "''") + "'";
            DB2ImplStatement statement = (DB2ImplStatement) connection.newStatement(1000, 1003);
            statement.init(connection, ((ConnectionHolder) connection).warnings);
            statement.setStatement(new StatementRequest(query, 0, ((ConnectionHolder) connection).sqlOptions,
                    new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions));
            statement.executeStatement();
            statement.executeStep();
            rs = statement.advanceResultSet();
            rs.bindStatement(statement);
            rs.setWarnings(((ConnectionHolder) connection).warnings);
            // Only whether a row exists matters; the ISOLATION value read here is discarded.
            if (rs.advance(0)) {
                rs.getValueAt(1, 1).getString(10, ((ConnectionHolder) connection).exceptions);
            } else {
                needsRecreate = true;
                forceRebind = true;
            }
            rs.close();
            statement.closeAllResources();
            // Server type 8 always reports a fixed 200 sections, whether or not the package was
            // found.
            return 200;

        } else if (drdaSession.serverType == 3) {
            // Yields two rows, each a package's statement count minus one: first DDJU360C, then
            // DDJU360B.
            query = "SELECT COUNT(*)-1 FROM SYSIBM.SYSPACKSTMT " +
                    "WHERE NAME ='DDJU360C' and COLLID = '" + connection.collectionId.toUpperCase().replace("'", "''") + "' AND LOCATION = ''" +
                    " union all " +
                    "SELECT COUNT(*)-1 FROM SYSIBM.SYSPACKSTMT " +
                    "WHERE NAME ='DDJU" + "360B" + "' and COLLID = '" + connection.collectionId.toUpperCase().replace("'", "''") + "'" +
                    " AND LOCATION = ''";
            DB2ImplStatement statement = (DB2ImplStatement) connection.newStatement(1000, 1003);
            statement.init(connection, ((ConnectionHolder) connection).warnings);
            statement.setStatement(new StatementRequest(query, 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions));
            statement.executeStatement();
            statement.executeStep();
            rs = statement.advanceResultSet();
            rs.bindStatement(statement);
            rs.setWarnings(((ConnectionHolder) connection).warnings);

            if (rs.advance(0)) {
                int count = rs.getValueAt(1, 4).getInt(((ConnectionHolder) connection).exceptions);
                // Expects the C package count minus one to be exactly 2, that is, three rows for
                // DDJU360C.
                if (count != 2) {
                    needsRecreate = true;
                }
            } else {
                needsRecreate = true;
            }

            if (rs.advance(1)) {
                // The B package's row count minus one becomes the section count; 201 rows give
                // 200.
                returnCount = rs.getValueAt(1, 4).getInt(((ConnectionHolder) connection).exceptions);
            } else {
                needsRecreate = true;
            }
            rs.close();
            statement.closeAllResources();

            return returnCount;
        } else {
            // Each underscore in LIKE matches one character, so this counts packages such as
            // DDJC360A or DDJS360C per TOTALSECT, largest section total first.
            query = "SELECT count(*), TOTALSECT FROM SYSIBM.SYSPLAN WHERE NAME like 'DDJ_360_' AND CREATOR = '" +
                    connection.collectionId.toUpperCase().replace("'", "''") + "' GROUP BY TOTALSECT order by TOTALSECT desc";
            DB2ImplStatement statement = (DB2ImplStatement) connection.newStatement(1000, 1003);
            statement.init(connection, ((ConnectionHolder) connection).warnings);
            statement.setStatement(new StatementRequest(query, 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions));
            statement.executeStatement();
            statement.executeStep();
            rs = statement.advanceResultSet();
            rs.bindStatement(statement);
            rs.setWarnings(((ConnectionHolder) connection).warnings);

            if (rs.advance(0)) {
                // First row: how many packages share the largest section total, and that total.
                returnCount = rs.getValueAt(1, 4).getInt(((ConnectionHolder) connection).exceptions);
                sections = rs.getValueAt(2, 4).getInt(((ConnectionHolder) connection).exceptions);
                // On this server type createPackages binds four isolation letters times variants A
                // and B, so eight packages should share the full section total.
                if (returnCount < 8) {
                    needsRecreate = true;
                }
            } else {
                needsRecreate = true;
            }

            // On server level 8, the next group, which would hold the four C packages with their
            // smaller total, must also have at least four members.
            if (drdaSession.serverLevel == 8) {
                if (rs.advance(1)) {
                    returnCount = rs.getValueAt(1, 4).getInt(((ConnectionHolder) connection).exceptions);
                    if (returnCount < 4) {
                        needsRecreate = true;
                    }
                } else {
                    needsRecreate = true;
                }
            }

            rs.close();
            statement.closeAllResources();
            // Returns 0 when no row came back, with needsRecreate already set.
            return sections;
        }
    }

    /**
     * Binds every package in variant-then-isolation order and returns the section count used for A
     * and B. Each package is begun, filled with one statement per round trip, ended, and its
     * transaction ended before the next starts. A CodecException from the wire layer becomes an
     * SQLException.
     */
    private final int createPackages() throws SQLException {
        try {
            String prefix = "DDJ";
            MessageFormat cursorDeclaration = new MessageFormat("DECLARE C0{0} CURSOR FOR S0{0}");
            MessageFormat holdCursorDeclaration = new MessageFormat("DECLARE C0{0} CURSOR WITH HOLD FOR S0{0}");
            String callSP;
            String parametric;
            callSP = "CALL :H";
            parametric = "CALL :H USING DESCRIPTOR :H";
            StringBuffer statement;

            int sections = sectionCount;
            Object[] args = new Object[1];
            // Boolean.valueOf gives true only for "true", ignoring case, so any other
            // replacePackage value starts with replace off.
            boolean applyPackage = Boolean.valueOf(bindOptions);
            if (forceRebind) {
                applyPackage = true;
            }

            // The request context is switched on with two request/reply exchanges before binding
            // and switched off the same way afterwards.
            if (drdaSession.wrapBindInContext) {
                requestContext.active = true;
                requestContext.finishRequest();
                requestContext.readAllReplies(((ConnectionHolder) connection).warnings);
                requestContext.finishRequest();
                requestContext.readAllReplies(((ConnectionHolder) connection).warnings);
            }

            if (drdaSession.serverType == 3 || drdaSession.serverType == 8) {
                //Iseries & zOS
            } else {
                //Always replace on other servers.
                applyPackage = true;
            }
            SqlStatementRequest binder = new SqlStatementRequest(connection, drdaSession,
                    connection.reader, connection.writer, database, collection, "", authToken, ownerName, "1",
                    applyPackage);

            for (int variantIndex = 0; variantIndex < variantCodes.length; variantIndex++)
                for (int isolationIndex = 0; isolationIndex < isolationCodes.length; isolationIndex++) {
                    // Skips N unless serverType is 8, and skips C when callPackagesDisabled is
                    // set; grantPackageExecute and dropPackages use the same filter, so all three
                    // touch the same packages.
                    if (isolationCodes[isolationIndex] == "N" && !(isolationCodes[isolationIndex] == "N" && drdaSession.serverType == 8)) {
                        continue;
                    }
                    if (variantCodes[variantIndex] == "C" && !(variantCodes[variantIndex] == "C" && !drdaSession.callPackagesDisabled)) {
                        continue;
                    }

                    // For example, isolation C with variant A gives DDJC360A.
                    binder.setPackageName(new StringBuffer().
                            append(prefix).append(isolationCodes[isolationIndex]).append("360").
                            append(variantCodes[variantIndex]).toString());
                    binder.setIsolationLevel(isolationCodes[isolationIndex]);
                    binder.beginPackage();
                    binder.finishRequest();

                    // If the begin fails, the replace flag is flipped and the begin is sent again;
                    // the flipped value stays in applyPackage for every later package.
                    try {
                        binder.readAllReplies(((ConnectionHolder) connection).warnings);
                    } catch (SQLException ex) {
                        binder.reset();
                        applyPackage = !applyPackage;
                        binder.setReplace(applyPackage);
                        binder.beginPackage();
                        binder.finishRequest();
                    }

                    if (variantCodes[variantIndex] == "A") {
                        // One cursor declaration per section, numbered from 1 to sections, each
                        // sent and answered before the next.
                        for (int idx = 1; idx <= sections; idx++) {
                            args[0] = new Integer(idx);
                            statement = new StringBuffer(cursorDeclaration.format(args));
                            // MessageFormat groups digits by the default locale, so 1200 may come
                            // out as 1,200 or 1.200; removing the separator gives DECLARE C01200
                            // CURSOR FOR S01200.
                            for (int i = 0; i < statement.length(); i++) {
                                if (statement.charAt(i) == ',' ||
                                        statement.charAt(i) == '.' ||
                                        statement.charAt(i) == 0x00a0) { //Strip locale grouping separators from the section number.
                                    statement.deleteCharAt(i);
                                }
                            }
                            binder.addStatement(statement.toString(), idx, null);
                            binder.finishRequest();
                            binder.readAllReplies(((ConnectionHolder) connection).warnings);
                        }
                        // Ended with sectionCount, which equals sections here.
                        binder.endPackage(sectionCount);
                    } else if (variantCodes[variantIndex] == "B") {
                        for (int idx = 1; idx <= sections; idx++) {
                            args[0] = new Integer(idx);
                            statement = new StringBuffer(holdCursorDeclaration.format(args));
                            for (int i = 0; i < statement.length(); i++) {
                                if (statement.charAt(i) == ',' ||
                                        statement.charAt(i) == '.' ||
                                        statement.charAt(i) == 0x00a0) { //Strip locale grouping separators from the section number.
                                    statement.deleteCharAt(i);
                                }
                            }
                            binder.addStatement(statement.toString(), idx, null);
                            binder.finishRequest();
                            binder.readAllReplies(((ConnectionHolder) connection).warnings);
                        }
                        binder.endPackage(sectionCount);
                    } else if (variantCodes[variantIndex] == "C") {
                        // Section 1 holds CALL :H with one parameter and section 2 the descriptor
                        // form with two; acquireSection hands out these same numbers for statement
                        // requests.
                        ParameterSet parm;
                        parm = new ParameterSet(1, ((ConnectionHolder) connection).exceptions, ((ConnectionHolder) connection).baseConnection);
                        parm.setValue(1, 1, new ParameterValue(1, 10, "spName", ((ConnectionHolder) connection).baseConnection));
                        binder.addStatement(callSP, 1, parm);
                        binder.finishRequest();
                        binder.readAllReplies(((ConnectionHolder) connection).warnings);

                        parm =
                                new ParameterSet(2, ((ConnectionHolder) connection).exceptions, ((ConnectionHolder) connection).baseConnection);
                        parm.setValue(1, 1, new ParameterValue(1, 10, "spName", ((ConnectionHolder) connection).baseConnection));
                        parm.setValue(2, 1, new ParameterValue(1111, 10, "spSqlDa", ((ConnectionHolder) connection).baseConnection));

                        binder.addStatement(parametric, 2, parm);
                        binder.finishRequest();
                        binder.readAllReplies(((ConnectionHolder) connection).warnings);

                        // C packages always declare exactly two sections.
                        binder.endPackage(2);
                    }
                    binder.finishRequest();
                    binder.readAllReplies(((ConnectionHolder) connection).warnings);

                    // Ends the transaction after each package, before the next package begins.
                    connection.transactionControl.endTransaction(1);
                    connection.transactionControl.readAllReplies(((ConnectionHolder) connection).warnings);
                }

            if (drdaSession.wrapBindInContext) {
                requestContext.active = false;
                requestContext.finishRequest();
                requestContext.readAllReplies(((ConnectionHolder) connection).warnings);
                requestContext.finishRequest();
                requestContext.readAllReplies(((ConnectionHolder) connection).warnings);
            }
            // Read by initialize to add warning 7095.
            created = true;
            return sections;

        } catch (CodecException tbe) {
            throw drdaSession.exceptions.fromException(tbe);
        }
    }


    /**
     * Sends one GRANT EXECUTE per package the bind loop produces, as immediate statements run
     * through section 0 of DDJC360A, so that package must already exist. The grantee is
     * upper-cased; the collection is used as configured.
     */
    private final void grantPackageExecute() throws SQLException {
        DrdaConnectInfo section = new DrdaConnectInfo(database, collection, "DDJC360A", 0, null);
        DrdaExecutableStatement statement = new DrdaExecutableStatement(connection, drdaSession, connection.reader, connection.writer, null, section);

        String prefix = "DDJ";
        for (int variantIndex = 0; variantIndex < variantCodes.length; variantIndex++)
            for (int isolationIndex = 0; isolationIndex < isolationCodes.length; isolationIndex++) {
                if (isolationCodes[isolationIndex] == "N" && !(isolationCodes[isolationIndex] == "N" && drdaSession.serverType == 8)) {
                    continue;
                }
                if (variantCodes[variantIndex] == "C" && !(variantCodes[variantIndex] == "C" && !drdaSession.callPackagesDisabled)) {
                    continue;
                }
                String PackageId = new StringBuffer().
                        append(prefix).append(isolationCodes[isolationIndex]).append("360").
                        append(variantCodes[variantIndex]).toString();

                String grantText = new StringBuffer("GRANT EXECUTE ON PACKAGE ").
                        append(collection).append(".").append(PackageId).append(" TO ").
                        append(grantee.toUpperCase()).toString();

                // The same statement object serves every grant, so its descriptor and status are
                // reset for each package before the replies are read.
                statement.descriptor = statement.statementInfo;
                statement.addImmediate(grantText, 0);

                statement.finishRequest();
                statement.status = 2;
                statement.readAllReplies(((ConnectionHolder) connection).warnings);
            }
    }

    /**
     * Statement requests get the fixed C-package sections, 2 when sqlda is set and 1 otherwise,
     * without touching the stack. All other requests pop the lowest free number; an empty stack
     * means every section is in use and raises error 7070. Before initialize completes it always
     * returns 1.
     */
    public int acquireSection(boolean statement, boolean sqlda) throws SQLException {
        if (!initialized) {
            return 1;
        }
        if (statement) {
            return (sqlda) ? 2 : 1;
        }
        try {
            return ((Integer) freeSections.pop()).intValue();
        } catch (EmptyStackException exception) {
            throw drdaSession.exceptions.createException(7070);
        }
    }


    /**
     * Maps the isolation mode to a package letter (NONE to N, READ_UNCOMMITTED to U,
     * READ_COMMITTED to C, REPEATABLE_READ to R, SERIALIZABLE to S). Parametric calls get variant
     * C; otherwise altBind picks B over A, so READ_COMMITTED with altBind false gives DDJC360A. An
     * unlisted mode returns null.
     */
    public String getPackageName(boolean parametric) throws SQLException {
        String packageId = null;
        switch (connection.isolationMode) {
            case Connection.TRANSACTION_NONE:
                if (parametric) {
                    packageId = "DDJN360C";
                } else if (altBind) {
                    packageId = "DDJN360B";
                } else {
                    packageId = "DDJN360A";
                }
                break;
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                if (parametric) {
                    packageId = "DDJU360C";
                } else if (altBind) {
                    packageId = "DDJU360B";
                } else {
                    packageId = "DDJU360A";
                }
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                if (parametric) {
                    packageId = "DDJC360C";
                } else if (altBind) {
                    packageId = "DDJC360B";
                } else {
                    packageId = "DDJC360A";
                }
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                if (parametric) {
                    packageId = "DDJR360C";
                } else if (altBind) {
                    packageId = "DDJR360B";
                } else {
                    packageId = "DDJR360A";
                }
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                if (parametric) {
                    packageId = "DDJS360C";
                } else if (altBind) {
                    packageId = "DDJS360B";
                } else {
                    packageId = "DDJS360A";
                }
                break;
            default:
                break;
        }
        return packageId;
    }


    /**
     * Same mapping as getPackageName except that A and B are swapped, giving the other cursor
     * package for the same isolation; the C choice is unchanged.
     */
    public String getAlternatePackageName(boolean parametric) throws SQLException {
        String packageId = null;
        switch (connection.isolationMode) {
            case Connection.TRANSACTION_NONE:
                if (parametric) {
                    packageId = "DDJN360C";
                } else if (!altBind) {
                    packageId = "DDJN360B";
                } else {
                    packageId = "DDJN360A";
                }
                break;
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                if (parametric) {
                    packageId = "DDJU360C";
                } else if (!altBind) {
                    packageId = "DDJU360B";
                } else {
                    packageId = "DDJU360A";
                }
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                if (parametric) {
                    packageId = "DDJC360C";
                } else if (!altBind) {
                    packageId = "DDJC360B";
                } else {
                    packageId = "DDJC360A";
                }
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                if (parametric) {
                    packageId = "DDJR360C";
                } else if (!altBind) {
                    packageId = "DDJR360B";
                } else {
                    packageId = "DDJR360A";
                }
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                if (parametric) {
                    packageId = "DDJS360C";
                } else if (!altBind) {
                    packageId = "DDJS360B";
                } else {
                    packageId = "DDJS360A";
                }
                break;
            default:
                break;
        }
        return packageId;
    }

    /**
     * Returns a section to the free stack. Numbers below 1 and preserved sections are not pushed,
     * and nothing checks for repeats, so each acquired number should come back once.
     */
    public void releaseSection(int section, boolean preserve) throws SQLException {
        if (!initialized) {
            return;
        }
        if (section < 1) {
            return;
        }
        if (preserve) {
            return;
        }
        freeSections.push(new Integer(section));
    }

    /**
     * Moves every reserved section back onto freeSections, popping until the reserved stack throws
     * EmptyStackException, which ends the loop.
     */
    public void restoreSections() throws SQLException {
        if (!initialized) {
            return;
        }
        if (reservedSections.empty()) {
            return;
        }
        try {
            while (true) {
                freeSections.push(reservedSections.pop());
            }
        } catch (EmptyStackException emptyStackException) {

        } catch (Exception ex) {
        }
    }

    /**
     * Drops each package with the bind loop's filters but in reverse order, C variants first and A
     * last, under READ_COMMITTED isolation on the given connection. The collection comes from
     * db2Connection.packageCollection, not the collection field.
     */
    protected void dropPackages(DB2ImplConnection db2Connection, DB2EscapeTranslator sqlScanner) throws SQLException {
        String prefix = "DDJ";
        DB2ImplStatement cursor = (DB2ImplStatement) db2Connection.newStatement(1000, 1003);
        cursor.init(db2Connection, ((ConnectionHolder) db2Connection).warnings);
        db2Connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        for (int variantIndex = variantCodes.length - 1; variantIndex >= 0; variantIndex--)
            for (int isolationIndex = isolationCodes.length - 1; isolationIndex >= 0; isolationIndex--) {
                if (isolationCodes[isolationIndex] == "N" && !(isolationCodes[isolationIndex] == "N" && drdaSession.serverType == 8)) {
                    continue;
                }
                if (variantCodes[variantIndex] == "C" && !(variantCodes[variantIndex] == "C" && !drdaSession.callPackagesDisabled)) {
                    continue;
                }
                try {
                    String PackageId = new StringBuffer().
                            append(prefix).append(isolationCodes[isolationIndex]).append("360").
                            append(variantCodes[variantIndex]).toString();

                    String sql = new StringBuffer("DROP PACKAGE ").
                            append(db2Connection.packageCollection).append(".").append(PackageId).toString();

                    cursor.setStatement(new StatementRequest(sql, 0, true, sqlScanner, ((ConnectionHolder) db2Connection).exceptions));

                    cursor.executeStatement();
                    cursor.executeStep();
                } catch (SQLException exception) {
                    // Failures with SQLState 51002 are passed over so the remaining drops still
                    // run; any other error stops the loop.
                    if (!exception.getSQLState().matches("51002")) {
                        throw exception;
                    }
                } finally {
                    // The statement is reused, so its resources are released after each DROP,
                    // including failed ones.
                    cursor.closeAllResources();
                }
            }
    }
}
