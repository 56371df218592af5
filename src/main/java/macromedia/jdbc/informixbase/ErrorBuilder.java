/*
 * Turns driver message numbers and caught exceptions into java.sql.SQLException objects. Message
 * text comes from a BaseMessages lookup. When vendor codes are enabled, the message number (or a
 * DriverException's error number) also becomes the vendor code, and SQLSTATE defaults to HY000
 * when none is given. Every builder path ends in the private buildException pair. That pair closes
 * the connection state on any class-08 SQLSTATE, then either returns a DeferredSqlException or
 * calls the overridable createException. An initialize method must run, directly or through a
 * constructor, before any message is built. setConnection only takes effect when called after it,
 * because initialize clears the connection.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.Properties;

import macromedia.informixutil.DriverException;
import macromedia.informixutil.PropertiesLoader;

public class ErrorBuilder implements macromedia.informixutil.ErrorHandler {
    /**
     * When true, buildException returns DeferredSqlException objects without calling
     * createException, so subclass overrides of createException are bypassed.
     */
    protected boolean deferred;
    protected BaseMessages messages;
    /**
     * Drives the builders that choose their own vendor code: when true they pass the message
     * number as the vendor code. The newSqlException overload that takes an explicit vendorcode
     * ignores this flag.
     */
    private boolean vendorCodeEnabled = false;
    /**
     * Connection whose state buildException closes on class-08 errors. It stays null, and that
     * closing step is skipped, until setConnection is called after initialize.
     */
    private BaseConnection connection;
    /**
     * Message text of DriverException 1046, built on the first IOException translation and then
     * shared by every instance. An IOException carrying exactly this text counts as unrecoverable.
     */
    private static String ioErrorMessage = null;

    /**
     * Leaves messages null, so one of the initialize methods must be called before any builder
     * method is used.
     */
    public ErrorBuilder()
    {
    }

    public ErrorBuilder(BaseMessages baseMessages, boolean vendorCode)
        throws SQLException
    {
        initialize(baseMessages, vendorCode);
    }

    public ErrorBuilder(String driverType)
        throws SQLException
    {
        initialize(driverType);
    }

    public final BaseMessages getMessages()
    {
        return messages;
    }

    public final boolean isVendorCodeEnabled()
    {
        return vendorCodeEnabled;
    }

    public void initialize(BaseMessages baseMessages, boolean vendorCode)
        throws SQLException
    {
        deferred = false;
        connection = null;
        messages = baseMessages;
        vendorCodeEnabled = vendorCode;
    }

    public void initialize(String driverType)
        throws SQLException
    {
        deferred = false;
        connection = null;
        // Messages must be set before loadVendorCodeFlag runs, because a DriverException there is
        // turned into an SQLException through translateException, which formats text with
        // messages.
        messages = new BaseMessages(driverType);
        vendorCodeEnabled = loadVendorCodeFlag(driverType);
    }

    public final void setConnection(BaseConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Builds the exception for message exc and links it with an existing chain: chain 0 puts it
     * first and chain 1 appends it. With a null chainingproperty the new exception is returned
     * alone. For example, wrapException(prior, 0, 6024, "22018") returns the new 22018 exception,
     * whose next exception is prior.
     */
    public SQLException wrapException(SQLException chainingproperty, int chain, int exc, String sqlstate)
    {
        String message = messages.getMessage(exc, null, false);
        SQLException except;
        if(vendorCodeEnabled)
            except = buildException(exc, message, sqlstate, exc);
        else
            except = buildException(exc, message, sqlstate);
        return chainException(chainingproperty, except, chain);
    }

    public SQLException wrapException(SQLException chainingproperty, int exc, String sqlstate)
    {
        return wrapException(chainingproperty, 0, exc, sqlstate);
    }

    /**
     * Same as the four-argument overload, but with the general SQLSTATE HY000.
     */
    public SQLException wrapException(SQLException chainingproperty, int chain, int exc)
    {
        String message = messages.getMessage(exc, null, false);
        SQLException except;
        if(vendorCodeEnabled)
            except = buildException(exc, message, "HY000", exc);
        else
            except = buildException(exc, message, "HY000");
        return chainException(chainingproperty, except, chain);
    }

    public SQLException wrapException(SQLException chainingproperty, int sqle)
    {
        return wrapException(chainingproperty, 0, sqle);
    }

    /**
     * Uses vendorcode exactly as given, whatever vendorCodeEnabled holds. It is also the only
     * builder that passes true as the last getMessage argument.
     */
    public SQLException newSqlException(int exc, String keys[], String sqlstate, int vendorcode)
    {
        return buildException(exc, messages.getMessage(exc, keys, true), sqlstate, vendorcode);
    }

    public SQLException newSqlException(int exc, String keys[], String sqlstate)
    {
        String message = messages.getMessage(exc, keys, false);
        SQLException except;
        if(vendorCodeEnabled)
            except = buildException(exc, message, sqlstate, exc);
        else
            except = buildException(exc, message, sqlstate);
        return except;
    }

    public SQLException newSqlException(int exc, String sqlstate)
    {
        String message = messages.getMessage(exc, null, false);
        SQLException except;
        if(vendorCodeEnabled)
            except = buildException(exc, message, sqlstate, exc);
        else
            except = buildException(exc, message, sqlstate);
        return except;
    }

    public SQLException newSqlException(int exc, String keys[])
    {
        String message = messages.getMessage(exc, keys, false);
        SQLException except;
        if(vendorCodeEnabled)
            except = buildException(exc, message, "HY000", exc);
        else
            except = buildException(exc, message, "HY000");
        return except;
    }

    /**
     * Simplest form: no substitution keys, SQLSTATE HY000, and vendor code exc only when enabled.
     */
    public SQLException newSqlException(int exc)
    {
        String message = messages.getMessage(exc, null, false);
        SQLException except;
        if(vendorCodeEnabled)
            except = buildException(exc, message, "HY000", exc);
        else
            except = buildException(exc, message, "HY000");
        return except;
    }

    /**
     * Checks happen in a fixed order. DriverException numbers 1018, 1050, 1001 and 1029 are tested
     * first, then the unrecoverable flag, and last a generic HY000 carrying the exception's own
     * message. For example, a recoverable DriverException 1018 becomes an 08S01 exception through
     * the two-argument overload, which also closes the connection state through buildException.
     */
    public SQLException translateException(Exception exception)
    {
        boolean unrecoverable = false;
        int errorNumber = -1;
        boolean wasDevException = false;

        if(exception instanceof macromedia.informixutil.DriverException)
        {
            wasDevException = true;
            errorNumber = ((macromedia.informixutil.DriverException)exception).getErrorNumber();
            unrecoverable = ((macromedia.informixutil.DriverException)exception).isUnrecoverable();
        }
        
        // An IOException keeps errorNumber -1, so only a message matching the cached 1046 text can
        // mark it unrecoverable and give 08S01. Any other IOException falls through to HY000.
        if (exception instanceof java.io.IOException)
        {
            if (ioErrorMessage == null)
            {
               macromedia.informixutil.DriverException devC = new macromedia.informixutil.DriverException(1046, "");
               ioErrorMessage = devC.getMessage();           
            }
            
            unrecoverable = exception.getMessage() != null && exception.getMessage().equals(ioErrorMessage);
        }
       
        if(errorNumber == 1018)
            return translateException(exception, "08S01");
        // Returns two chained exceptions: 6191 with 08S01 first, and 6192 with HYT00 as its next
        // exception. Building the 08S01 one closes the connection state.
        if(errorNumber == 1050)
        {
            SQLException second = newSqlException(6192, "HYT00");
            SQLException first = newSqlException(6191, "08S01");
            first.setNextException(second);
            return first;
        }
        if(errorNumber == 1001)
            return translateException(exception, "08006");
        // Returned directly, bypassing buildException, so no connection closing or createException
        // call happens for this number.
        if (errorNumber == 1029)
        {
            return new DeferredSqlException("SOCKETTIMEOUT");
        }
        if(unrecoverable)
            return translateException(exception, "08S01");
        // The DriverException's error number becomes the vendor code, while -1 goes in as the
        // message number. createException overrides therefore see exc -1.
        if(wasDevException && vendorCodeEnabled)
            return buildException(-1, messages.formatMessage(exception.getMessage(), null, false), "HY000", ((macromedia.informixutil.DriverException)exception).getErrorNumber());
        else
            return buildException(-1, messages.formatMessage(exception.getMessage(), null, false), "HY000");
    }

    /**
     * Like the one-argument form but uses the given sqlstate. Only 1029 is special-cased, and an
     * unrecoverable DriverException replaces sqlstate with 08S01.
     */
    public SQLException translateException(Exception exception, String sqlstate)
    {
        boolean unrecoverable = false;
        int errorNumber = -1;
        boolean wasDevException = false;

        if(exception instanceof macromedia.informixutil.DriverException)
        {
            wasDevException = true;
            errorNumber = ((macromedia.informixutil.DriverException)exception).getErrorNumber();
            unrecoverable = ((macromedia.informixutil.DriverException)exception).isUnrecoverable();
        }
        
        if (errorNumber == 1029)
        {
            return new DeferredSqlException("SOCKETTIMEOUT");
        }
                
        if(unrecoverable)
            return buildException(-1, messages.formatMessage(exception.getMessage(), null, false), "08S01");
        
        if(wasDevException && vendorCodeEnabled)
            return buildException(-1, messages.formatMessage(exception.getMessage(), null, false), sqlstate, ((macromedia.informixutil.DriverException)exception).getErrorNumber());
        else
            return buildException(-1, messages.formatMessage(exception.getMessage(), null, false), sqlstate);
    }

    /**
     * Applies to every exception this instance builds afterwards through buildException, including
     * those produced by translateException.
     */
    public void setDeferred(boolean deferred)
    {
        this.deferred = deferred;
    }

    // chain 0 puts the new exception in front of the existing one; 1 appends it behind.
    private final SQLException chainException(SQLException chainingproperty, SQLException sqle, int chain)
    {
        if(chainingproperty != null)
            if(chain == 0)
            {
                sqle.setNextException(chainingproperty);
            } else
            {
                macromedia.informixutil.Assert.check("Bad chain value specified", chain == 1);
                chainingproperty.setNextException(sqle);
                sqle = chainingproperty;
            }
        return sqle;
    }

    private final SQLException buildException(int exc, String trans, String sqlstate, int vendorCode)
    {
        // SQLSTATE class 08 is a connection error: move the connection state to 1 and close it if it was not there yet.
        if(connection != null && sqlstate.startsWith("08"))
        {
            ConnectionState cs = connection.implConnection;
            if(cs != null)
            {
                // needClose is read before setState, so close runs only when the state was not
                // already 1. Close failures are swallowed so the error being built is still
                // returned.
                boolean needClose = cs.status != 1;
                cs.setState(1);
                if(needClose)
                    try
                    {
                        cs.close();
                    }
                    catch(Exception _ex) { }
            }
        }
        return deferred ? new DeferredSqlException(trans, sqlstate, vendorCode) : createException(exc, trans, sqlstate, vendorCode);
    }

    private final SQLException buildException(int exc, String trans, String sqlstate)
    {
        // Same connection handling as the four-argument form, for exceptions built without a
        // vendor code.
        if(connection != null && sqlstate.startsWith("08"))
        {
            ConnectionState cs = connection.implConnection;
            if(cs != null)
            {
                boolean needClose = cs.status != 1;
                cs.setState(1);
                if(needClose)
                    try
                    {
                        cs.close();
                    }
                    catch(Exception _ex) { }
            }
        }
        return deferred ? new DeferredSqlException(trans, sqlstate) : createException(exc, trans, sqlstate);
    }

    /**
     * Goes through newSqlException and buildException, which call the three- or four-argument
     * createException again. Subclasses such as TypedErrorBuilder choose the exception class
     * there.
     */
    public SQLException createException(int exc)
    {
        return newSqlException(exc);
    }

    public SQLException createException(int exc, String keys[])
    {
        return newSqlException(exc, keys);
    }

    /**
     * Hook that buildException calls for non-deferred exceptions. It receives the message number
     * exc, which this base version ignores.
     */
    public SQLException createException(int exc, String trans, String sqlstate)
    {
        return new SQLException(trans, sqlstate);
    }

    public SQLException createException(int exc, String trans, String sqlstate, int vendorCode)
    {
        return new SQLException(trans, sqlstate, vendorCode);
    }


    /**
     * For example, driverType "Informix" loads macromedia.jdbc.informix.InformixDriver and reads
     * informix.properties. Only "true", in any case, enables vendor codes; a missing class or
     * property gives false.
     */
    private final boolean loadVendorCodeFlag(String driverType)
        throws SQLException
    {
        String driverPackage = driverType.toLowerCase();
        try
        {
            Class driverClass = Class.forName("macromedia.jdbc." + driverPackage + '.' + driverType + "Driver");
            PropertiesLoader pl = new PropertiesLoader(driverClass, driverPackage + ".properties");
            Properties driverProps = pl.loadProperties();
            String returnVendorCode = driverProps.getProperty("returnVendorCode", "false");
            if(returnVendorCode.equalsIgnoreCase("true"))
                return true;
        }
        catch(DriverException dexc)
        {
            // Only a properties-loading DriverException propagates. A missing driver class falls
            // back to false in the next handler.
            throw translateException(dexc);
        }
        catch(ClassNotFoundException _ex)
        {
            return false;
        }
        return false;
    }
}
