/*
 * Logging wrapper around a ParameterMetaData: each method prints a call header and its argument,
 * calls the delegate between beginCall and endCall, then prints "OK (result)". Failures go through
 * SpyLogger.sqlException, which logs them and either returns the SQLException to throw or throws
 * runtime failures itself. Each instance takes the next number from a shared static counter, and
 * toString puts it into every log line, for example ParameterMetaData[3].getScale(int param). The
 * no-argument constructor leaves delegate and logger null, so initialize must run before any other
 * method.
 */
package macromedia.jdbcspymysql;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public abstract class SpyParameterMetaData implements ParameterMetaData
{
    private static String footprint = "$Revision: #1 $";
    private SpyLogger logger;
    private ParameterMetaData delegate;
    private int instanceNumber;
    /**
     * Shared by all instances; the first initialized wrapper gets 1.
     */
    private static int instanceCount = 0;
    
    public SpyParameterMetaData() {
    }
    
    public SpyParameterMetaData(final ParameterMetaData delegate, final SpyLogger logger) {
        this.initialize(delegate, logger);
    }
    
    /**
     * Calling it again rebinds the wrapper and draws a new instance number.
     */
    public void initialize(final ParameterMetaData delegate, final SpyLogger logger) {
        this.delegate = delegate;
        this.logger = logger;
        this.instanceNumber = ++SpyParameterMetaData.instanceCount;
    }
    
    public final int getParameterCount() throws SQLException {
        // The leading newline makes println start each call record after a blank line.
        this.logger.println("\n" + this + ".getParameterCount()");
        this.logger.beginCall();
        int r;
        try {
            r = this.delegate.getParameterCount();
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        // Logged after endCall; a count of 2, for example, prints OK (2).
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final int isNullable(final int param) throws SQLException {
        this.logger.println("\n" + this + ".isNullable(int param)");
        // The argument is logged before the call, so it appears even when the delegate fails.
        this.logger.println("param = " + param);
        this.logger.beginCall();
        int r;
        try {
            r = this.delegate.isNullable(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final boolean isSigned(final int param) throws SQLException {
        this.logger.println("\n" + this + ".isSigned(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        boolean r;
        try {
            r = this.delegate.isSigned(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final int getPrecision(final int param) throws SQLException {
        this.logger.println("\n" + this + ".getPrecision(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        int r;
        try {
            r = this.delegate.getPrecision(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final int getScale(final int param) throws SQLException {
        this.logger.println("\n" + this + ".getScale(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        int r;
        try {
            r = this.delegate.getScale(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final int getParameterType(final int param) throws SQLException {
        this.logger.println("\n" + this + ".getParameterType(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        int r;
        try {
            r = this.delegate.getParameterType(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final String getParameterTypeName(final int param) throws SQLException {
        this.logger.println("\n" + this + ".getParameterTypeName(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        String r;
        try {
            r = this.delegate.getParameterTypeName(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        // A null type name prints as OK (null).
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final String getParameterClassName(final int param) throws SQLException {
        this.logger.println("\n" + this + ".getParameterClassName(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        String r;
        try {
            r = this.delegate.getParameterClassName(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    public final int getParameterMode(final int param) throws SQLException {
        this.logger.println("\n" + this + ".getParameterMode(int param)");
        this.logger.println("param = " + param);
        this.logger.beginCall();
        int r;
        try {
            r = this.delegate.getParameterMode(param);
        }
        catch (Throwable ex) {
            this.logger.endCall();
            throw this.logger.sqlException(ex);
        }
        this.logger.endCall();
        this.logger.println("OK (" + r + ")");
        return r;
    }
    
    /**
     * Identity used in every header line; it stays fixed for the wrapper's lifetime unless
     * initialize runs again.
     */
    public final String toString() {
        return "ParameterMetaData[" + this.instanceNumber + "]";
    }
}
