/*
 * Wraps a JDBC DatabaseMetaData delegate and writes each metadata call to a SpyLogger trace: a
 * header line naming this instance and the method, one line per argument, then either "OK (value)"
 * or an exception converted by the logger. Most methods follow the same sequence: print the header
 * and arguments, call logger.enterCall, call the delegate inside a try, call logger.exitCall on
 * both the normal and the failing path, then print the result. Any Throwable from the delegate is
 * handed to logger.sqlException, and the exception it returns is thrown in its place. Most
 * ResultSet-returning methods pass the delegate's result through SpyClassUtility.creator with the
 * same logger and SpyConnection, while getConnection answers from the stored SpyConnection without
 * reaching the delegate. An instance built with the no-argument constructor needs initialize
 * before any other call, because every method uses logger and most use delegate.
 */
package macromedia.jdbcspydb2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.db2base.BaseDatabaseMetaData;
import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbcx.db2base.MetaDataWrapper;

/**
 * Declared abstract, so usable objects come from subclasses. It implements both the standard
 * DatabaseMetaData and the driver's ExtDatabaseMetaData, which is why the Ext length getters
 * further down exist here. The methods marked final fix the logging pattern for the standard
 * interface; the non-final ones near the end can be overridden by a subclass. Per-object state is
 * the delegate, the logger, the owning SpyConnection and a numeric id taken in initialize.
 */
public abstract class SpyDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData
{
    /**
     * Leaves delegate, logger and connection null and instanceId at 0, so initialize must run
     * before any other method: every wrapper dereferences logger in its first statement, and
     * toString would print DatabaseMetaData[0] until an id is assigned. This form lets a subclass
     * or factory create the object first and bind it afterwards.
     */
    public SpyDatabaseMetaData()
    {
    }

    /**
     * Binds all three collaborators at once by calling initialize, so an object built this way is
     * ready to use and has already taken the next instance number from the shared counter.
     */
    public SpyDatabaseMetaData(DatabaseMetaData _delegate, SpyLogger _logger, SpyConnection _connection)
    {
        initialize(_delegate, _logger, _connection);
    }

    /**
     * Binds the wrapped metadata, the shared SpyLogger and the SpyConnection that result-set
     * wrappers receive and getConnection returns. Calling it a second time rebinds all three and
     * also takes a fresh id, so the same object then appears in the trace under a different
     * number.
     */
    public void initialize(DatabaseMetaData _delegate, SpyLogger _logger, SpyConnection _connection)
    {
        delegate = _delegate;
        logger = _logger;
        connection = _connection;
        // Pre-increment means ids start at 1: the first initialized instance gets 1 and prints as
        // DatabaseMetaData[1], the second gets 2, and so on. Because instanceCount is static, the
        // numbering runs across every instance of this class and its subclasses, not per
        // connection.
        instanceId = ++instanceCount;
    }

