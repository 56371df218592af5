/*
 * Wraps a ParameterMetaData so that each call is written to a SpyLogger and then forwarded to the
 * real object. Every query follows the same order: log the call and its argument, enterCall, call
 * the delegate, exitCall on both the success and the failure path, then log the result as OK
 * (value). A Throwable from the delegate is converted by the logger's sqlException and thrown.
 * Instances are numbered from a counter shared by the whole class, and toString puts that number
 * at the start of every log line.
 */
package macromedia.jdbcspydb2;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * Wrapper around ParameterMetaData.
 */
public abstract class SpyParameterMetaData implements ParameterMetaData {
 
    private static String footprint = "$Revision: #1 $";

    //------------------------------------------------------------
    // Private Variables
    //------------------------------------------------------------
    private SpyLogger logger;
    private ParameterMetaData delegate;
    private int id;
    /**
     * Shared by all instances and pre-incremented in bindDelegate, so the first bound wrapper gets
     * id 1 and the next 2; a wrapper bound a second time takes a new id.
     */
    private static int nextId = 0;

    //------------------------------------------------------------
    // Public Constructors
    //------------------------------------------------------------
    
    /** Must call bindDelegate() afterwards. */
    public SpyParameterMetaData() {        
    }

    public SpyParameterMetaData(ParameterMetaData realMetaData,
            SpyLogger logger) {
        bindDelegate(realMetaData, logger);
            }

    //------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------
    public void bindDelegate(ParameterMetaData realMetaData,
            SpyLogger logger) {
        // Until this runs, logger and delegate are null and each query method fails with
        // NullPointerException at its first logging call.
        this.delegate = realMetaData;
        this.logger = logger;
        id = ++nextId;
    }

    public final int getParameterCount() throws SQLException {
        // The leading newline separates calls in the log; the line reads like
        // ParameterMetaData[1].getParameterCount().
        logger.println("\n" + this + ".getParameterCount()");
        logger.enterCall();
        int rv;

        try {

            rv = delegate.getParameterCount();
        }
        catch (Throwable e) {
            // exitCall runs before the exception is built, so every enterCall is matched by an
            // exitCall even when the delegate fails.
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        
        // Reached only on success; a statement with three parameter markers would log OK (3).
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final int isNullable(int param) throws SQLException {
        logger.println("\n" + this + ".isNullable(int param)");
        // The argument goes on its own line before the delegate call, so it is recorded even when
        // the delegate rejects it.
        logger.println("param = " + param);

        logger.enterCall();
        int rv;

        try {

            rv = delegate.isNullable(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final boolean isSigned(int param) throws SQLException {
        logger.println("\n" + this + ".isSigned(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        boolean rv;

        try {

            rv = delegate.isSigned(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final int getPrecision(int param) throws SQLException {
        logger.println("\n" + this + ".getPrecision(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        int rv;

        try {

            rv = delegate.getPrecision(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final int getScale(int param) throws SQLException {
        logger.println("\n" + this + ".getScale(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        int rv;

        try {

            rv = delegate.getScale(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final int getParameterType(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterType(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        int rv;

        try {

            rv = delegate.getParameterType(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final String getParameterTypeName(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterTypeName(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        String rv;

        try {

            rv = delegate.getParameterTypeName(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final String getParameterClassName(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterClassName(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        String rv;

        try {

            rv = delegate.getParameterClassName(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    public final int getParameterMode(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterMode(int param)");
        logger.println("param = " + param);

        logger.enterCall();
        int rv;

        try {

            rv = delegate.getParameterMode(param);
        }
        catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }

        logger.exitCall();
        logger.println("OK (" + rv + ")");
        return (rv);
    }

    /**
     * Gives the prefix of every log line this wrapper writes, e.g. ParameterMetaData[2].
     */
    public final String toString() {
        return "ParameterMetaData[" + id + "]";
    }
}
