package macromedia.jdbc.mysqlbase;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * BaseSQLException base implementation of SQLException
 */
class BaseSQLException extends SQLException
{

    /**
     * Constructor
     *
     */
    public BaseSQLException(String reason, String sqlState, int vendorCode)
    {
        // The no-argument super constructor is used, and message, SQLState and vendor code are
        // kept in private fields served by the overridden getters.
        super();

        // this is the error string
        message = reason;

        // this is the error sqlState
        this.sqlState = sqlState;

        // this is the vendor return code
        this.vendorCode = vendorCode;

        // The message is logged only when a DriverManager log writer is set. The one- and
        // no-argument constructors never log.
        logMessage("BaseSQLException: SQLState(" + sqlState + ") vendor code(" + vendorCode + ")");
    }

    /**
     * Constructor
     *
     */
    public BaseSQLException(String reason, String sqlState)
    {
        super();
        // this is the error string
        message = reason;

        // this is the error sqlState
        this.sqlState = sqlState;

        // this is the vendor return code
        this.vendorCode = 0;

        logMessage("BaseSQLException: SQLState(" + sqlState + ")");
    }

    /**
     * Constructor
     *
     */
    public BaseSQLException(String reason)
    {
        super();
        // this is the error string
        message = reason;

        // this is the error sqlState
        this.sqlState = null;

        // this is the vendor return code
        this.vendorCode = 0;
    }

    /**
     * Constructor
     *
     */
    public BaseSQLException()
    {
        super();
        // this is the error string
        this.message = null;

        // this is the error sqlState
        this.sqlState = null;

        // this is the vendor return code
        this.vendorCode = 0;
    }

    /**
     * This method returns the vendor error code as an int
     * @return vendor error code
     */
    public int getErrorCode()
    {
        return this.vendorCode;
    }

    /**
     * Retrieve the error text.
     * @return the error text.
     */
    public String getMessage()
    {
        return this.message;
    }

    /**
     * This method returns the SQLState as a String.
     * @return String SQL state
     */
    public String getSQLState()
    {
        return this.sqlState;
    }

    /**
     * Log the exception message
     *
     * @param message
     */
    private final void logMessage(String message)
    {
        // DriverManager.getLogWriter() returns null when logging is off, so nothing is written
        // then.
        PrintWriter driverLog = DriverManager.getLogWriter();

        if (driverLog != null)
        {
            driverLog.println("BaseSQLException: " + this.getMessage());
            driverLog.println(message);
            driverLog.flush();
        }

    }

    //this is the error message
    private String message;

    //this is the error sqlState
    private String sqlState;

    //this is the vendor return code
    private int vendorCode;

}
