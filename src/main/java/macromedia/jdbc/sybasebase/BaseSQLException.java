/*
 * Exception that keeps its own message, SQL state and vendor code fields and returns them through
 * overridden getters, because the implicit superclass constructor receives none of them. Only the
 * constructors that take a SQL state also write the message and state to the DriverManager log
 * writer.
 */
package macromedia.jdbc.sybasebase;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

/*
 * BaseSQLException class, extends java.sql.SQLException.
 */

class BaseSQLException extends SQLException
{
	private String message = null;
	private String sqlState = null;
        private int vendorCode = 0;
    
    public BaseSQLException(String mMessage, String mSqlState, int mErrorCode)
    {
        message = mMessage;
        sqlState = mSqlState;
        vendorCode = mErrorCode;
        // The fields must be assigned before this call, because logMessage reads the message back
        // through getMessage.
        logMessage("BaseSQLException: SQLState(" + sqlState + ") vendor code(" + vendorCode + ")");
    }

    public BaseSQLException(String mMessage, String mSqlState)
    {
        message = mMessage;
        sqlState = mSqlState;
        vendorCode = 0;
        logMessage("BaseSQLException: SQLState(" + sqlState + ")");
    }

    public BaseSQLException(String mMessage)
    {
        message = mMessage;
        sqlState= null;
        vendorCode = 0;
    }

    public BaseSQLException()
    {
        message = null;
        sqlState= null;
        vendorCode = 0;
    }

       public String getSQLState()
       {
         return sqlState;
       }
       
       public int getErrorCode()
       {
         return vendorCode;
       }
       
       public String getMessage()
       {
         return message;
       }
       
       private final void logMessage(String sqlError)
       {
           // Nothing is printed unless a log writer has been set on DriverManager.
           PrintWriter logWriter = DriverManager.getLogWriter();                    
           if(logWriter != null)
           {
               logWriter.println("BaseSQLException: " + getMessage());                
               logWriter.println(sqlError);                    
               logWriter.flush();
           }
       }

}
