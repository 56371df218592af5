package macromedia.jdbcx.slbase;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import macromedia.jdbc.slbase.BaseClassUtility;

/**
 * JNDI object factory that rebuilds a driver's DataSource from a Reference; subclasses supply the
 * driver name through their class name.
 */
public class BaseDataSourceFactory implements ObjectFactory
{
	public BaseDataSourceFactory()
	{
		super();
	}

	/**
	 * Returns null when the Reference names a class other than this driver's DataSource, letting
	 * JNDI try another factory; a non-Reference obj fails with ClassCastException.
	 */
	public Object getObjectInstance(Object obj,
									Name name,
									Context nameCtx,
									Hashtable environment)
		throws Exception
	{
		BaseDataSource baseDS = null;
		Reference ref = (Reference) obj;
		//Get the driverName so we can figure out the correct
		//datasource class name
		String driverName = getDriverName();

		//Create the name of the DataSource and check it against
		//the reference class name
		String className = "macromedia.jdbcx." + driverName.toLowerCase()
			+ "." + driverName + "DataSource";
		// The expected name is derived from the driver name, e.g. "Foo" gives
		// "macromedia.jdbcx.foo.FooDataSource", so a factory only builds its own driver's
		// DataSource.
		if (ref.getClassName().equals(className))
		{
			//If they are the same we are free to create our datasource
			baseDS = (BaseDataSource) Class.forName(className).newInstance();

			//Retrieve the properties from the refrence and load
			//the datasource with the values if they are set
			loadDataSourceAttributes(ref, baseDS);
		}
		return baseDS;
	}

	/**
	 * Each attribute is copied only if present: a missing RefAddr makes ref.get return null, the
	 * NullPointerException is swallowed and the field keeps its default.
	 */
	private void loadDataSourceAttributes(Reference ref, BaseDataSource baseDS)
	{
		//Get databaseName
		try
		{
			// Each RefAddr content is cast to String; content of another type throws
			// ClassCastException, which is not caught and aborts the load.
			baseDS.databaseName = (String) ref.get("databaseName").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get dataSourceName
		try
		{
			baseDS.dataSourceName =
				(String) ref.get("dataSourceName").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get description
		try
		{
			baseDS.description = (String) ref.get("description").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get password
		try
		{
			baseDS.password = (String) ref.get("password").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get portNumber
		try
		{
			baseDS.portNumber = (String) ref.get("portNumber").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get roleName
		try
		{
			baseDS.roleName = (String) ref.get("roleName").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get serverName
		try
		{
			baseDS.serverName = (String) ref.get("serverName").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get user
		try
		{
			baseDS.user = (String) ref.get("user").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get spyAttributes
		try
		{
			baseDS.spyAttributes = (String) ref.get("spyAttributes").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get loginTimeout
		try
		{
			// A present but non-numeric value throws NumberFormatException, which is not caught
			// here and propagates out of getObjectInstance.
			baseDS.loginTimeout = Integer.parseInt((String)  ref.get("loginTimeout").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get alternateServers
		try
		{
			baseDS.alternateServers = (String) ref.get("alternateServers").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get connectionRetryCount
		try
		{
			baseDS.connectionRetryCount = Integer.parseInt((String)  ref.get("connectionRetryCount").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get connectionRetryDelay
		try
		{
			baseDS.connectionRetryDelay = Integer.parseInt((String)  ref.get("connectionRetryDelay").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get loadBalancing
		try
		{
			String sLoadBalancing =
				(String) ref.get("loadBalancing").getContent();
			// Any value other than "true", in any case, sets the flag false rather than leaving
			// the default.
			if (sLoadBalancing.equalsIgnoreCase("true")) {
				baseDS.loadBalancing = true;
			} 
			else {
				baseDS.loadBalancing = false;
			} 
		}
		catch (NullPointerException e)
		{
		}

		//Get JavaDoubleToString
		try
		{
			String sJavaDoubleToString =
				(String) ref.get("JavaDoubleToString").getContent();
			if (sJavaDoubleToString.equalsIgnoreCase("true")) {
				baseDS.JavaDoubleToString= true;
			} 
			else {
				baseDS.JavaDoubleToString = false;
			} 
		}
		catch (NullPointerException e)
		{
		}

		//Get embedded
		try
		{
			// Unlike loadBalancing, this can only turn the flag on; a "false" value leaves
			// whatever default the DataSource already has.
			if (((String)ref.get("embedded").getContent()).equalsIgnoreCase("true")) {
				baseDS.embedded = true;
			}
		}
		catch (NullPointerException e)
		{
		}

		//Get batchPerformanceWorkaround
		try
		{
			if (((String)ref.get("batchPerformanceWorkaround").getContent()).equalsIgnoreCase("true")) {
				baseDS.batchPerformanceWorkaround = true;
			}
		}
		catch (NullPointerException e)
		{
		}

		//Get maxPooledStatements
		try
		{
			baseDS.maxPooledStatements = Integer.parseInt((String) ref.get("maxPooledStatements").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get initialPoolSize
		try
		{
			baseDS.initialPoolSize = 
				Integer.parseInt((String) ref.get("initialPoolSize").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get minPoolSize
		try
		{
			baseDS.minPoolSize = 
				Integer.parseInt((String) ref.get("minPoolSize").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get maxPoolSize
		try
		{
			baseDS.maxPoolSize = 
				Integer.parseInt((String) ref.get("maxPoolSize").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get maxIdleTime
		try
		{
			baseDS.maxIdleTime = 
				Integer.parseInt((String) ref.get("maxIdleTime").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get  propertyCycle
		try
		{
			baseDS.propertyCycle = 
				Integer.parseInt((String) ref.get("propertyCycle").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get  insensitiveResultSetBufferSize
		try
		{
			baseDS.insensitiveResultSetBufferSize = 
				Integer.parseInt((String) ref.get("insensitiveResultSetBufferSize").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get  extendedOptions
		try
		{
			baseDS.extendedOptions = (String) ref.get("extendedOptions").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get  resultsetMetaDataOptions
		try
		{
			baseDS.resultsetMetaDataOptions = 
				Integer.parseInt((String) ref.get("resultsetMetaDataOptions").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get  initializationString
		try
		{
			baseDS.initializationString = (String) ref.get("initializationString").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get  loadLibraryPath
		try
		{
			baseDS.loadLibraryPath = (String) ref.get("loadLibraryPath").getContent();
		}
		catch (NullPointerException e)
		{
		}

		//Get  workarounds
		try
		{
			baseDS.workarounds = 
				Integer.parseInt((String) ref.get("workarounds").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get  convertNull
		try
		{
			baseDS.convertNull = 
				Integer.parseInt((String) ref.get("convertNull").getContent());
		}
		catch (NullPointerException e)
		{
		}

		//Get  queryTimeout
		try
		{
			baseDS.queryTimeout = 
				Integer.parseInt((String) ref.get("queryTimeout").getContent());
		}
		catch (NullPointerException e)
		{
		}
		//Pick up any driver specific properties
		implLoadProperties(ref, baseDS);
	}

	//Drivers override this method to extract
	//any driver specific properties from the Reference
	protected void implLoadProperties(Reference ref, BaseDataSource baseDS)
	{
	}

	/**
	 * Strips the "DataSourceFactory" suffix from this object's toString to get the driver's root
	 * name, so subclasses must keep that naming pattern.
	 */
	public String getDriverName()
	{
		//Pass the class name and the class name of our parent so we can
		//get the root name back
		return BaseClassUtility.getRootName(
			this.toString(),
			"DataSourceFactory");
	}

}