    /**
     * First of the plain pass-through queries. The answer comes straight from the delegate;
     * nothing is cached, so each call reaches the delegate again and writes a fresh header and OK
     * line to the trace.
     */
    public final boolean allProceduresAreCallable()
        throws SQLException
    {
        // The nested StringBuffer and String.valueOf calls produce the same text as simple
        // concatenation: a newline, this object's toString, then the method name, so instance 1
        // prints a blank line followed by DatabaseMetaData[1].allProceduresAreCallable(). Printing
        // it before enterCall puts the header in the trace even when the delegate later fails.
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".allProceduresAreCallable()")))).toString());
        // Opens the logger's call bracket. Every way out of the try below calls exitCall exactly
        // once, so enterCall and exitCall stay paired whether the delegate returns or throws.
        logger.enterCall();
        boolean allProceduresAreCallable;
        try
        {
            // Only the delegate call sits inside the try, so the catch below handles failures
            // raised by the delegate, not by the header printing that came before it.
            allProceduresAreCallable = delegate.allProceduresAreCallable();
        }
        catch(Throwable throwable)
        {
            // Closes the call bracket before the exception is converted and thrown; on this path
            // no OK line is printed, so a header with no following OK line in the trace marks a
            // failed call.
            logger.exitCall();
            // Catching Throwable routes runtime exceptions and errors through the same conversion
            // as SQLExceptions. Whatever logger.sqlException returns is what the caller receives,
            // not the delegate's original exception object.
            throw logger.sqlException(throwable);
        }
        // On success the bracket is closed first and only then is the result printed, so the OK
        // line comes after the delegated call has been marked as finished.
        logger.exitCall();
        // StringBuffer.append(boolean) writes the word true or false, so a delegate answer of true
        // appears in the trace as OK (true).
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(allProceduresAreCallable).append(")")))).toString());
        return allProceduresAreCallable;
    }

    /**
     * Same sequence as allProceduresAreCallable. For instance 2 with a delegate answer of false,
     * the trace shows DatabaseMetaData[2].allTablesAreSelectable() after a blank line and then OK
     * (false).
     */
    public final boolean allTablesAreSelectable()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".allTablesAreSelectable()")))).toString());
        logger.enterCall();
        boolean allTablesAreSelectable;
        try
        {
            allTablesAreSelectable = delegate.allTablesAreSelectable();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(allTablesAreSelectable).append(")")))).toString());
        return allTablesAreSelectable;
    }

    /**
     * Returns the delegate's URL string unchanged. StringBuffer.append(String) writes the four
     * characters null for a null argument, so a delegate that reports no URL yields OK (null) in
     * the trace while the caller receives an actual null.
     */
    public final String getURL()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getURL()")))).toString());
        logger.enterCall();
        String url;
        try
        {
            url = delegate.getURL();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(url).append(")")))).toString());
        return url;
    }

    /**
     * Passes the delegate's user name through untouched; it is printed inside the OK line exactly
     * as returned, and a null name is logged as OK (null).
     */
    public final String getUserName()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getUserName()")))).toString());
        logger.enterCall();
        String userName;
        try
        {
            userName = delegate.getUserName();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(userName).append(")")))).toString());
        return userName;
    }

    /**
     * The wrapper keeps no read-only flag of its own; each call asks the delegate again, so if the
     * delegate's answer changes, successive trace entries show the change.
     */
    public final boolean isReadOnly()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".isReadOnly()")))).toString());
        logger.enterCall();
        boolean isReadOnly;
        try
        {
            isReadOnly = delegate.isReadOnly();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(isReadOnly).append(")")))).toString());
        return isReadOnly;
    }

    /**
     * The four null-ordering queries starting here are independent delegate calls, each logged
     * separately. The wrapper does not compare their answers or check that they agree; it records
     * and returns each one as the delegate gives it.
     */
    public final boolean nullsAreSortedHigh()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".nullsAreSortedHigh()")))).toString());
        logger.enterCall();
        boolean nullsAreSortedHigh;
        try
        {
            nullsAreSortedHigh = delegate.nullsAreSortedHigh();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(nullsAreSortedHigh).append(")")))).toString());
        return nullsAreSortedHigh;
    }

    /**
     * Same forwarding as nullsAreSortedHigh; the method name in the header string is the only
     * thing that distinguishes the two entries in the trace.
     */
    public final boolean nullsAreSortedLow()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".nullsAreSortedLow()")))).toString());
        logger.enterCall();
        boolean nullsAreSortedLow;
        try
        {
            nullsAreSortedLow = delegate.nullsAreSortedLow();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(nullsAreSortedLow).append(")")))).toString());
        return nullsAreSortedLow;
    }

    /**
     * The local variable is assigned only inside the try, but the catch always ends in a throw, so
     * Java's definite-assignment rules accept reading it after the try. Any new wrapper must keep
     * that shape, or the catch must return or assign a value.
     */
    public final boolean nullsAreSortedAtStart()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".nullsAreSortedAtStart()")))).toString());
        logger.enterCall();
        boolean nullsAreSortedAtStart;
        try
        {
            nullsAreSortedAtStart = delegate.nullsAreSortedAtStart();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(nullsAreSortedAtStart).append(")")))).toString());
        return nullsAreSortedAtStart;
    }

    /**
     * Last of the null-ordering group; like the others it logs before and after a single delegate
     * call and adds nothing to the value returned.
     */
    public final boolean nullsAreSortedAtEnd()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".nullsAreSortedAtEnd()")))).toString());
        logger.enterCall();
        boolean nullsAreSortedAtEnd;
        try
        {
            nullsAreSortedAtEnd = delegate.nullsAreSortedAtEnd();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(nullsAreSortedAtEnd).append(")")))).toString());
        return nullsAreSortedAtEnd;
    }

    /**
     * The product name is returned as the delegate supplies it, with no trimming or case change,
     * so the trace shows exactly the text the caller receives.
     */
    public final String getDatabaseProductName()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDatabaseProductName()")))).toString());
        logger.enterCall();
        String databaseProductName;
        try
        {
            databaseProductName = delegate.getDatabaseProductName();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(databaseProductName).append(")")))).toString());
        return databaseProductName;
    }

    /**
     * Logs the product version as a raw string; getDatabaseMajorVersion and
     * getDatabaseMinorVersion further down make their own delegate calls, so the three values are
     * fetched and logged independently.
     */
    public final String getDatabaseProductVersion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDatabaseProductVersion()")))).toString());
        logger.enterCall();
        String databaseProductVersion;
        try
        {
            databaseProductVersion = delegate.getDatabaseProductVersion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(databaseProductVersion).append(")")))).toString());
        return databaseProductVersion;
    }

    /**
     * Reports the delegate driver's name; this layer does not add or substitute a name of its own,
     * so the trace shows the wrapped driver's answer.
     */
    public final String getDriverName()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDriverName()")))).toString());
        logger.enterCall();
        String driverName;
        try
        {
            driverName = delegate.getDriverName();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(driverName).append(")")))).toString());
        return driverName;
    }

    /**
     * The string form of the driver version. The numeric parts come from getDriverMajorVersion and
     * getDriverMinorVersion below, which are built differently because their interface signatures
     * declare no SQLException.
     */
    public final String getDriverVersion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDriverVersion()")))).toString());
        logger.enterCall();
        String driverVersion;
        try
        {
            driverVersion = delegate.getDriverVersion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(driverVersion).append(")")))).toString());
        return driverVersion;
    }

    /**
     * DatabaseMetaData declares this method without SQLException, so the wrapper has no try/catch
     * and no sqlException conversion: the delegate call sits directly between enterCall and
     * exitCall. The int is appended in decimal, so a major version of 3 prints OK (3).
     */
    public final int getDriverMajorVersion()
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDriverMajorVersion()")))).toString());
        logger.enterCall();
        int driverMajorVersion = delegate.getDriverMajorVersion();
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(driverMajorVersion).append(")")))).toString());
        return driverMajorVersion;
    }

    /**
     * Built the same way as getDriverMajorVersion, without a catch block, since the interface
     * method declares no checked exception for the wrapper to convert.
     */
    public final int getDriverMinorVersion()
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDriverMinorVersion()")))).toString());
        logger.enterCall();
        int driverMinorVersion = delegate.getDriverMinorVersion();
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(driverMinorVersion).append(")")))).toString());
        return driverMinorVersion;
    }

    /**
     * usesLocalFiles and usesLocalFilePerTable below are separate questions answered by separate
     * delegate calls; neither answer is derived from the other in this class.
     */
    public final boolean usesLocalFiles()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".usesLocalFiles()")))).toString());
        logger.enterCall();
        boolean usesLocalFiles;
        try
        {
            usesLocalFiles = delegate.usesLocalFiles();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(usesLocalFiles).append(")")))).toString());
        return usesLocalFiles;
    }

    public final boolean usesLocalFilePerTable()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".usesLocalFilePerTable()")))).toString());
        logger.enterCall();
        boolean usesLocalFilePerTable;
        try
        {
            usesLocalFilePerTable = delegate.usesLocalFilePerTable();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(usesLocalFilePerTable).append(")")))).toString());
        return usesLocalFilePerTable;
    }

    /**
     * supportsMixedCaseIdentifiers and the three storesXxxCaseIdentifiers methods after it concern
     * unquoted identifiers. Each is forwarded on its own, so a caller that wants the full picture
     * makes four calls and produces four trace entries.
     */
    public final boolean supportsMixedCaseIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsMixedCaseIdentifiers()")))).toString());
        logger.enterCall();
        boolean supportsMixedCaseIdentifiers;
        try
        {
            supportsMixedCaseIdentifiers = delegate.supportsMixedCaseIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsMixedCaseIdentifiers).append(")")))).toString());
        return supportsMixedCaseIdentifiers;
    }

    /**
     * The answer is the delegate's boolean with no adjustment; the wrapper does not enforce that
     * at most one of the stores-case methods reports true.
     */
    public final boolean storesUpperCaseIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".storesUpperCaseIdentifiers()")))).toString());
        logger.enterCall();
        boolean storesUpperCaseIdentifiers;
        try
        {
            storesUpperCaseIdentifiers = delegate.storesUpperCaseIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(storesUpperCaseIdentifiers).append(")")))).toString());
        return storesUpperCaseIdentifiers;
    }

    public final boolean storesLowerCaseIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".storesLowerCaseIdentifiers()")))).toString());
        logger.enterCall();
        boolean storesLowerCaseIdentifiers;
        try
        {
            storesLowerCaseIdentifiers = delegate.storesLowerCaseIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(storesLowerCaseIdentifiers).append(")")))).toString());
        return storesLowerCaseIdentifiers;
    }

    public final boolean storesMixedCaseIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".storesMixedCaseIdentifiers()")))).toString());
        logger.enterCall();
        boolean storesMixedCaseIdentifiers;
        try
        {
            storesMixedCaseIdentifiers = delegate.storesMixedCaseIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(storesMixedCaseIdentifiers).append(")")))).toString());
        return storesMixedCaseIdentifiers;
    }

    /**
     * Quoted-identifier counterpart of the group above; same forwarding and logging, with the
     * delegate as the only source of each answer.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsMixedCaseQuotedIdentifiers()")))).toString());
        logger.enterCall();
        boolean supportsMixedCaseQuotedIdentifiers;
        try
        {
            supportsMixedCaseQuotedIdentifiers = delegate.supportsMixedCaseQuotedIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsMixedCaseQuotedIdentifiers).append(")")))).toString());
        return supportsMixedCaseQuotedIdentifiers;
    }

    public final boolean storesUpperCaseQuotedIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".storesUpperCaseQuotedIdentifiers()")))).toString());
        logger.enterCall();
        boolean storesUpperCaseQuotedIdentifiers;
        try
        {
            storesUpperCaseQuotedIdentifiers = delegate.storesUpperCaseQuotedIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(storesUpperCaseQuotedIdentifiers).append(")")))).toString());
        return storesUpperCaseQuotedIdentifiers;
    }

    public final boolean storesLowerCaseQuotedIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".storesLowerCaseQuotedIdentifiers()")))).toString());
        logger.enterCall();
        boolean storesLowerCaseQuotedIdentifiers;
        try
        {
            storesLowerCaseQuotedIdentifiers = delegate.storesLowerCaseQuotedIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(storesLowerCaseQuotedIdentifiers).append(")")))).toString());
        return storesLowerCaseQuotedIdentifiers;
    }

    public final boolean storesMixedCaseQuotedIdentifiers()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".storesMixedCaseQuotedIdentifiers()")))).toString());
        logger.enterCall();
        boolean storesMixedCaseQuotedIdentifiers;
        try
        {
            storesMixedCaseQuotedIdentifiers = delegate.storesMixedCaseQuotedIdentifiers();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(storesMixedCaseQuotedIdentifiers).append(")")))).toString());
        return storesMixedCaseQuotedIdentifiers;
    }

    /**
     * The quote string is printed between the parentheses with no escaping, so a single
     * double-quote character from the delegate appears as OK (") and a single space, which JDBC
     * uses when quoting is not supported, appears as OK ( ).
     */
    public final String getIdentifierQuoteString()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getIdentifierQuoteString()")))).toString());
        logger.enterCall();
        String identifierQuoteString;
        try
        {
            identifierQuoteString = delegate.getIdentifierQuoteString();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(identifierQuoteString).append(")")))).toString());
        return identifierQuoteString;
    }

    /**
     * The keyword list arrives as one comma-separated string and is written to the trace as a
     * single line, however long it is; the wrapper does not split or check it.
     */
    public final String getSQLKeywords()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSQLKeywords()")))).toString());
        logger.enterCall();
        String sqlKeywords;
        try
        {
            sqlKeywords = delegate.getSQLKeywords();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(sqlKeywords).append(")")))).toString());
        return sqlKeywords;
    }

    /**
     * getNumericFunctions, getStringFunctions, getSystemFunctions and getTimeDateFunctions each
     * return one delegate string; the wrapper neither splits nor merges these lists.
     */
    public final String getNumericFunctions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getNumericFunctions()")))).toString());
        logger.enterCall();
        String numericFunctions;
        try
        {
            numericFunctions = delegate.getNumericFunctions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(numericFunctions).append(")")))).toString());
        return numericFunctions;
    }

    public final String getStringFunctions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getStringFunctions()")))).toString());
        logger.enterCall();
        String stringFunctions;
        try
        {
            stringFunctions = delegate.getStringFunctions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(stringFunctions).append(")")))).toString());
        return stringFunctions;
    }

    public final String getSystemFunctions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSystemFunctions()")))).toString());
        logger.enterCall();
        String systemFunctions;
        try
        {
            systemFunctions = delegate.getSystemFunctions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(systemFunctions).append(")")))).toString());
        return systemFunctions;
    }

    /**
     * Last of the function-list getters; as with the others, the caller receives the same String
     * object that was appended to the OK line.
     */
    public final String getTimeDateFunctions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getTimeDateFunctions()")))).toString());
        logger.enterCall();
        String timeDateFunctions;
        try
        {
            timeDateFunctions = delegate.getTimeDateFunctions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(timeDateFunctions).append(")")))).toString());
        return timeDateFunctions;
    }

    /**
     * The search-string escape is returned raw and printed inside parentheses, so a backslash
     * escape from the delegate appears in the trace as OK (\).
     */
    public final String getSearchStringEscape()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSearchStringEscape()")))).toString());
        logger.enterCall();
        String searchStringEscape;
        try
        {
            searchStringEscape = delegate.getSearchStringEscape();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(searchStringEscape).append(")")))).toString());
        return searchStringEscape;
    }

    /**
     * Whatever characters the delegate reports as extra identifier characters are printed
     * unchanged inside the OK line and returned to the caller as they are.
     */
    public final String getExtraNameCharacters()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getExtraNameCharacters()")))).toString());
        logger.enterCall();
        String extraNameCharacters;
        try
        {
            extraNameCharacters = delegate.getExtraNameCharacters();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(extraNameCharacters).append(")")))).toString());
        return extraNameCharacters;
    }

    /**
     * The ALTER TABLE capability checks here and in supportsAlterTableWithDropColumn are answered
     * one at a time by the delegate; no combined answer is computed in this class.
     */
    public final boolean supportsAlterTableWithAddColumn()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsAlterTableWithAddColumn()")))).toString());
        logger.enterCall();
        boolean supportsAlterTableWithAddColumn;
        try
        {
            supportsAlterTableWithAddColumn = delegate.supportsAlterTableWithAddColumn();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsAlterTableWithAddColumn).append(")")))).toString());
        return supportsAlterTableWithAddColumn;
    }

    public final boolean supportsAlterTableWithDropColumn()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsAlterTableWithDropColumn()")))).toString());
        logger.enterCall();
        boolean supportsAlterTableWithDropColumn;
        try
        {
            supportsAlterTableWithDropColumn = delegate.supportsAlterTableWithDropColumn();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsAlterTableWithDropColumn).append(")")))).toString());
        return supportsAlterTableWithDropColumn;
    }

    /**
     * Pure pass-through of the delegate's column-aliasing answer, logged as OK (true) or OK
     * (false).
     */
    public final boolean supportsColumnAliasing()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsColumnAliasing()")))).toString());
        logger.enterCall();
        boolean supportsColumnAliasing;
        try
        {
            supportsColumnAliasing = delegate.supportsColumnAliasing();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsColumnAliasing).append(")")))).toString());
        return supportsColumnAliasing;
    }

    /**
     * Forwards the delegate's answer about null concatenation; the wrapper does not test the
     * database itself, it only reports what the delegate returns.
     */
    public final boolean nullPlusNonNullIsNull()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".nullPlusNonNullIsNull()")))).toString());
        logger.enterCall();
        boolean nullPlusNonNullIsNull;
        try
        {
            nullPlusNonNullIsNull = delegate.nullPlusNonNullIsNull();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(nullPlusNonNullIsNull).append(")")))).toString());
        return nullPlusNonNullIsNull;
    }

    /**
     * The no-argument overload logs only the header and the OK line; the two-argument overload
     * that follows also prints the type codes it was given.
     */
    public final boolean supportsConvert()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsConvert()")))).toString());
        logger.enterCall();
        boolean supportsConvert;
        try
        {
            supportsConvert = delegate.supportsConvert();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsConvert).append(")")))).toString());
        return supportsConvert;
    }

    /**
     * Each argument is printed on its own line before enterCall, so a failed call still leaves its
     * inputs in the trace. For java.sql.Types.INTEGER (4) to Types.VARCHAR (12) the lines read
     * fromType = 4 and toType = 12, followed by the delegate's answer.
     */
    public final boolean supportsConvert(int fromType, int toType)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsConvert(int fromType, int toType)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("fromType = ")).append(fromType)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("toType = ")).append(toType)))).toString());
        logger.enterCall();
        boolean supportsConvert;
        try
        {
            // The type codes go to the delegate unchanged; no range check happens here, so an
            // unknown code produces whatever result or exception the delegate gives, the latter
            // converted by the catch below.
            supportsConvert = delegate.supportsConvert(fromType, toType);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsConvert).append(")")))).toString());
        return supportsConvert;
    }

    /**
     * supportsTableCorrelationNames and supportsDifferentTableCorrelationNames are asked
     * separately; the wrapper does not infer one from the other.
     */
    public final boolean supportsTableCorrelationNames()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsTableCorrelationNames()")))).toString());
        logger.enterCall();
        boolean supportsTableCorrelationNames;
        try
        {
            supportsTableCorrelationNames = delegate.supportsTableCorrelationNames();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsTableCorrelationNames).append(")")))).toString());
        return supportsTableCorrelationNames;
    }

    public final boolean supportsDifferentTableCorrelationNames()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsDifferentTableCorrelationNames()")))).toString());
        logger.enterCall();
        boolean supportsDifferentTableCorrelationNames;
        try
        {
            supportsDifferentTableCorrelationNames = delegate.supportsDifferentTableCorrelationNames();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsDifferentTableCorrelationNames).append(")")))).toString());
        return supportsDifferentTableCorrelationNames;
    }

    /**
     * supportsExpressionsInOrderBy and supportsOrderByUnrelated after it are independent delegate
     * queries with independent trace entries.
     */
    public final boolean supportsExpressionsInOrderBy()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsExpressionsInOrderBy()")))).toString());
        logger.enterCall();
        boolean supportsExpressionsInOrderBy;
        try
        {
            supportsExpressionsInOrderBy = delegate.supportsExpressionsInOrderBy();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsExpressionsInOrderBy).append(")")))).toString());
        return supportsExpressionsInOrderBy;
    }

    public final boolean supportsOrderByUnrelated()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsOrderByUnrelated()")))).toString());
        logger.enterCall();
        boolean supportsOrderByUnrelated;
        try
        {
            supportsOrderByUnrelated = delegate.supportsOrderByUnrelated();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsOrderByUnrelated).append(")")))).toString());
        return supportsOrderByUnrelated;
    }

    /**
     * The three GROUP BY queries starting here each make one delegate call; a false from
     * supportsGroupBy does not stop the others from reaching the delegate.
     */
    public final boolean supportsGroupBy()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsGroupBy()")))).toString());
        logger.enterCall();
        boolean supportsGroupBy;
        try
        {
            supportsGroupBy = delegate.supportsGroupBy();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsGroupBy).append(")")))).toString());
        return supportsGroupBy;
    }

    public final boolean supportsGroupByUnrelated()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsGroupByUnrelated()")))).toString());
        logger.enterCall();
        boolean supportsGroupByUnrelated;
        try
        {
            supportsGroupByUnrelated = delegate.supportsGroupByUnrelated();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsGroupByUnrelated).append(")")))).toString());
        return supportsGroupByUnrelated;
    }

    public final boolean supportsGroupByBeyondSelect()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsGroupByBeyondSelect()")))).toString());
        logger.enterCall();
        boolean supportsGroupByBeyondSelect;
        try
        {
            supportsGroupByBeyondSelect = delegate.supportsGroupByBeyondSelect();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsGroupByBeyondSelect).append(")")))).toString());
        return supportsGroupByBeyondSelect;
    }

    /**
     * Forwards the delegate's LIKE escape answer; the escape string itself comes from
     * getSearchStringEscape, which is a separate call.
     */
    public final boolean supportsLikeEscapeClause()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsLikeEscapeClause()")))).toString());
        logger.enterCall();
        boolean supportsLikeEscapeClause;
        try
        {
            supportsLikeEscapeClause = delegate.supportsLikeEscapeClause();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsLikeEscapeClause).append(")")))).toString());
        return supportsLikeEscapeClause;
    }

    /**
     * supportsMultipleResultSets here is distinct from supportsMultipleOpenResults further down;
     * both are simple pass-throughs with their own trace headers.
     */
    public final boolean supportsMultipleResultSets()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsMultipleResultSets()")))).toString());
        logger.enterCall();
        boolean supportsMultipleResultSets;
        try
        {
            supportsMultipleResultSets = delegate.supportsMultipleResultSets();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsMultipleResultSets).append(")")))).toString());
        return supportsMultipleResultSets;
    }

    /**
     * Reports whether the delegate allows several transactions at once on different connections;
     * the wrapper keeps no per-connection state to check this.
     */
    public final boolean supportsMultipleTransactions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsMultipleTransactions()")))).toString());
        logger.enterCall();
        boolean supportsMultipleTransactions;
        try
        {
            supportsMultipleTransactions = delegate.supportsMultipleTransactions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsMultipleTransactions).append(")")))).toString());
        return supportsMultipleTransactions;
    }

    /**
     * Straight pass-through of the non-nullable-column capability; the boolean is logged and
     * returned without change.
     */
    public final boolean supportsNonNullableColumns()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsNonNullableColumns()")))).toString());
        logger.enterCall();
        boolean supportsNonNullableColumns;
        try
        {
            supportsNonNullableColumns = delegate.supportsNonNullableColumns();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsNonNullableColumns).append(")")))).toString());
        return supportsNonNullableColumns;
    }

    /**
     * The grammar-level methods here and the ANSI92 level methods below are separate delegate
     * calls; no ordering among the levels is enforced by this class.
     */
    public final boolean supportsMinimumSQLGrammar()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsMinimumSQLGrammar()")))).toString());
        logger.enterCall();
        boolean supportsMinimumSQLGrammar;
        try
        {
            supportsMinimumSQLGrammar = delegate.supportsMinimumSQLGrammar();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsMinimumSQLGrammar).append(")")))).toString());
        return supportsMinimumSQLGrammar;
    }

    public final boolean supportsCoreSQLGrammar()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCoreSQLGrammar()")))).toString());
        logger.enterCall();
        boolean supportsCoreSQLGrammar;
        try
        {
            supportsCoreSQLGrammar = delegate.supportsCoreSQLGrammar();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCoreSQLGrammar).append(")")))).toString());
        return supportsCoreSQLGrammar;
    }

    public final boolean supportsExtendedSQLGrammar()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsExtendedSQLGrammar()")))).toString());
        logger.enterCall();
        boolean supportsExtendedSQLGrammar;
        try
        {
            supportsExtendedSQLGrammar = delegate.supportsExtendedSQLGrammar();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsExtendedSQLGrammar).append(")")))).toString());
        return supportsExtendedSQLGrammar;
    }

    /**
     * The three ANSI92 methods each forward one boolean; a caller comparing levels must read all
     * three, each of which leaves its own trace entry.
     */
    public final boolean supportsANSI92EntryLevelSQL()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsANSI92EntryLevelSQL()")))).toString());
        logger.enterCall();
        boolean supportsANSI92EntryLevelSQL;
        try
        {
            supportsANSI92EntryLevelSQL = delegate.supportsANSI92EntryLevelSQL();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsANSI92EntryLevelSQL).append(")")))).toString());
        return supportsANSI92EntryLevelSQL;
    }

    public final boolean supportsANSI92IntermediateSQL()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsANSI92IntermediateSQL()")))).toString());
        logger.enterCall();
        boolean supportsANSI92IntermediateSQL;
        try
        {
            supportsANSI92IntermediateSQL = delegate.supportsANSI92IntermediateSQL();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsANSI92IntermediateSQL).append(")")))).toString());
        return supportsANSI92IntermediateSQL;
    }

    public final boolean supportsANSI92FullSQL()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsANSI92FullSQL()")))).toString());
        logger.enterCall();
        boolean supportsANSI92FullSQL;
        try
        {
            supportsANSI92FullSQL = delegate.supportsANSI92FullSQL();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsANSI92FullSQL).append(")")))).toString());
        return supportsANSI92FullSQL;
    }

    /**
     * Forwards the integrity-enhancement answer exactly as the delegate gives it.
     */
    public final boolean supportsIntegrityEnhancementFacility()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsIntegrityEnhancementFacility()")))).toString());
        logger.enterCall();
        boolean supportsIntegrityEnhancementFacility;
        try
        {
            supportsIntegrityEnhancementFacility = delegate.supportsIntegrityEnhancementFacility();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsIntegrityEnhancementFacility).append(")")))).toString());
        return supportsIntegrityEnhancementFacility;
    }

    /**
     * supportsOuterJoins, supportsFullOuterJoins and supportsLimitedOuterJoins are logged as three
     * independent calls; the wrapper does not reconcile their answers.
     */
    public final boolean supportsOuterJoins()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsOuterJoins()")))).toString());
        logger.enterCall();
        boolean supportsOuterJoins;
        try
        {
            supportsOuterJoins = delegate.supportsOuterJoins();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsOuterJoins).append(")")))).toString());
        return supportsOuterJoins;
    }

    public final boolean supportsFullOuterJoins()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsFullOuterJoins()")))).toString());
        logger.enterCall();
        boolean supportsFullOuterJoins;
        try
        {
            supportsFullOuterJoins = delegate.supportsFullOuterJoins();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsFullOuterJoins).append(")")))).toString());
        return supportsFullOuterJoins;
    }

    public final boolean supportsLimitedOuterJoins()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsLimitedOuterJoins()")))).toString());
        logger.enterCall();
        boolean supportsLimitedOuterJoins;
        try
        {
            supportsLimitedOuterJoins = delegate.supportsLimitedOuterJoins();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsLimitedOuterJoins).append(")")))).toString());
        return supportsLimitedOuterJoins;
    }

    /**
     * getSchemaTerm, getProcedureTerm and getCatalogTerm return the delegate's vendor terms
     * verbatim, printed inside the OK line.
     */
    public final String getSchemaTerm()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSchemaTerm()")))).toString());
        logger.enterCall();
        String schemaTerm;
        try
        {
            schemaTerm = delegate.getSchemaTerm();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(schemaTerm).append(")")))).toString());
        return schemaTerm;
    }

    public final String getProcedureTerm()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getProcedureTerm()")))).toString());
        logger.enterCall();
        String procedureTerm;
        try
        {
            procedureTerm = delegate.getProcedureTerm();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(procedureTerm).append(")")))).toString());
        return procedureTerm;
    }

    public final String getCatalogTerm()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getCatalogTerm()")))).toString());
        logger.enterCall();
        String catalogTerm;
        try
        {
            catalogTerm = delegate.getCatalogTerm();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(catalogTerm).append(")")))).toString());
        return catalogTerm;
    }

    /**
     * isCatalogAtStart and getCatalogSeparator are meant to be read together by a caller building
     * qualified names, but each is fetched by its own delegate call.
     */
    public final boolean isCatalogAtStart()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".isCatalogAtStart()")))).toString());
        logger.enterCall();
        boolean isCatalogAtStart;
        try
        {
            isCatalogAtStart = delegate.isCatalogAtStart();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(isCatalogAtStart).append(")")))).toString());
        return isCatalogAtStart;
    }

    /**
     * The separator string is appended without quoting, so a period from the delegate appears as
     * OK (.) in the trace.
     */
    public final String getCatalogSeparator()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getCatalogSeparator()")))).toString());
        logger.enterCall();
        String catalogSeparator;
        try
        {
            catalogSeparator = delegate.getCatalogSeparator();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(catalogSeparator).append(")")))).toString());
        return catalogSeparator;
    }

    /**
     * The five schema-placement queries starting here are forwarded one by one, each with its own
     * bracketed call and OK line.
     */
    public final boolean supportsSchemasInDataManipulation()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSchemasInDataManipulation()")))).toString());
        logger.enterCall();
        boolean supportsSchemasInDataManipulation;
        try
        {
            supportsSchemasInDataManipulation = delegate.supportsSchemasInDataManipulation();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSchemasInDataManipulation).append(")")))).toString());
        return supportsSchemasInDataManipulation;
    }

    public final boolean supportsSchemasInProcedureCalls()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSchemasInProcedureCalls()")))).toString());
        logger.enterCall();
        boolean supportsSchemasInProcedureCalls;
        try
        {
            supportsSchemasInProcedureCalls = delegate.supportsSchemasInProcedureCalls();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSchemasInProcedureCalls).append(")")))).toString());
        return supportsSchemasInProcedureCalls;
    }

    public final boolean supportsSchemasInTableDefinitions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSchemasInTableDefinitions()")))).toString());
        logger.enterCall();
        boolean supportsSchemasInTableDefinitions;
        try
        {
            supportsSchemasInTableDefinitions = delegate.supportsSchemasInTableDefinitions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSchemasInTableDefinitions).append(")")))).toString());
        return supportsSchemasInTableDefinitions;
    }

    public final boolean supportsSchemasInIndexDefinitions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSchemasInIndexDefinitions()")))).toString());
        logger.enterCall();
        boolean supportsSchemasInIndexDefinitions;
        try
        {
            supportsSchemasInIndexDefinitions = delegate.supportsSchemasInIndexDefinitions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSchemasInIndexDefinitions).append(")")))).toString());
        return supportsSchemasInIndexDefinitions;
    }

    public final boolean supportsSchemasInPrivilegeDefinitions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSchemasInPrivilegeDefinitions()")))).toString());
        logger.enterCall();
        boolean supportsSchemasInPrivilegeDefinitions;
        try
        {
            supportsSchemasInPrivilegeDefinitions = delegate.supportsSchemasInPrivilegeDefinitions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSchemasInPrivilegeDefinitions).append(")")))).toString());
        return supportsSchemasInPrivilegeDefinitions;
    }

    /**
     * Catalog counterpart of the schema-placement group above; same forwarding and logging, one
     * delegate call per method.
     */
    public final boolean supportsCatalogsInDataManipulation()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCatalogsInDataManipulation()")))).toString());
        logger.enterCall();
        boolean supportsCatalogsInDataManipulation;
        try
        {
            supportsCatalogsInDataManipulation = delegate.supportsCatalogsInDataManipulation();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCatalogsInDataManipulation).append(")")))).toString());
        return supportsCatalogsInDataManipulation;
    }

    public final boolean supportsCatalogsInProcedureCalls()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCatalogsInProcedureCalls()")))).toString());
        logger.enterCall();
        boolean supportsCatalogsInProcedureCalls;
        try
        {
            supportsCatalogsInProcedureCalls = delegate.supportsCatalogsInProcedureCalls();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCatalogsInProcedureCalls).append(")")))).toString());
        return supportsCatalogsInProcedureCalls;
    }

    public final boolean supportsCatalogsInTableDefinitions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCatalogsInTableDefinitions()")))).toString());
        logger.enterCall();
        boolean supportsCatalogsInTableDefinitions;
        try
        {
            supportsCatalogsInTableDefinitions = delegate.supportsCatalogsInTableDefinitions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCatalogsInTableDefinitions).append(")")))).toString());
        return supportsCatalogsInTableDefinitions;
    }

    public final boolean supportsCatalogsInIndexDefinitions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCatalogsInIndexDefinitions()")))).toString());
        logger.enterCall();
        boolean supportsCatalogsInIndexDefinitions;
        try
        {
            supportsCatalogsInIndexDefinitions = delegate.supportsCatalogsInIndexDefinitions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCatalogsInIndexDefinitions).append(")")))).toString());
        return supportsCatalogsInIndexDefinitions;
    }

    public final boolean supportsCatalogsInPrivilegeDefinitions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCatalogsInPrivilegeDefinitions()")))).toString());
        logger.enterCall();
        boolean supportsCatalogsInPrivilegeDefinitions;
        try
        {
            supportsCatalogsInPrivilegeDefinitions = delegate.supportsCatalogsInPrivilegeDefinitions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCatalogsInPrivilegeDefinitions).append(")")))).toString());
        return supportsCatalogsInPrivilegeDefinitions;
    }

    /**
     * supportsPositionedDelete and supportsPositionedUpdate are separate delegate calls with
     * separate trace entries.
     */
    public final boolean supportsPositionedDelete()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsPositionedDelete()")))).toString());
        logger.enterCall();
        boolean supportsPositionedDelete;
        try
        {
            supportsPositionedDelete = delegate.supportsPositionedDelete();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsPositionedDelete).append(")")))).toString());
        return supportsPositionedDelete;
    }

    public final boolean supportsPositionedUpdate()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsPositionedUpdate()")))).toString());
        logger.enterCall();
        boolean supportsPositionedUpdate;
        try
        {
            supportsPositionedUpdate = delegate.supportsPositionedUpdate();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsPositionedUpdate).append(")")))).toString());
        return supportsPositionedUpdate;
    }

    /**
     * Forwards the SELECT ... FOR UPDATE capability; like every boolean getter here, a delegate
     * failure yields no OK line and the converted exception instead.
     */
    public final boolean supportsSelectForUpdate()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSelectForUpdate()")))).toString());
        logger.enterCall();
        boolean supportsSelectForUpdate;
        try
        {
            supportsSelectForUpdate = delegate.supportsSelectForUpdate();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSelectForUpdate).append(")")))).toString());
        return supportsSelectForUpdate;
    }

    /**
     * Reports the delegate's stored-procedure support; the procedure listings themselves come from
     * getProcedures and getProcedureColumns further down.
     */
    public final boolean supportsStoredProcedures()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsStoredProcedures()")))).toString());
        logger.enterCall();
        boolean supportsStoredProcedures;
        try
        {
            supportsStoredProcedures = delegate.supportsStoredProcedures();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsStoredProcedures).append(")")))).toString());
        return supportsStoredProcedures;
    }

    /**
     * The four subquery-context queries starting here are each logged as their own call.
     */
    public final boolean supportsSubqueriesInComparisons()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSubqueriesInComparisons()")))).toString());
        logger.enterCall();
        boolean supportsSubqueriesInComparisons;
        try
        {
            supportsSubqueriesInComparisons = delegate.supportsSubqueriesInComparisons();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSubqueriesInComparisons).append(")")))).toString());
        return supportsSubqueriesInComparisons;
    }

    public final boolean supportsSubqueriesInExists()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSubqueriesInExists()")))).toString());
        logger.enterCall();
        boolean supportsSubqueriesInExists;
        try
        {
            supportsSubqueriesInExists = delegate.supportsSubqueriesInExists();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSubqueriesInExists).append(")")))).toString());
        return supportsSubqueriesInExists;
    }

    public final boolean supportsSubqueriesInIns()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSubqueriesInIns()")))).toString());
        logger.enterCall();
        boolean supportsSubqueriesInIns;
        try
        {
            supportsSubqueriesInIns = delegate.supportsSubqueriesInIns();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSubqueriesInIns).append(")")))).toString());
        return supportsSubqueriesInIns;
    }

    public final boolean supportsSubqueriesInQuantifieds()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSubqueriesInQuantifieds()")))).toString());
        logger.enterCall();
        boolean supportsSubqueriesInQuantifieds;
        try
        {
            supportsSubqueriesInQuantifieds = delegate.supportsSubqueriesInQuantifieds();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSubqueriesInQuantifieds).append(")")))).toString());
        return supportsSubqueriesInQuantifieds;
    }

    /**
     * Correlated-subquery support is asked of the delegate on every call; the wrapper does not
     * remember earlier answers.
     */
    public final boolean supportsCorrelatedSubqueries()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsCorrelatedSubqueries()")))).toString());
        logger.enterCall();
        boolean supportsCorrelatedSubqueries;
        try
        {
            supportsCorrelatedSubqueries = delegate.supportsCorrelatedSubqueries();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsCorrelatedSubqueries).append(")")))).toString());
        return supportsCorrelatedSubqueries;
    }

    /**
     * supportsUnion and supportsUnionAll are independent pass-throughs; one does not imply the
     * other in this code.
     */
    public final boolean supportsUnion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsUnion()")))).toString());
        logger.enterCall();
        boolean supportsUnion;
        try
        {
            supportsUnion = delegate.supportsUnion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsUnion).append(")")))).toString());
        return supportsUnion;
    }

    public final boolean supportsUnionAll()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsUnionAll()")))).toString());
        logger.enterCall();
        boolean supportsUnionAll;
        try
        {
            supportsUnionAll = delegate.supportsUnionAll();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsUnionAll).append(")")))).toString());
        return supportsUnionAll;
    }

    /**
     * The four open-cursor and open-statement queries here are forwarded individually, each with
     * its own trace entry.
     */
    public final boolean supportsOpenCursorsAcrossCommit()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsOpenCursorsAcrossCommit()")))).toString());
        logger.enterCall();
        boolean supportsOpenCursorsAcrossCommit;
        try
        {
            supportsOpenCursorsAcrossCommit = delegate.supportsOpenCursorsAcrossCommit();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsOpenCursorsAcrossCommit).append(")")))).toString());
        return supportsOpenCursorsAcrossCommit;
    }

    public final boolean supportsOpenCursorsAcrossRollback()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsOpenCursorsAcrossRollback()")))).toString());
        logger.enterCall();
        boolean supportsOpenCursorsAcrossRollback;
        try
        {
            supportsOpenCursorsAcrossRollback = delegate.supportsOpenCursorsAcrossRollback();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsOpenCursorsAcrossRollback).append(")")))).toString());
        return supportsOpenCursorsAcrossRollback;
    }

    public final boolean supportsOpenStatementsAcrossCommit()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsOpenStatementsAcrossCommit()")))).toString());
        logger.enterCall();
        boolean supportsOpenStatementsAcrossCommit;
        try
        {
            supportsOpenStatementsAcrossCommit = delegate.supportsOpenStatementsAcrossCommit();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsOpenStatementsAcrossCommit).append(")")))).toString());
        return supportsOpenStatementsAcrossCommit;
    }

    public final boolean supportsOpenStatementsAcrossRollback()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsOpenStatementsAcrossRollback()")))).toString());
        logger.enterCall();
        boolean supportsOpenStatementsAcrossRollback;
        try
        {
            supportsOpenStatementsAcrossRollback = delegate.supportsOpenStatementsAcrossRollback();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsOpenStatementsAcrossRollback).append(")")))).toString());
        return supportsOpenStatementsAcrossRollback;
    }

    /**
     * First of the int limit getters. The int is appended in decimal and returned unchanged; a
     * result of 0 is logged as OK (0) and given no special handling by the wrapper.
     */
    public final int getMaxBinaryLiteralLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxBinaryLiteralLength()")))).toString());
        logger.enterCall();
        int maxBinaryLiteralLength;
        try
        {
            maxBinaryLiteralLength = delegate.getMaxBinaryLiteralLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxBinaryLiteralLength).append(")")))).toString());
        return maxBinaryLiteralLength;
    }

    public final int getMaxCharLiteralLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxCharLiteralLength()")))).toString());
        logger.enterCall();
        int maxCharLiteralLength;
        try
        {
            maxCharLiteralLength = delegate.getMaxCharLiteralLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxCharLiteralLength).append(")")))).toString());
        return maxCharLiteralLength;
    }

    /**
     * Column-name length limit from the delegate, logged and returned without adjustment.
     */
    public final int getMaxColumnNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxColumnNameLength()")))).toString());
        logger.enterCall();
        int maxColumnNameLength;
        try
        {
            maxColumnNameLength = delegate.getMaxColumnNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxColumnNameLength).append(")")))).toString());
        return maxColumnNameLength;
    }

    /**
     * The column-count limits starting here for GROUP BY, index, ORDER BY, SELECT and table are
     * five independent delegate calls.
     */
    public final int getMaxColumnsInGroupBy()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxColumnsInGroupBy()")))).toString());
        logger.enterCall();
        int maxColumnsInGroupBy;
        try
        {
            maxColumnsInGroupBy = delegate.getMaxColumnsInGroupBy();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxColumnsInGroupBy).append(")")))).toString());
        return maxColumnsInGroupBy;
    }

    public final int getMaxColumnsInIndex()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxColumnsInIndex()")))).toString());
        logger.enterCall();
        int maxColumnsInIndex;
        try
        {
            maxColumnsInIndex = delegate.getMaxColumnsInIndex();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxColumnsInIndex).append(")")))).toString());
        return maxColumnsInIndex;
    }

    public final int getMaxColumnsInOrderBy()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxColumnsInOrderBy()")))).toString());
        logger.enterCall();
        int maxColumnsInOrderBy;
        try
        {
            maxColumnsInOrderBy = delegate.getMaxColumnsInOrderBy();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxColumnsInOrderBy).append(")")))).toString());
        return maxColumnsInOrderBy;
    }

    public final int getMaxColumnsInSelect()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxColumnsInSelect()")))).toString());
        logger.enterCall();
        int maxColumnsInSelect;
        try
        {
            maxColumnsInSelect = delegate.getMaxColumnsInSelect();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxColumnsInSelect).append(")")))).toString());
        return maxColumnsInSelect;
    }

    public final int getMaxColumnsInTable()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxColumnsInTable()")))).toString());
        logger.enterCall();
        int maxColumnsInTable;
        try
        {
            maxColumnsInTable = delegate.getMaxColumnsInTable();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxColumnsInTable).append(")")))).toString());
        return maxColumnsInTable;
    }

    /**
     * The connection limit is the delegate's number; the wrapper does not count connections
     * itself, so the trace shows only what the delegate claims.
     */
    public final int getMaxConnections()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxConnections()")))).toString());
        logger.enterCall();
        int maxConnections;
        try
        {
            maxConnections = delegate.getMaxConnections();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxConnections).append(")")))).toString());
        return maxConnections;
    }

    /**
     * Cursor-name length limit, forwarded unchanged.
     */
    public final int getMaxCursorNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxCursorNameLength()")))).toString());
        logger.enterCall();
        int maxCursorNameLength;
        try
        {
            maxCursorNameLength = delegate.getMaxCursorNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxCursorNameLength).append(")")))).toString());
        return maxCursorNameLength;
    }

    /**
     * Index length limit, forwarded unchanged; the int goes into the OK line in decimal.
     */
    public final int getMaxIndexLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxIndexLength()")))).toString());
        logger.enterCall();
        int maxIndexLength;
        try
        {
            maxIndexLength = delegate.getMaxIndexLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxIndexLength).append(")")))).toString());
        return maxIndexLength;
    }

    /**
     * The schema, procedure and catalog name-length limits here and below are separate
     * pass-throughs with identical structure.
     */
    public final int getMaxSchemaNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxSchemaNameLength()")))).toString());
        logger.enterCall();
        int maxSchemaNameLength;
        try
        {
            maxSchemaNameLength = delegate.getMaxSchemaNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxSchemaNameLength).append(")")))).toString());
        return maxSchemaNameLength;
    }

    public final int getMaxProcedureNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxProcedureNameLength()")))).toString());
        logger.enterCall();
        int maxProcedureNameLength;
        try
        {
            maxProcedureNameLength = delegate.getMaxProcedureNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxProcedureNameLength).append(")")))).toString());
        return maxProcedureNameLength;
    }

    public final int getMaxCatalogNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxCatalogNameLength()")))).toString());
        logger.enterCall();
        int maxCatalogNameLength;
        try
        {
            maxCatalogNameLength = delegate.getMaxCatalogNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxCatalogNameLength).append(")")))).toString());
        return maxCatalogNameLength;
    }

    /**
     * getMaxRowSize and doesMaxRowSizeIncludeBlobs after it are read separately; the wrapper does
     * not combine them into one answer.
     */
    public final int getMaxRowSize()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxRowSize()")))).toString());
        logger.enterCall();
        int maxRowSize;
        try
        {
            maxRowSize = delegate.getMaxRowSize();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxRowSize).append(")")))).toString());
        return maxRowSize;
    }

    public final boolean doesMaxRowSizeIncludeBlobs()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".doesMaxRowSizeIncludeBlobs()")))).toString());
        logger.enterCall();
        boolean doesMaxRowSizeIncludeBlobs;
        try
        {
            doesMaxRowSizeIncludeBlobs = delegate.doesMaxRowSizeIncludeBlobs();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(doesMaxRowSizeIncludeBlobs).append(")")))).toString());
        return doesMaxRowSizeIncludeBlobs;
    }

    /**
     * Statement length limit, forwarded and logged as a plain int.
     */
    public final int getMaxStatementLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxStatementLength()")))).toString());
        logger.enterCall();
        int maxStatementLength;
        try
        {
            maxStatementLength = delegate.getMaxStatementLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxStatementLength).append(")")))).toString());
        return maxStatementLength;
    }

    /**
     * The open-statement limit is whatever the delegate reports; this layer does not track how
     * many statements are open.
     */
    public final int getMaxStatements()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxStatements()")))).toString());
        logger.enterCall();
        int maxStatements;
        try
        {
            maxStatements = delegate.getMaxStatements();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxStatements).append(")")))).toString());
        return maxStatements;
    }

    /**
     * Table-name length limit, forwarded unchanged.
     */
    public final int getMaxTableNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxTableNameLength()")))).toString());
        logger.enterCall();
        int maxTableNameLength;
        try
        {
            maxTableNameLength = delegate.getMaxTableNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxTableNameLength).append(")")))).toString());
        return maxTableNameLength;
    }

    /**
     * Table count limit for a SELECT, forwarded unchanged.
     */
    public final int getMaxTablesInSelect()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxTablesInSelect()")))).toString());
        logger.enterCall();
        int maxTablesInSelect;
        try
        {
            maxTablesInSelect = delegate.getMaxTablesInSelect();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxTablesInSelect).append(")")))).toString());
        return maxTablesInSelect;
    }

    /**
     * User-name length limit, forwarded unchanged.
     */
    public final int getMaxUserNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getMaxUserNameLength()")))).toString());
        logger.enterCall();
        int maxUserNameLength;
        try
        {
            maxUserNameLength = delegate.getMaxUserNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(maxUserNameLength).append(")")))).toString());
        return maxUserNameLength;
    }

    /**
     * The isolation level is logged as its raw int, so a delegate default of
     * Connection.TRANSACTION_READ_COMMITTED appears as OK (2), not as the constant's name.
     */
    public final int getDefaultTransactionIsolation()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDefaultTransactionIsolation()")))).toString());
        logger.enterCall();
        int defaultTransactionIsolation;
        try
        {
            defaultTransactionIsolation = delegate.getDefaultTransactionIsolation();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(defaultTransactionIsolation).append(")")))).toString());
        return defaultTransactionIsolation;
    }

    /**
     * Reports the delegate's transaction support; the per-level check is
     * supportsTransactionIsolationLevel below.
     */
    public final boolean supportsTransactions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsTransactions()")))).toString());
        logger.enterCall();
        boolean supportsTransactions;
        try
        {
            supportsTransactions = delegate.supportsTransactions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsTransactions).append(")")))).toString());
        return supportsTransactions;
    }

    /**
     * The level is printed before the call, so asking about Connection.TRANSACTION_SERIALIZABLE
     * writes level = 8 and then the delegate's boolean; the value is passed on unchecked.
     */
    public final boolean supportsTransactionIsolationLevel(int level)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsTransactionIsolationLevel(int level)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("level = ")).append(level)))).toString());
        logger.enterCall();
        boolean supportsTransactionIsolationLevel;
        try
        {
            supportsTransactionIsolationLevel = delegate.supportsTransactionIsolationLevel(level);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsTransactionIsolationLevel).append(")")))).toString());
        return supportsTransactionIsolationLevel;
    }

    /**
     * The four DDL-and-transaction queries starting here are forwarded independently; the wrapper
     * does not enforce that their answers are consistent.
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsDataDefinitionAndDataManipulationTransactions()")))).toString());
        logger.enterCall();
        boolean supportsDataDefinitionAndDataManipulationTransactions;
        try
        {
            supportsDataDefinitionAndDataManipulationTransactions = delegate.supportsDataDefinitionAndDataManipulationTransactions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsDataDefinitionAndDataManipulationTransactions).append(")")))).toString());
        return supportsDataDefinitionAndDataManipulationTransactions;
    }

    public final boolean supportsDataManipulationTransactionsOnly()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsDataManipulationTransactionsOnly()")))).toString());
        logger.enterCall();
        boolean supportsDataManipulationTransactionsOnly;
        try
        {
            supportsDataManipulationTransactionsOnly = delegate.supportsDataManipulationTransactionsOnly();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsDataManipulationTransactionsOnly).append(")")))).toString());
        return supportsDataManipulationTransactionsOnly;
    }

    public final boolean dataDefinitionCausesTransactionCommit()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".dataDefinitionCausesTransactionCommit()")))).toString());
        logger.enterCall();
        boolean dataDefinitionCausesTransactionCommit;
        try
        {
            dataDefinitionCausesTransactionCommit = delegate.dataDefinitionCausesTransactionCommit();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(dataDefinitionCausesTransactionCommit).append(")")))).toString());
        return dataDefinitionCausesTransactionCommit;
    }

    public final boolean dataDefinitionIgnoredInTransactions()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".dataDefinitionIgnoredInTransactions()")))).toString());
        logger.enterCall();
        boolean dataDefinitionIgnoredInTransactions;
        try
        {
            dataDefinitionIgnoredInTransactions = delegate.dataDefinitionIgnoredInTransactions();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(dataDefinitionIgnoredInTransactions).append(")")))).toString());
        return dataDefinitionIgnoredInTransactions;
    }

    /**
     * First of the result-set wrappers. After the delegate returns, its ResultSet is wrapped by
     * SpyClassUtility.creator with this object's logger and SpyConnection, so the caller receives
     * the wrapper rather than the delegate's object.
     */
    public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)")))).toString());
        // A null catalog is printed as catalog = null, because StringBuffer.append(String) writes
        // null for a null reference; the argument is still passed to the delegate as null.
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("procedureNamePattern = ")).append(procedureNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            // The patterns go to the delegate exactly as received; no escaping or case folding of
            // catalog, schema or procedure name happens here.
            delegateResultSet = delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        // exitCall runs before the result is wrapped, so wrapping the ResultSet is outside the
        // delegated call's bracket in the trace.
        logger.exitCall();
        // Wrapping happens after the try, so an exception from createResultSet is not passed
        // through logger.sqlException and propagates as thrown.
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        // The OK line prints the wrapper's toString, not the delegate's, so the trace shows the id
        // of the wrapped result set that the caller will use.
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Four inputs are logged before the call; otherwise the same fetch, wrap and log sequence as
     * getProcedures.
     */
    public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("procedureNamePattern = ")).append(procedureNamePattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("columnNamePattern = ")).append(columnNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Same as getProcedures, with a String array of table types as the fourth argument.
     */
    public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[])
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("tableNamePattern = ")).append(tableNamePattern)))).toString());
        // The types array goes through the logger's stringArrayToString helper, because appending
        // an array directly would print only its type and identity hash instead of its elements.
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("types = ")).append(logger.stringArrayToString(types))))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * The no-argument getSchemas; the two-argument overload further down reaches the delegate
     * through a cast instead of the DatabaseMetaData interface.
     */
    public final ResultSet getSchemas()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSchemas()")))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getSchemas();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * No arguments, so the trace has only the header and the OK line showing the wrapper.
     */
    public final ResultSet getCatalogs()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getCatalogs()")))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getCatalogs();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Table types come back as a wrapped ResultSet, the same as the other listing methods.
     */
    public final ResultSet getTableTypes()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getTableTypes()")))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getTableTypes();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Logs four inputs, then fetches and wraps the delegate's column listing.
     */
    public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("tableNamePattern = ")).append(tableNamePattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("columnNamePattern = ")).append(columnNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Here schema and table are logged under those names, and only the column name is logged as a
     * pattern; all four go to the delegate as given.
     */
    public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("columnNamePattern = ")).append(columnNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Table privilege listing with three logged inputs, wrapped like the other listings.
     */
    public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("tableNamePattern = ")).append(tableNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * The int scope and boolean nullable are logged in their raw form, so
     * DatabaseMetaData.bestRowSession with nullable false prints scope = 2 and nullable = false.
     */
    public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("scope = ")).append(scope)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("nullable = ")).append(nullable)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Version-column listing for one table; the three inputs are logged, then the result is
     * wrapped.
     */
    public final ResultSet getVersionColumns(String catalog, String schema, String table)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getVersionColumns(String catalog, String schema, String table)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getVersionColumns(catalog, schema, table);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Logs the catalog, schema and table on separate lines before forwarding them to the
     * delegate's getPrimaryKeys.
     */
    public final ResultSet getPrimaryKeys(String catalog, String schema, String table)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getPrimaryKeys()")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getPrimaryKeys(catalog, schema, table);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * getImportedKeys and getExportedKeys after it share the same three inputs and wrap pattern;
     * each is its own delegate call.
     */
    public final ResultSet getImportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getImportedKeys(String catalog, String schema, String table)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getImportedKeys(catalog, schema, table);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    public final ResultSet getExportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getExportedKeys(String catalog, String schema, String table)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getExportedKeys(catalog, schema, table);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Six inputs are printed in argument order, the three primary-side values first and then the
     * three foreign-side values, so the trace matches the call's positional arguments.
     */
    public final ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("primaryCatalog = ")).append(primaryCatalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("primarySchema = ")).append(primarySchema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("primaryTable = ")).append(primaryTable)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("foreignCatalog = ")).append(foreignCatalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("foreignSchema = ")).append(foreignSchema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("foreignTable = ")).append(foreignTable)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getCrossReference(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Type information is returned as a wrapped ResultSet; with no arguments the trace shows only
     * the header and OK lines.
     */
    public final ResultSet getTypeInfo()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getTypeInfo()")))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getTypeInfo();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * The two booleans are printed as unique = true or false and approximate = true or false
     * before the delegate's getIndexInfo call.
     */
    public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schema = ")).append(schema)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("table = ")).append(table)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("unique = ")).append(unique)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("approximate = ")).append(approximate)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * The type code is logged as its raw int, so ResultSet.TYPE_SCROLL_INSENSITIVE prints type =
     * 1004; the delegate alone decides the answer.
     */
    public final boolean supportsResultSetType(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsResultSetType(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean supportsResultSetType;
        try
        {
            supportsResultSetType = delegate.supportsResultSetType(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsResultSetType).append(")")))).toString());
        return supportsResultSetType;
    }

    public final boolean supportsResultSetConcurrency(int type, int concurrency)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsResultSetConcurrency(int type)")))).toString());
        // Both codes are logged, so ResultSet.TYPE_FORWARD_ONLY with CONCUR_READ_ONLY prints type
        // = 1003 and concurrency = 1007.
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("concurrency = ")).append(concurrency)))).toString());
        logger.enterCall();
        boolean supportsResultSetConcurrency;
        try
        {
            supportsResultSetConcurrency = delegate.supportsResultSetConcurrency(type, concurrency);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsResultSetConcurrency).append(")")))).toString());
        return supportsResultSetConcurrency;
    }

    /**
     * The six visibility queries starting here each take a result set type code, log it, and
     * forward it to the matching delegate method.
     */
    public final boolean ownUpdatesAreVisible(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".ownUpdatesAreVisible(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean ownUpdatesAreVisible;
        try
        {
            ownUpdatesAreVisible = delegate.ownUpdatesAreVisible(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(ownUpdatesAreVisible).append(")")))).toString());
        return ownUpdatesAreVisible;
    }

    public final boolean ownDeletesAreVisible(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".ownDeletesAreVisible(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean ownDeletesAreVisible;
        try
        {
            ownDeletesAreVisible = delegate.ownDeletesAreVisible(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(ownDeletesAreVisible).append(")")))).toString());
        return ownDeletesAreVisible;
    }

    public final boolean ownInsertsAreVisible(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".ownInsertsAreVisible(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean ownInsertsAreVisible;
        try
        {
            ownInsertsAreVisible = delegate.ownInsertsAreVisible(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(ownInsertsAreVisible).append(")")))).toString());
        return ownInsertsAreVisible;
    }

    public final boolean othersUpdatesAreVisible(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".othersUpdatesAreVisible(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean othersUpdatesAreVisible;
        try
        {
            othersUpdatesAreVisible = delegate.othersUpdatesAreVisible(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(othersUpdatesAreVisible).append(")")))).toString());
        return othersUpdatesAreVisible;
    }

    public final boolean othersDeletesAreVisible(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".othersDeletesAreVisible(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean othersDeletesAreVisible;
        try
        {
            othersDeletesAreVisible = delegate.othersDeletesAreVisible(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(othersDeletesAreVisible).append(")")))).toString());
        return othersDeletesAreVisible;
    }

    public final boolean othersInsertsAreVisible(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".othersInsertsAreVisible(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean othersInsertsAreVisible;
        try
        {
            othersInsertsAreVisible = delegate.othersInsertsAreVisible(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(othersInsertsAreVisible).append(")")))).toString());
        return othersInsertsAreVisible;
    }

    /**
     * updatesAreDetected, deletesAreDetected and insertsAreDetected each log the type code and
     * forward one boolean from the delegate.
     */
    public final boolean updatesAreDetected(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".updatesAreDetected(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean updatesAreDetected;
        try
        {
            updatesAreDetected = delegate.updatesAreDetected(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(updatesAreDetected).append(")")))).toString());
        return updatesAreDetected;
    }

    public final boolean deletesAreDetected(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".deletesAreDetected(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean deletesAreDetected;
        try
        {
            deletesAreDetected = delegate.deletesAreDetected(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(deletesAreDetected).append(")")))).toString());
        return deletesAreDetected;
    }

    public final boolean insertsAreDetected(int type)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".insertsAreDetected(int type)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("type = ")).append(type)))).toString());
        logger.enterCall();
        boolean insertsAreDetected;
        try
        {
            insertsAreDetected = delegate.insertsAreDetected(type);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(insertsAreDetected).append(")")))).toString());
        return insertsAreDetected;
    }

    /**
     * Reports the delegate's batch-update support; the wrapper does not take part in batching.
     */
    public final boolean supportsBatchUpdates()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsBatchUpdates()")))).toString());
        logger.enterCall();
        boolean supportsBatchUpdates;
        try
        {
            supportsBatchUpdates = delegate.supportsBatchUpdates();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsBatchUpdates).append(")")))).toString());
        return supportsBatchUpdates;
    }

    /**
     * The same fetch-and-wrap sequence as getTables, but the types argument is an int array.
     */
    public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int types[])
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("typeNamePattern = ")).append(typeNamePattern)))).toString());
        // The int array is rendered through the logger's intArrayToString helper so the trace
        // shows its elements rather than the array's identity.
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("types = ")).append(logger.intArrayToString(types))))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * The only method here that never reaches the delegate: it returns the SpyConnection passed to
     * initialize. There is no enterCall or exitCall, since no delegated call takes place.
     */
    public final Connection getConnection()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getConnection()")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(connection).append(")")))).toString());
        // Returning the stored SpyConnection keeps callers on the logging wrapper instead of
        // handing them the delegate's own connection.
        return connection;
    }

    /**
     * Savepoint support forwarded from the delegate.
     */
    public final boolean supportsSavepoints()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsSavepoints()")))).toString());
        logger.enterCall();
        boolean supportsSavepoints;
        try
        {
            supportsSavepoints = delegate.supportsSavepoints();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsSavepoints).append(")")))).toString());
        return supportsSavepoints;
    }

    /**
     * Named-parameter support forwarded from the delegate, logged as OK (true) or OK (false).
     */
    public final boolean supportsNamedParameters()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsNamedParameters()")))).toString());
        logger.enterCall();
        boolean supportsNamedParameters;
        try
        {
            supportsNamedParameters = delegate.supportsNamedParameters();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsNamedParameters).append(")")))).toString());
        return supportsNamedParameters;
    }

    /**
     * Distinct from supportsMultipleResultSets above; this one is also a simple pass-through.
     */
    public final boolean supportsMultipleOpenResults()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsMultipleOpenResults()")))).toString());
        logger.enterCall();
        boolean supportsMultipleOpenResults;
        try
        {
            supportsMultipleOpenResults = delegate.supportsMultipleOpenResults();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsMultipleOpenResults).append(")")))).toString());
        return supportsMultipleOpenResults;
    }

    /**
     * Generated-key support forwarded; generatedKeyAlwaysReturned at the end of the class is a
     * separate query.
     */
    public final boolean supportsGetGeneratedKeys()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsGetGeneratedKeys()")))).toString());
        logger.enterCall();
        boolean supportsGetGeneratedKeys;
        try
        {
            supportsGetGeneratedKeys = delegate.supportsGetGeneratedKeys();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsGetGeneratedKeys).append(")")))).toString());
        return supportsGetGeneratedKeys;
    }

    /**
     * Fetches the delegate's super-type listing for the given patterns and wraps it with the
     * shared logger and connection.
     */
    public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("typeNamePattern = ")).append(typeNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Super-table listing, logged and wrapped in the same way as getSuperTypes.
     */
    public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSuperTables(String catalog, String schemaPattern, String tableNamePattern")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("tableNamePattern = ")).append(tableNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Four inputs are logged before the call; the attribute listing is wrapped like the other
     * result sets.
     */
    public final ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("typeNamePattern = ")).append(typeNamePattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("attributeNamePattern = ")).append(attributeNamePattern)))).toString());
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            delegateResultSet = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        return spyResultSet;
    }

    /**
     * Holdability codes are logged raw, so ResultSet.HOLD_CURSORS_OVER_COMMIT prints holdability =
     * 1 and CLOSE_CURSORS_AT_COMMIT prints holdability = 2.
     */
    public final boolean supportsResultSetHoldability(int holdability)
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsResultSetHoldability(int holdability)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("holdability = ")).append(holdability)))).toString());
        logger.enterCall();
        boolean supportsResultSetHoldability;
        try
        {
            supportsResultSetHoldability = delegate.supportsResultSetHoldability(holdability);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsResultSetHoldability).append(")")))).toString());
        return supportsResultSetHoldability;
    }

    /**
     * The default holdability is returned as the delegate's int and logged in decimal, using the
     * same codes as above.
     */
    public final int getResultSetHoldability()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getResultSetHoldability()")))).toString());
        logger.enterCall();
        int resultSetHoldability;
        try
        {
            resultSetHoldability = delegate.getResultSetHoldability();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(resultSetHoldability).append(")")))).toString());
        return resultSetHoldability;
    }

    /**
     * Numeric database version; the string form comes from getDatabaseProductVersion, which is a
     * separate delegate call.
     */
    public final int getDatabaseMajorVersion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDatabaseMajorVersion()")))).toString());
        logger.enterCall();
        int databaseMajorVersion;
        try
        {
            databaseMajorVersion = delegate.getDatabaseMajorVersion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(databaseMajorVersion).append(")")))).toString());
        return databaseMajorVersion;
    }

    /**
     * Minor part of the database version, fetched on its own delegate call.
     */
    public final int getDatabaseMinorVersion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getDatabaseMinorVersion()")))).toString());
        logger.enterCall();
        int databaseMinorVersion;
        try
        {
            databaseMinorVersion = delegate.getDatabaseMinorVersion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(databaseMinorVersion).append(")")))).toString());
        return databaseMinorVersion;
    }

    /**
     * The JDBC version pair reported here is the delegate's answer; the wrapper does not
     * substitute its own level.
     */
    public final int getJDBCMajorVersion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getJDBCMajorVersion()")))).toString());
        logger.enterCall();
        int jdbcMajorVersion;
        try
        {
            jdbcMajorVersion = delegate.getJDBCMajorVersion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(jdbcMajorVersion).append(")")))).toString());
        return jdbcMajorVersion;
    }

    public final int getJDBCMinorVersion()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getJDBCMinorVersion()")))).toString());
        logger.enterCall();
        int jdbcMinorVersion;
        try
        {
            jdbcMinorVersion = delegate.getJDBCMinorVersion();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(jdbcMinorVersion).append(")")))).toString());
        return jdbcMinorVersion;
    }

    /**
     * The state type is logged as its raw int, so DatabaseMetaData.sqlStateXOpen shows as OK (1)
     * and sqlStateSQL as OK (2).
     */
    public final int getSQLStateType()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSQLStateType()")))).toString());
        logger.enterCall();
        int sqlStateType;
        try
        {
            sqlStateType = delegate.getSQLStateType();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(sqlStateType).append(")")))).toString());
        return sqlStateType;
    }

    /**
     * Forwards whether LOB updates work on a copy; the wrapper keeps no LOB state.
     */
    public final boolean locatorsUpdateCopy()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".locatorsUpdateCopy()")))).toString());
        logger.enterCall();
        boolean locatorsUpdateCopy;
        try
        {
            locatorsUpdateCopy = delegate.locatorsUpdateCopy();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(locatorsUpdateCopy).append(")")))).toString());
        return locatorsUpdateCopy;
    }

    /**
     * Unlike the methods above, this one is not final, so a subclass may replace it; the body
     * still follows the same logging sequence.
     */
    public boolean supportsStatementPooling()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsStatementPooling()")))).toString());
        logger.enterCall();
        boolean supportsStatementPooling;
        try
        {
            supportsStatementPooling = delegate.supportsStatementPooling();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsStatementPooling).append(")")))).toString());
        return supportsStatementPooling;
    }

    /**
     * First of the Ext length getters. The delegate is cast to ExtDatabaseMetaData inside the try,
     * so a delegate that does not implement that interface raises a ClassCastException that goes
     * through the same exitCall and sqlException path as a delegate failure.
     */
    public int getClientActionLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientActionLength()")))).toString());
        logger.enterCall();
        int clientActionLength;
        try
        {
            // The cast is repeated on every call; nothing records whether the delegate implements
            // the extension interface.
            clientActionLength = ((ExtDatabaseMetaData)delegate).getClientActionLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientActionLength).append(")")))).toString());
        return clientActionLength;
    }

    /**
     * Same cast-and-forward shape as getClientActionLength, for the client ID length.
     */
    public int getClientIDLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientIDLength()")))).toString());
        logger.enterCall();
        int clientIDLength;
        try
        {
            clientIDLength = ((ExtDatabaseMetaData)delegate).getClientIDLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientIDLength).append(")")))).toString());
        return clientIDLength;
    }

    /**
     * Client module length, reached through the same ExtDatabaseMetaData cast.
     */
    public int getClientModuleLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientModuleLength()")))).toString());
        logger.enterCall();
        int clientModuleLength;
        try
        {
            clientModuleLength = ((ExtDatabaseMetaData)delegate).getClientModuleLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientModuleLength).append(")")))).toString());
        return clientModuleLength;
    }

    /**
     * Client program ID length, reached through the same ExtDatabaseMetaData cast.
     */
    public int getClientProgramIDLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientProgramIDLength()")))).toString());
        logger.enterCall();
        int clientProgramIDLength;
        try
        {
            clientProgramIDLength = ((ExtDatabaseMetaData)delegate).getClientProgramIDLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientProgramIDLength).append(")")))).toString());
        return clientProgramIDLength;
    }

    /**
     * Application-name length from the extension interface, logged as a plain int.
     */
    public int getClientApplicationNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientApplicationNameLength()")))).toString());
        logger.enterCall();
        int clientApplicationNameLength;
        try
        {
            clientApplicationNameLength = ((ExtDatabaseMetaData)delegate).getClientApplicationNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientApplicationNameLength).append(")")))).toString());
        return clientApplicationNameLength;
    }

    /**
     * Host-name length from the extension interface, logged as a plain int.
     */
    public int getClientHostNameLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientHostNameLength()")))).toString());
        logger.enterCall();
        int clientHostNameLength;
        try
        {
            clientHostNameLength = ((ExtDatabaseMetaData)delegate).getClientHostNameLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientHostNameLength).append(")")))).toString());
        return clientHostNameLength;
    }

    /**
     * User length from the extension interface, logged as a plain int.
     */
    public int getClientUserLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientUserLength()")))).toString());
        logger.enterCall();
        int clientUserLength;
        try
        {
            clientUserLength = ((ExtDatabaseMetaData)delegate).getClientUserLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientUserLength).append(")")))).toString());
        return clientUserLength;
    }

    /**
     * Last of the Ext getters; a cast failure here is reported through logger.sqlException like
     * any delegate error.
     */
    public int getClientAccountingInfoLength()
        throws SQLException
    {
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientAccountingInfoLength()")))).toString());
        logger.enterCall();
        int clientAccountingInfoLength;
        try
        {
            clientAccountingInfoLength = ((ExtDatabaseMetaData)delegate).getClientAccountingInfoLength();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(clientAccountingInfoLength).append(")")))).toString());
        return clientAccountingInfoLength;
    }
    
    /**
     * Selects the delegate's implementation by runtime type: MetaDataWrapper first, otherwise
     * BaseDatabaseMetaData. The ResultSet is returned as the delegate produced it, without passing
     * through SpyClassUtility.creator as the other listing methods do.
     */
    public ResultSet getClientInfoProperties() throws SQLException
    {
        ResultSet delegateResultSet;
        logger.println((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getClientInfoProperties()")))).toString()));
        logger.enterCall();
        try
        {
	        // The instanceof test comes first, so a delegate that is a MetaDataWrapper always
	        // takes this branch even if it is also a BaseDatabaseMetaData.
	        if (delegate instanceof MetaDataWrapper) {

		        delegateResultSet = ((MetaDataWrapper) delegate).getClientInfoProperties();
	        }
	        else {
		        // The cast sits inside the try, so a delegate of neither type ends in a
		        // ClassCastException that is converted by logger.sqlException after exitCall.
		        delegateResultSet = ((BaseDatabaseMetaData) delegate).getClientInfoProperties();
	        }
        }
        catch(Throwable throwable)
        {
            logger.exitCall();

            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // Because no wrapper is made here, the OK line shows the delegate's own ResultSet
        // toString.
        logger.println((new StringBuffer((new StringBuffer("OK (")).append(delegateResultSet).append(")").toString())).toString());

        return delegateResultSet;
    }


    /**
     * Final, so every subclass identifies itself in the trace the same way; the text depends only
     * on instanceId.
     */
    public final String toString()
    {
        // For instance 7 this returns DatabaseMetaData[7], the prefix that starts every header
        // line written by the methods above.
        return new StringBuffer("DatabaseMetaData[").append(instanceId).append("]").toString();
    }

    /**
     * Same two-way dispatch as getClientInfoProperties, returning a boolean that is logged in the
     * usual OK line.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        logger.println((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".autoCommitFailureClosesAllResultSets()")))).toString()));
        logger.enterCall();
        boolean autoCommitFailureClosesAllResultSets;
        try
        {
	        // The MetaDataWrapper check precedes the BaseDatabaseMetaData cast, so the order of
	        // these branches decides which implementation answers.
	        if (delegate instanceof MetaDataWrapper) {
		        autoCommitFailureClosesAllResultSets = (
			        (MetaDataWrapper) delegate).autoCommitFailureClosesAllResultSets();
	        }
	        else {
		        autoCommitFailureClosesAllResultSets = (
			        (BaseDatabaseMetaData) delegate).autoCommitFailureClosesAllResultSets();
	        }
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(autoCommitFailureClosesAllResultSets).append(")")))).toString()));

        return autoCommitFailureClosesAllResultSets;
    }

    /**
     * Reaches the delegate through the MetaDataWrapper or BaseDatabaseMetaData cast, then wraps
     * the result with the shared logger and connection like the standard listing methods.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        ResultSet delegateResultSet;
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getFunctions(String catalog, String schemaPattern, String functionNamePattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("functionNamePattern = ")).append(functionNamePattern)))).toString());
        logger.enterCall();
        try
        {
        	// Branch selection happens inside the try, so a failing cast and a failing delegate
        	// call take the same exitCall and conversion path.
        	if (delegate instanceof MetaDataWrapper) {
	        
        		delegateResultSet = ((MetaDataWrapper) delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
        	}
            else {
        	
        		delegateResultSet = ((BaseDatabaseMetaData) delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
            }
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // Unlike getClientInfoProperties, this result is wrapped, so the caller and the OK line
        // both see the SpyClassUtility.creator product.
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        
        return spyResultSet;
    }

    /**
     * Same dispatch and wrapping as getFunctions, with a column-name pattern as the fourth logged
     * input.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {

        ResultSet delegateResultSet;
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("functionNamePattern = ")).append(functionNamePattern)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("columnNamePattern = ")).append(columnNamePattern)))).toString());
        logger.enterCall();
        try
        {
        	if (delegate instanceof MetaDataWrapper) {
	     
        		delegateResultSet = ((MetaDataWrapper) delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
        	}
            else {
        	
        		delegateResultSet = ((BaseDatabaseMetaData) delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            }
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        
        return spyResultSet;
    }

    /**
     * Two-argument overload of getSchemas; it reaches the delegate through the MetaDataWrapper or
     * BaseDatabaseMetaData cast and wraps the result, while the no-argument form calls the
     * interface method directly.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        ResultSet delegateResultSet;
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".getSchemas(String catalog, String schemaPattern)")))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("catalog = ")).append(catalog)))).toString());
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("schemaPattern = ")).append(schemaPattern)))).toString());
        logger.enterCall();
        try
        {
        	if (delegate instanceof MetaDataWrapper) {
	     
        		delegateResultSet = ((MetaDataWrapper) delegate).getSchemas(catalog, schemaPattern);
        	}
            else {
        	
        		delegateResultSet = ((BaseDatabaseMetaData) delegate).getSchemas(catalog, schemaPattern);
            }
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println(new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(spyResultSet).append(")")))).toString());
        
        return spyResultSet;
    }

    /**
     * Boolean query dispatched by delegate type like autoCommitFailureClosesAllResultSets; the
     * answer is logged and returned unchanged.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        logger.println((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("\n")).append(this).append(".supportsStoredFunctionsUsingCallSyntax()")))).toString()));
        logger.enterCall();
        boolean supportsStoredFunctionsUsingCallSyntax;
        try
        {
        	if (delegate instanceof MetaDataWrapper) {
	          
        		supportsStoredFunctionsUsingCallSyntax = ((MetaDataWrapper) delegate).supportsStoredFunctionsUsingCallSyntax();
        	}
            else {
        		supportsStoredFunctionsUsingCallSyntax = ((BaseDatabaseMetaData) delegate).supportsStoredFunctionsUsingCallSyntax();
            }
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println((new StringBuffer(String.valueOf(String.valueOf((new StringBuffer("OK (")).append(supportsStoredFunctionsUsingCallSyntax).append(")")))).toString()));
        
        return supportsStoredFunctionsUsingCallSyntax;
    }


    private static String footprint = "$Revision: #2 $";
    /**
     * The wrapped metadata; protected so subclasses can reach it directly. Set only by initialize
     * and null until then.
     */
    protected DatabaseMetaData delegate;
    /**
     * Shared trace sink; every method writes through it and brackets its delegated call with
     * enterCall and exitCall. It is also handed to each result-set wrapper, so those traces go to
     * the same logger.
     */
    protected SpyLogger logger;
    /**
     * The owning SpyConnection; used only to build result-set wrappers and as the return value of
     * getConnection, never passed to the delegate.
     */
    private SpyConnection connection;
    /**
     * Per-object number from instanceCount, shown by toString; 0 until initialize runs.
     */
    private int instanceId;
    /**
     * Class-wide counter behind instanceId; it only grows, so numbers are not reused when
     * instances are discarded.
     */
    private static int instanceCount = 0;

    /**
     * Same fetch-wrap-log sequence as getColumns, written with string concatenation; the trace
     * text has the same shape as in the StringBuffer-based methods.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
        throws SQLException
    {
        // Concatenation calls this object's toString, so the header starts with
        // DatabaseMetaData[n] exactly as the other methods' headers do.
        logger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        ResultSet delegateResultSet;
        try
        {
            // Called through the DatabaseMetaData interface directly, without the casts used by
            // getFunctions and getSchemas(String, String).
            delegateResultSet = delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        ResultSet spyResultSet = SpyClassUtility.creator.createResultSet(delegateResultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
     * Final query of the class; a plain pass-through using concatenated log strings, with the
     * usual enterCall and exitCall pairing on both paths.
     */
    public boolean generatedKeyAlwaysReturned()
        throws SQLException
    {
        logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
        logger.enterCall();
        boolean generatedKeyAlwaysReturned;
        try
        {
            // The delegate's boolean is returned unchanged and printed as OK (true) or OK (false)
            // after exitCall.
            generatedKeyAlwaysReturned = delegate.generatedKeyAlwaysReturned();
        }
        catch(Throwable throwable)
        {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + generatedKeyAlwaysReturned + ")");
        return generatedKeyAlwaysReturned;
    }
}
