/*
 * An SQLException that keeps its own message, SQLState and vendor code in private fields, and its
 * getters return these fields rather than the superclass values. The constructors that take an
 * SQLState also write an entry to the DriverManager log writer; the one-argument and no-argument
 * constructors log nothing.
 */
package macromedia.jdbc.db2base;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

class BaseSQLException extends SQLException 
{
  private String sqlState;
  private int vendorCode;
  private String message;


    public BaseSQLException(String message, String sqlState, int vendorCode)
    {
        this.message = message;
        this.sqlState = sqlState;
        this.vendorCode = vendorCode;
        // The log call must come after the fields are set, because logMessage reads the message
        // back through getMessage().
        logMessage("BaseSQLException: SQLState(" + sqlState + ") vendor code(" + vendorCode + ")");
    }

    public BaseSQLException(String message, String sqlState) 
    {
        this.message = message;
        this.sqlState = sqlState;
        this.vendorCode = 0;
        logMessage("BaseSQLException: SQLState(" + sqlState + ")");
    }
   
    public BaseSQLException(String message) 
    {
        this.message = message;
        this.sqlState = null;
        this.vendorCode = 0;
    }

    public BaseSQLException()
    {
        this.message = null;
        this.sqlState = null;
        this.vendorCode = 0;
    }


    public String getSQLState() {
        return sqlState;
    }

    public int getErrorCode() {
        return vendorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Writes nothing when DriverManager has no log writer; otherwise it prints the stored message,
     * then the given detail line, and flushes.
     */
    private final void logMessage(String message) {
        PrintWriter   logger = DriverManager.getLogWriter();
        

        if(logger != null) {
            logger.println("BaseSQLException: "+ this.getMessage());
            logger.println(message);
            logger.flush();
        }
    }
}
