package macromedia.jdbcspyoracle;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Logger for the driver path, configured from a spy.properties file in the working directory when
 * it is built.
 */
public class SpyLoggerForDriver extends SpyLogger
{
    private static String footprint = "$Revision: #1 $";

    private PrintWriter logWriter;

    //      ---------------------------------------------------------------
    //      constructors
    //      ---------------------------------------------------------------

    public SpyLoggerForDriver()
    {
        init();
    }

    public void init()
    {
        setOptions(loadProperties());
    }

    protected void applyConfig(SpyConfigInterface c)
    {
        // Always replaced, so a null writer from the config falls back to the DriverManager
        // writer.
        logWriter = c.createLogWriter();

        String driverName = c.getLoad();
        if ( driverName != null )
        {
            try
            {
                Class.forName( driverName ).newInstance();
            }
            catch ( Exception ex )
            {
                //  classpath problems will result here
            }
        }

    	//  apply options, overriding if not null
        //
        Boolean b = c.getTimestamp();
        if ( b != null )
            this.logTimestamp = b.booleanValue();


      Integer i = c.getLogIS();
		
		if (i != null)
		{
			switch (i.intValue())
			{
				case 1: // streams with data
					super.logStreams = true;
					this.logStreamData = true;
					break;
				case 2: // no streams
					super.logStreams = false;
					this.logStreamData = false;
					break;
				case 3: // stream object only
					super.logStreams = true;
					this.logStreamData = false;
					break;					
			}
		}

      i = c.getLogLobs();
		if(i != null)
		{
			switch(i.intValue())
			{
				case 1:
					this.logLobs = true;
					break;

				case 2:
					this.logLobs = false;
					break;
			}
		}

        this.logThread = c.shouldLogThreadName();
        
        i = c.getLineLimit();

        if ( i != null )
            maxLength = i.intValue();
            
        //  just to make sure
        //
        if ( maxLength < 0 )
            maxLength = 0;
    }

    /**
     * A missing or unreadable file gives empty properties, which still applies the default config.
     */
    private final Properties loadProperties()
    {
        Properties properties = new Properties();
        try
        {
            InputStream stream = new FileInputStream("spy.properties");
            properties.load(stream);
            // The stream is only closed when loading succeeds.
            stream.close();
        }
        catch(Exception ex)
        {
            //  we are not logging this because if its missing we don't care
            //      and if the file is poorly formed then there is nothing
            //      we can do anyway.
        }

        return properties;
    }

    //	falls back to the DriverManager log writer
    //
    protected PrintWriter getWriter()
    {
        if ( logWriter != null )
            return logWriter;
        else
            return DriverManager.getLogWriter();
    }

    final void beginCall()
    {
    }

    final void endCall()
    {
    }
}
