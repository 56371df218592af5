package macromedia.jdbcx.oracle;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbcx.oraclebase.XAResourceImpl;
import macromedia.jdbcx.oraclebase.XADataSourceImpl;

/**
 * The Oracle data source: DataSource, ConnectionPoolDataSource and XADataSource of the Oracle
 * driver. Its class name names the driver (see DataSourceHelper); besides the properties of
 * BaseDataSource it carries the ones that name the Oracle service (the other Oracle connect
 * properties go in extendedOptions).
 */
public class OracleDataSource extends XADataSourceImpl
{
	private static String footprint = "$Revision: #1 $";

	private static final long serialVersionUID = 0x1L;

	private String sid;
	private String serviceName;
	private String tnsNamesFile;
	private String tnsServerName;

	public String getSID() { return sid; }
	public void setSID(String value) { sid = value; }

	public String getServiceName() { return serviceName; }
	public void setServiceName(String value) { serviceName = value; }

	public String getTNSNamesFile() { return tnsNamesFile; }
	public void setTNSNamesFile(String value) { tnsNamesFile = value; }

	public String getTNSServerName() { return tnsServerName; }
	public void setTNSServerName(String value) { tnsServerName = value; }

	protected String implGetPropertyNameValuePairs()
	{
		// Each set property adds ";name=value", and the leading ";" is cut off at the end. With
		// only sid "ORCL" set, the result is "SID=ORCL". With none set, the result is null rather
		// than "".
		String pairs = "";
		if (sid != null) pairs += ";SID=" + sid;
		if (serviceName != null) pairs += ";serviceName=" + serviceName;
		if (tnsNamesFile != null) pairs += ";TNSNamesFile=" + tnsNamesFile;
		if (tnsServerName != null) pairs += ";TNSServerName=" + tnsServerName;
		return (pairs.length() == 0) ? null : pairs.substring(1);
	}

	/** The XA work of an XA connection goes through the Oracle transaction calls. */
	protected XAResourceImpl createImplXAResource(BaseConnection connection) throws SQLException
	{
		return new OracleXAResource(connection);
	}

	/**
	 * The address types match the setter names after "set" ("SID" for setSID, "TNSNamesFile" for
	 * setTNSNamesFile). This lets OracleDataSourceFactory restore each one. Unset properties add
	 * no address.
	 */
	protected void implAddProperties(Reference reference)
	{
		if (sid != null) reference.add(new StringRefAddr("SID", sid));
		if (serviceName != null) reference.add(new StringRefAddr("serviceName", serviceName));
		if (tnsNamesFile != null) reference.add(new StringRefAddr("TNSNamesFile", tnsNamesFile));
		if (tnsServerName != null) reference.add(new StringRefAddr("TNSServerName", tnsServerName));
	}
}
