package macromedia.jdbc.sqlserverbase;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Keeps its own message, SQLState and vendor code and returns them through the getters, instead of
 * using the values stored by SQLException.
 */
class SqlServerException extends SQLException
{

    private String message;
    private String sqlState;
    private int vendorCode;

    /**
	 * Constructor for SqlServerException.
	 *
	 * @param message - the error message text
	 * @param sqlState - the SQL state from the SQLException spec
	 * @param vendorCode - the vendor specific code returned from the DBMS
	 */
    public SqlServerException(String message, String sqlState, int vendorCode)
    {
        this.message = message;
        this.sqlState = sqlState;
        this.vendorCode = vendorCode;

        // Logged only by the two constructors that take a SQLState. The one-argument and
        // no-argument constructors never log.
        logToDriverManager(
            "BaseSQLException: " +
            "SQLState(" +
            sqlState +
            ") vendor code(" +
            vendorCode +
            ")"
        );
    }



    /**
	 * Constructor for SqlServerException.
	 *
	 * @param message - the error message text
	 * @param sqlState - the SQL state from the SQLException spec
	 */
    public SqlServerException(String message, String sqlState)
    {
        this.message = message;
        this.sqlState = sqlState;
        this.vendorCode = 0;

        logToDriverManager(
            "BaseSQLException: " +
            "SQLState(" +
            sqlState +
            ")"
        );
    }



    /**
	 * Constructor for SqlServerException.
	 *
	 * @param message - the error message text
	 */
    public SqlServerException(String message)
    {
        this.message = message;

        this.sqlState = null;
        this.vendorCode = 0;
    }

    /**
	 * Default Constructor for SqlServerException.
	 */
    public SqlServerException()
    {
        this.message = null;

        this.sqlState = null;
        this.vendorCode = 0;
    }

	/**
	 * Get the SQLState text
	 *
	 * @return   SQLState
	 */
	public String getSQLState ()
	{
		return sqlState;
	}

	/**
	 * Get the error code
	 *
	 * @return   vendor code
	 */
	public int getErrorCode ()
	{
		return vendorCode;
	}

	/**
	 * Get the message
	 *
	 * @return   error message
	 */
	public String getMessage ()
	{
        return message;
	}

    /**
    * Logs the given message in the java.sql.DriverManager log if it is enabled.
    * @param message the reported exception or warning
    */
    private final void logToDriverManager(String message)
    {
        PrintWriter writer = DriverManager.getLogWriter();
        if (writer != null)
        {
            // The message field is already assigned by the time the constructor calls this, so
            // getMessage returns the real text.
            writer.println("BaseSQLException: " + getMessage());
            writer.println(message);
            writer.flush();
        }
    }

}
