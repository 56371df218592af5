/*
 * Exposes SQL Server connection settings as bean-style get/set pairs on a JCA managed connection
 * factory. No setting is kept in a field of this class; every value lives in the inherited
 * nativeDataSource, cast to SQLServerDataSource on each access. Getters read straight from that
 * data source, boxing some results in Boolean or Integer. Setters forward the value unchanged and,
 * while the inherited logger has a log writer, record entry, the new value and exit. Two overrides
 * of JCAManagedConnectionFactoryCommon compare the SQL Server settings of two data sources and
 * join this factory's settings into one string, so every setter call changes what later
 * comparisons and hash strings see.
 */
package macromedia.resource.jdbc.spi;

import macromedia.jdbcx.sqlserver.SQLServerDataSource;
import macromedia.jdbcx.sqlserverbase.BaseDataSource;
import macromedia.resource.jdbcsqlserver.spi.JCAManagedConnectionFactoryCommon;
import macromedia.resource.jdbcsqlserver.spi.JCAUtil;

/**
 * The factory's configuration and its data source's configuration are one and the same: each
 * accessor pair reads or writes nativeDataSource, so any other code holding that data source sees
 * the same settings.
 */
public final class SQLServerManagedConnectionFactory
	extends JCAManagedConnectionFactoryCommon
{
	private static String footprint = "$Revision: #5 $";

	//--------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------

	public SQLServerManagedConnectionFactory()
	{
		// Hands the label and a new SQLServerDataSource to JCAManagedConnectionFactoryCommon.
		// Every accessor below casts nativeDataSource to SQLServerDataSource, so if that field
		// held any other BaseDataSource, each of them would throw ClassCastException.
		super("SQLServer", new SQLServerDataSource());
	}


	//--------------------------------------------------------------------------------------
	// Accessor Methods
	//--------------------------------------------------------------------------------------

	public Boolean getAlwaysReportTriggerResults()
	{
		// A new Boolean is built on every call, so two reads of the same setting give distinct
		// objects; callers must compare them with equals or by unboxing, not with ==.
		return new Boolean(((SQLServerDataSource)nativeDataSource).getAlwaysReportTriggerResults());
	}
	/**
	 * Every setter in this class follows this pattern: optional entry and value logging, a forward
	 * of the argument to the data source, then optional exit logging. Nothing here checks the
	 * argument, so the data source's setter alone decides whether a value is accepted or rejected.
	 */
	public void setAlwaysReportTriggerResults(Boolean alwaysReportTriggerResults)
	{
		// The log writer is looked up before and again after the forwarding call, so each half of
		// the logging depends on whether a writer is present at that moment; with no writer, the
		// setter does no logging at all.
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setAlwaysReportTriggerResults(Boolean alwaysReportTriggerResults)");
			// String concatenation turns a null argument into the text null, so the logging line
			// itself never fails on null input.
			logger.println("alwaysReportTriggerResults = " + alwaysReportTriggerResults);
			
		}
		((SQLServerDataSource)nativeDataSource).setAlwaysReportTriggerResults(alwaysReportTriggerResults);
		// Reached only if the forwarding call returned normally; an exception from the data source
		// propagates and skips the exit line, leaving an entry with no matching exit in the log.
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setAlwaysReportTriggerResults");
		}
	}

	public String getAuthenticationMethod()
	{
		// Returns the data source's value as it stands; no default or conversion is applied in
		// this class.
		return ((SQLServerDataSource)nativeDataSource).getAuthenticationMethod();
	}
	public void setAuthenticationMethod(String authenticationMethod)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setAuthenticationMethod(String authenticationMethod)");
			logger.println("authenticationMethod = " + authenticationMethod);
			
		}
		((SQLServerDataSource)nativeDataSource).setAuthenticationMethod(authenticationMethod);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setAuthenticationMethod");
		}
	}

	public String getCodePageOverride()
	{
		return ((SQLServerDataSource)nativeDataSource).getCodePageOverride();
	}
	public void setCodePageOverride(String codePageOverride)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setCodePageOverride(String codePageOverride)");
			logger.println("codePageOverride = " + codePageOverride);
			
		}
		((SQLServerDataSource)nativeDataSource).setCodePageOverride(codePageOverride);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setCodePageOverride");
		}
	}

	public Boolean getEnableCancelTimeout()
	{
		// Boxed afresh on each call, like every Boolean getter in this class.
		return new Boolean(((SQLServerDataSource)nativeDataSource).getEnableCancelTimeout());
	}
	public void setEnableCancelTimeout(Boolean enableCancelTimeout)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setEnableCancelTimeout(Boolean enableCancelTimeout)");
			logger.println("enableCancelTimeout = " + enableCancelTimeout);
			
		}
		((SQLServerDataSource)nativeDataSource).setEnableCancelTimeout(enableCancelTimeout);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setEnableCancelTimeout");
		}
	}

	public Integer getHostProcess()
	{
		// A new Integer is built on each call, so two reads give distinct objects; compare them
		// with equals or by unboxing.
		return new Integer(((SQLServerDataSource)nativeDataSource).getHostProcess());
	}
	/**
	 * Takes the boxed type and makes no null check, unlike setValidateServerCertificate; what a
	 * null does is left to the data source's setter.
	 */
	public void setHostProcess(Integer hostProcess)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setHostProcess(Integer hostProcess)");
			logger.println("hostProcess = " + hostProcess);
			
		}
		((SQLServerDataSource)nativeDataSource).setHostProcess(hostProcess);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setHostProcess");
		}
	}

	public String getNetAddress()
	{
		// String settings are returned as they are held, so an unset value comes back as whatever
		// the data source reports for it.
		return ((SQLServerDataSource)nativeDataSource).getNetAddress();
	}
	public void setNetAddress(String netAddress)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setNetAddress(String netAddress)");
			logger.println("netAddress = " + netAddress);
			
		}
		((SQLServerDataSource)nativeDataSource).setNetAddress(netAddress);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setNetAddress");
		}
	}

	public Integer getPacketSize()
	{
		// The packet size is returned boxed; implCompareProperties compares it directly between
		// data sources rather than through this getter.
		return new Integer(((SQLServerDataSource)nativeDataSource).getPacketSize());
	}
	public void setPacketSize(Integer packetSize)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setPacketSize(Integer packetSize)");
			logger.println("packetSize = " + packetSize);
			
		}
		((SQLServerDataSource)nativeDataSource).setPacketSize(packetSize);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setPacketSize");
		}
	}

	/**
	 * LongDataCacheSize is read by neither implCompareProperties nor implGetHashString below, so
	 * it has no effect on matching.
	 */
	public Integer getLongDataCacheSize()
	{
		return new Integer(((SQLServerDataSource)nativeDataSource).getLongDataCacheSize());
	}
	public void setLongDataCacheSize(Integer longDataCacheSize)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setLongDataCacheSize(Integer longDataCacheSize)");
			logger.println("longDataCacheSize = " + longDataCacheSize);
			
		}
		((SQLServerDataSource)nativeDataSource).setLongDataCacheSize(longDataCacheSize);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setLongDataCacheSize");
		}
	}

	public String getProgramName()
	{
		return ((SQLServerDataSource)nativeDataSource).getProgramName();
	}
	public void setProgramName(String programName)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setProgramName(String programName)");
			logger.println("programName = " + programName);
			
		}
		((SQLServerDataSource)nativeDataSource).setProgramName(programName);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setProgramName");
		}
	}

	/**
	 * ReceiveStringParameterType is likewise absent from implCompareProperties and
	 * implGetHashString, so it has no effect on matching.
	 */
	public String getReceiveStringParameterType()
	{
		return ((SQLServerDataSource)nativeDataSource).getReceiveStringParameterType();
	}
	public void setReceiveStringParameterType(String receiveStringParameterType)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setReceiveStringParameterType(String receiveStringParameterType)");
			logger.println("receiveStringParameterType = " + receiveStringParameterType);
			
		}
		((SQLServerDataSource)nativeDataSource).setReceiveStringParameterType(receiveStringParameterType);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setReceiveStringParameterType");
		}
	}

	public String getDateTimeInputParameterType()
	{
		return ((SQLServerDataSource)nativeDataSource).getDateTimeInputParameterType();
	}
	public void setDateTimeInputParameterType(String dateTimeInputParameterType)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setDateTimeInputParameterType(String dateTimeInputParameterType)");
			logger.println("dateTimeInputParameterType = " + dateTimeInputParameterType);
			
		}
		((SQLServerDataSource)nativeDataSource).setDateTimeInputParameterType(dateTimeInputParameterType);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setDateTimeInputParameterType");
		}
	}

	public String getDateTimeOutputParameterType()
	{
		return ((SQLServerDataSource)nativeDataSource).getDateTimeOutputParameterType();
	}
	public void setDateTimeOutputParameterType(String dateTimeOutputParameterType)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setDateTimeOutputParameterType(String dateTimeOutputParameterType)");
			logger.println("dateTimeOutputParameterType = " + dateTimeOutputParameterType);
			
		}
		((SQLServerDataSource)nativeDataSource).setDateTimeOutputParameterType(dateTimeOutputParameterType);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setDateTimeOutputParameterType");
		}
	}

	/**
	 * SelectMethod is one of the string settings that implCompareProperties compares with
	 * JCAUtil.isEqual and implGetHashString appends.
	 */
	public String getSelectMethod()
	{
		return ((SQLServerDataSource)nativeDataSource).getSelectMethod();
	}
	public void setSelectMethod(String selectMethod)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setSelectMethod(String selectMethod)");
			logger.println("selectMethod = " + selectMethod);
			
		}
		((SQLServerDataSource)nativeDataSource).setSelectMethod(selectMethod);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setSelectMethod");
		}
	}

	public Boolean getSendStringParametersAsUnicode()
	{
		// Boxed afresh on each call; implCompareProperties and implGetHashString read the data
		// source's own getter instead of this wrapper.
		return new Boolean(((SQLServerDataSource)nativeDataSource).getSendStringParametersAsUnicode());
	}
	public void setSendStringParametersAsUnicode(Boolean sendStringParametersAsUnicode)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setSendStringParametersAsUnicode(Boolean sendStringParametersAsUnicode)");
			logger.println("sendStringParametersAsUnicode = " + sendStringParametersAsUnicode);
			
		}
		((SQLServerDataSource)nativeDataSource).setSendStringParametersAsUnicode(sendStringParametersAsUnicode);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setSendStringParametersAsUnicode");
		}
	}

	public String getStringInputParameterType()
	{
		return ((SQLServerDataSource)nativeDataSource).getStringInputParameterType();
	}
	public void setStringInputParameterType(String stringInputParameterType)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setStringInputParameterType(String stringInputParameterType)");
			logger.println("stringInputParameterType = " + stringInputParameterType);
			
		}
		((SQLServerDataSource)nativeDataSource).setStringInputParameterType(stringInputParameterType);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setStringInputParameterType");
		}
	}

	public String getStringOutputParameterType()
	{
		return ((SQLServerDataSource)nativeDataSource).getStringOutputParameterType();
	}
	public void setStringOutputParameterType(String stringOutputParameterType)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setStringOutputParameterType(String stringOutputParameterType)");
			logger.println("stringOutputParameterType = " + stringOutputParameterType);
			
		}
		((SQLServerDataSource)nativeDataSource).setStringOutputParameterType(stringOutputParameterType);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setStringOutputParameterType");
		}
	}

	/**
	 * Boxed afresh on each call, like the other Boolean getters.
	 */
	public Boolean getSnapshotSerializable()
	{
		return new Boolean(((SQLServerDataSource)nativeDataSource).getSnapshotSerializable());
	}
	public void setSnapshotSerializable(Boolean snapshotSerializable)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setSnapshotSerializable(Boolean snapshotSerializable)");
			logger.println("snapshotSerializable = " + snapshotSerializable);
			
		}
		((SQLServerDataSource)nativeDataSource).setSnapshotSerializable(snapshotSerializable);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setSnapshotSerializable");
		}
	}

	public String getTransactionMode()
	{
		return ((SQLServerDataSource)nativeDataSource).getTransactionMode();
	}
	public void setTransactionMode(String transactionMode)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setTransactionMode(String transactionMode)");
			logger.println("transactionMode = " + transactionMode);
			
		}
		((SQLServerDataSource)nativeDataSource).setTransactionMode(transactionMode);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setTransactionMode");
		}
	}

	/**
	 * DescribeParameters has no value of its own; it reads and writes the DescribeInputParameters
	 * setting, so a value set through either name is visible through the other.
	 */
	public String getDescribeParameters()
	{
		return getDescribeInputParameters();
	}
	public void setDescribeParameters(String describeParameters)
	{
		// Delegating rather than calling the data source directly keeps the logging of
		// setDescribeInputParameters for this name too, so the log shows that setter's messages,
		// not a separate DescribeParameters entry.
		setDescribeInputParameters(describeParameters);
	}

	public String getDescribeInputParameters()
	{
		return ((SQLServerDataSource)nativeDataSource).getDescribeInputParameters();
	}
	public void setDescribeInputParameters(String describeInputParameters)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("setDescribeInputParameters(String describeInputParameters)");
			logger.println("describeInputParameters = " + describeInputParameters);
			
		}
		((SQLServerDataSource)nativeDataSource).setDescribeInputParameters(describeInputParameters);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setDescribeInputParameters");
		}
	}

	/**
	 * DescribeOutputParameters is a separate value from DescribeInputParameters; setting one
	 * leaves the other unchanged, and each is compared and hashed on its own.
	 */
	public String getDescribeOutputParameters()
	{
		return ((SQLServerDataSource)nativeDataSource).getDescribeOutputParameters();
	}
	public void setDescribeOutputParameters(String describeOutputParameters)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("setDescribeOutputParameters(String describeOutputParameters)");
			logger.println("describeOutputParameters = " + describeOutputParameters);
			
		}
		((SQLServerDataSource)nativeDataSource).setDescribeOutputParameters(describeOutputParameters);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setDescribeOutputParameters");
		}
	}

	public Boolean getUseServerSideUpdatableCursors()
	{
		return new Boolean(((SQLServerDataSource)nativeDataSource).getUseServerSideUpdatableCursors());
	}
	public void setUseServerSideUpdatableCursors(Boolean useServerSideUpdatableCursors)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setUseServerSideUpdatableCursors(Boolean useServerSideUpdatableCursors)");
			logger.println("useServerSideUpdatableCursors = " + useServerSideUpdatableCursors);
			
		}
		((SQLServerDataSource)nativeDataSource).setUseServerSideUpdatableCursors(useServerSideUpdatableCursors);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setUseServerSideUpdatableCursors");
		}
	}

	public String getWSID()
	{
		// Returned as the data source holds it; WSID takes part in both comparison and the hash
		// string.
		return ((SQLServerDataSource)nativeDataSource).getWSID();
	}
	public void setWSID(String WSID)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setWSID(String WSID)");
			logger.println("WSID = " + WSID);
			
		}
		((SQLServerDataSource)nativeDataSource).setWSID(WSID);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setWSID");
		}
	}

	public String getXATransactionGroup()
	{
		return ((SQLServerDataSource)nativeDataSource).getXATransactionGroup();
	}
	public void setXATransactionGroup(String XATransactionGroup)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setXATransactionGroup(String XATransactionGroup)");
			logger.println("XATransactionGroup = " + XATransactionGroup);
			
		}
		((SQLServerDataSource)nativeDataSource).setXATransactionGroup(XATransactionGroup);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setXATransactionGroup");
		}
	}

	public String getEncryptionMethod()
	{
		return ((SQLServerDataSource)nativeDataSource).getEncryptionMethod();
	}
	public void setEncryptionMethod(String encryptionMethod)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setEncryptionMethod(String encryptionMethod)");
			logger.println("encryptionMethod = " + encryptionMethod);
			
		}
		((SQLServerDataSource)nativeDataSource).setEncryptionMethod(encryptionMethod);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setEncryptionMethod");
		}
	}

	public String getTrustStore()
	{
		return ((SQLServerDataSource)nativeDataSource).getTrustStore();
	}
	public void setTrustStore(String trustStore)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setTrustStore(String trustStore)");
			logger.println("trustStore = " + trustStore);
			
		}
		((SQLServerDataSource)nativeDataSource).setTrustStore(trustStore);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setTrustStore");
		}
	}

	/**
	 * The getter returns the password unmasked; the masking below applies only to what the setter
	 * writes to the log.
	 */
	public String getTrustStorePassword()
	{
		return ((SQLServerDataSource)nativeDataSource).getTrustStorePassword();
	}
	/**
	 * The only setter whose logged value is masked: a non-null password shows as a fixed row of
	 * asterisks and null as null, so the log tells whether a password was given but not its
	 * content or length.
	 */
	public void setTrustStorePassword(String trustStorePassword)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setTrustStorePassword(String trustStorePassword)");
			// the password itself is never written to the log
			logger.println("trustStorePassword = " + (trustStorePassword == null ? "null" : "********"));
			
		}
		((SQLServerDataSource)nativeDataSource).setTrustStorePassword(trustStorePassword);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setTrustStorePassword");
		}
	}

	public Boolean getValidateServerCertificate()
	{
		// Boxed afresh on each call; the validation flag is compared and hashed like the other
		// Boolean settings.
		return new Boolean(((SQLServerDataSource)nativeDataSource).getValidateServerCertificate());
	}
	public void setValidateServerCertificate(Boolean validateServerCertificate)
	{
		// The only setter that ignores null: it returns before any logging or forwarding, so the
		// data source keeps its previous value and no entry or exit line is written.
		if (validateServerCertificate == null)
		{
			return;
		}
		
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setValidateServerCertificate(Boolean b)");
			logger.println("b = " + validateServerCertificate);
			
		}
		((SQLServerDataSource)nativeDataSource).setValidateServerCertificate(validateServerCertificate);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setValidateServerCertificate");
		}
	}

	public String getHostNameInCertificate()
	{
		// Returned as held; HostNameInCertificate is compared with JCAUtil.isEqual in
		// implCompareProperties.
		return ((SQLServerDataSource)nativeDataSource).getHostNameInCertificate();
	}
	public void setHostNameInCertificate(String hostNameInCertificate)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setHostNameInCertificate(String hostNameInCertificate)");
			logger.println("hostNameInCertificate = " + hostNameInCertificate);
			
		}
		((SQLServerDataSource)nativeDataSource).setHostNameInCertificate(hostNameInCertificate);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setHostNameInCertificate");
		}
	}

	public String getXMLDescribeType()
	{
		return ((SQLServerDataSource)nativeDataSource).getXMLDescribeType();
	}
	public void setXMLDescribeType(String XMLDescribeType)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setXMLDescribeType(String XMLDescribeType)");
			logger.println("XMLDescribeType = " + XMLDescribeType);
			
		}
		((SQLServerDataSource)nativeDataSource).setXMLDescribeType(XMLDescribeType);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setXMLDescribeType");
		}
	}

	public Integer getDefaultScale()
	{
		// A new Integer is built on each call, as with the other numeric getters.
		return new Integer(((SQLServerDataSource)nativeDataSource).getDefaultScale());
	}
	public void setDefaultScale(Integer defaultScale)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setDefaultScale(Integer defaultScale)");
			logger.println("defaultScale = " + defaultScale);
			
		}
		((SQLServerDataSource)nativeDataSource).setDefaultScale(defaultScale);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setDefaultScale");
		}
	}

	public String getFetchTSWTZasTimestamp()
	{
		// Returned as the data source holds it; this setting takes part in both comparison and the
		// hash string.
		return ((SQLServerDataSource)nativeDataSource).getFetchTSWTZasTimestamp();
	}
	public void setFetchTSWTZasTimestamp(String fetchTSWTZasTimestamp)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setFetchTSWTZasTimestamp(String fetchTSWTZasTimestamp)");
			logger.println("fetchTSWTZasTimestamp = " + fetchTSWTZasTimestamp);
			
		}
		((SQLServerDataSource)nativeDataSource).setFetchTSWTZasTimestamp(fetchTSWTZasTimestamp);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setFetchTSWTZasTimestamp");
		}
	}

	public String getFetchTWFSasTime()
	{
		return ((SQLServerDataSource)nativeDataSource).getFetchTWFSasTime();
	}
	public void setFetchTWFSasTime(String fetchTWFSasTime)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setFetchTWFSasTime(String fetchTWFSasTime)");
			logger.println("fetchTWFSasTime = " + fetchTWFSasTime);
			
		}
		((SQLServerDataSource)nativeDataSource).setFetchTWFSasTime(fetchTWFSasTime);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setFetchTWFSasTime");
		}
	}

	public String getTruncateFractionalSeconds()
	{
		return ((SQLServerDataSource)nativeDataSource).getTruncateFractionalSeconds();
	}
	public void setTruncateFractionalSeconds(String truncateFractionalSeconds)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setTruncateFractionalSeconds(String truncateFractionalSeconds)");
			logger.println("truncateFractionalSeconds = " + truncateFractionalSeconds);
			
		}
		((SQLServerDataSource)nativeDataSource).setTruncateFractionalSeconds(truncateFractionalSeconds);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setTruncateFractionalSeconds");
		}
	}

	public Integer getBulkLoadOptions()
	{
		// A new Integer is built on each call; the data source's own value is compared directly in
		// implCompareProperties.
		return new Integer(((SQLServerDataSource)nativeDataSource).getBulkLoadOptions());
	}
	public void setBulkLoadOptions(Integer bulkLoadOptions)
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setBulkLoadOptions(Integer bulkLoadOptions)");
			logger.println("bulkLoadOptions = " + bulkLoadOptions);
			
		}
		((SQLServerDataSource)nativeDataSource).setBulkLoadOptions(bulkLoadOptions);
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setBulkLoadOptions");
		}
	}

	public Boolean getSuppressConnectionWarnings()
	{
		return new Boolean(((SQLServerDataSource)nativeDataSource).getSuppressConnectionWarnings());
	}
	/**
	 * Same pattern as the other setters; the value is also compared and appended to the hash
	 * string below.
	 */
	public void setSuppressConnectionWarnings( Boolean suppressConnectionWarnings )
	{
		if (logger.getLogWriter() != null) 
		{
			logger.printEnter("ManagedConnectionFactory.setSuppressConnectionWarnings(String suppressConnectionWarnings)");
			logger.println("suppressConnectionWarnings = " + suppressConnectionWarnings);
			
		}
		((SQLServerDataSource)nativeDataSource).setSuppressConnectionWarnings( suppressConnectionWarnings );
		if (logger.getLogWriter() != null) 
		{
			logger.printExit("ManagedConnectionFactory.setSuppressConnectionWarnings");
		}
	}


	//--------------------------------------------------------------------------------------
	// Protected Methods (overriding JCAManagedConnectionFactoryCommon)
	//--------------------------------------------------------------------------------------

	/***********************************************************************
	* The following compare properties that are defined exclusively for
	* SQLServer.
	*/
	protected boolean implCompareProperties(BaseDataSource ds1, BaseDataSource ds2)
	{
		// If either argument is not an SQLServerDataSource, no SQL Server setting is checked and
		// the method falls through to true, so this override reports no difference for such pairs.
		if (ds1 instanceof SQLServerDataSource && ds2 instanceof SQLServerDataSource)
		{
			SQLServerDataSource cds1 = (SQLServerDataSource)ds1;
			SQLServerDataSource cds2 = (SQLServerDataSource)ds2;

			// Checks run in a fixed order and the first mismatch returns false at once; later
			// getters are not called. Settings read from Boolean and numeric getters are compared
			// with != while string settings go through JCAUtil.isEqual.
			if (cds1.getAlwaysReportTriggerResults() != cds2.getAlwaysReportTriggerResults()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getAuthenticationMethod(), cds2.getAuthenticationMethod())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getCodePageOverride(), cds2.getCodePageOverride())) {
				return false;
			}
			if (cds1.getEnableCancelTimeout() != cds2.getEnableCancelTimeout()) {
				return false;
			}
			if (cds1.getHostProcess() != cds2.getHostProcess()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getNetAddress(), cds2.getNetAddress())) {
				return false;
			}
			// Example: two data sources alike in every setting except packet size, one 4096 and
			// one 8192, pass all the checks above, fail here and return false without reaching the
			// checks that follow.
			if (cds1.getPacketSize() != cds2.getPacketSize()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getProgramName(), cds2.getProgramName())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getDateTimeInputParameterType(), cds2.getDateTimeInputParameterType())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getDateTimeOutputParameterType(), cds2.getDateTimeOutputParameterType())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getSelectMethod(), cds2.getSelectMethod())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getStringInputParameterType(), cds2.getStringInputParameterType())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getStringOutputParameterType(), cds2.getStringOutputParameterType())) {
				return false;
			}
			if (cds1.getSnapshotSerializable() != cds2.getSnapshotSerializable()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getTransactionMode(), cds2.getTransactionMode())) {
				return false;
			}
			// Only DescribeInputParameters needs checking, since DescribeParameters is the same
			// value under another name.
			if (!JCAUtil.isEqual(cds1.getDescribeInputParameters(), cds2.getDescribeInputParameters())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getDescribeOutputParameters(), cds2.getDescribeOutputParameters())) {
				return false;
			}
			if (cds1.getUseServerSideUpdatableCursors() != cds2.getUseServerSideUpdatableCursors()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getWSID(), cds2.getWSID())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getXATransactionGroup(), cds2.getXATransactionGroup())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getEncryptionMethod(), cds2.getEncryptionMethod())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getTrustStore(), cds2.getTrustStore())) {
				return false;
			}
			// The trust store password takes part in matching, so two data sources differing only
			// in that password do not match.
			if (!JCAUtil.isEqual(cds1.getTrustStorePassword(), cds2.getTrustStorePassword())) {
				return false;
			}
			if (cds1.getValidateServerCertificate() != cds2.getValidateServerCertificate()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getHostNameInCertificate(), cds2.getHostNameInCertificate())) {
				return false;
			}
			// SendStringParametersAsUnicode is compared after the certificate settings; only the
			// result matters, as every check must pass for true.
			if (cds1.getSendStringParametersAsUnicode() != cds2.getSendStringParametersAsUnicode()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getXMLDescribeType(), cds2.getXMLDescribeType())) {
				return false;
			}
			if (cds1.getDefaultScale() != cds2.getDefaultScale()) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getFetchTSWTZasTimestamp(), cds2.getFetchTSWTZasTimestamp())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getFetchTWFSasTime(), cds2.getFetchTWFSasTime())) {
				return false;
			}
			if (!JCAUtil.isEqual(cds1.getTruncateFractionalSeconds(), cds2.getTruncateFractionalSeconds())) {
				return false;
			}
			// Compared directly like the other numeric settings; a difference here returns false
			// even when every earlier setting matched.
			if (cds1.getBulkLoadOptions() != cds2.getBulkLoadOptions()) {
				return false;
			}
			// A setting added to the accessors above affects matching only if it is also checked
			// here and appended in implGetHashString.
			if(cds1.getSuppressConnectionWarnings() != cds2.getSuppressConnectionWarnings()){
				return false;
			}
		}

		// Reached when every check passed, or when either argument is not an SQLServerDataSource.
		return true;
	}

	protected String implGetHashString()
	{
		// Reads the same settings that implCompareProperties compares, from this factory's own
		// nativeDataSource, and appends them in a fixed order, so a given set of values always
		// gives the same string.
		if (nativeDataSource instanceof SQLServerDataSource)
		{
			SQLServerDataSource cnativeDataSource = (SQLServerDataSource)nativeDataSource;
			// Values are appended back to back with no separator, so different settings can give
			// the same text: ProgramName ab followed by DateTimeInputParameterType c reads the
			// same as a followed by bc. Equal strings therefore do not prove equal settings.
			StringBuffer hashBuf = new StringBuffer();

			hashBuf.append(cnativeDataSource.getAlwaysReportTriggerResults());
			// StringBuffer appends a null reference as the four characters null, so an unset
			// string and the literal text null produce the same output here.
			hashBuf.append(cnativeDataSource.getAuthenticationMethod());
			hashBuf.append(cnativeDataSource.getCodePageOverride());
			hashBuf.append(cnativeDataSource.getEnableCancelTimeout());
			hashBuf.append(cnativeDataSource.getHostProcess());
			hashBuf.append(cnativeDataSource.getNetAddress());
			hashBuf.append(cnativeDataSource.getPacketSize());
			// ProgramName is followed directly by the date-time parameter types, which is where
			// the example above of two values running together applies.
			hashBuf.append(cnativeDataSource.getProgramName());
			hashBuf.append(cnativeDataSource.getDateTimeInputParameterType());
			hashBuf.append(cnativeDataSource.getDateTimeOutputParameterType());
			hashBuf.append(cnativeDataSource.getSelectMethod());
			hashBuf.append(cnativeDataSource.getStringInputParameterType());
			hashBuf.append(cnativeDataSource.getStringOutputParameterType());
			hashBuf.append(cnativeDataSource.getSnapshotSerializable());
			hashBuf.append(cnativeDataSource.getTransactionMode());
			hashBuf.append(cnativeDataSource.getDescribeInputParameters());
			hashBuf.append(cnativeDataSource.getDescribeOutputParameters());
			hashBuf.append(cnativeDataSource.getUseServerSideUpdatableCursors());
			hashBuf.append(cnativeDataSource.getWSID());
			hashBuf.append(cnativeDataSource.getXATransactionGroup());
			hashBuf.append(cnativeDataSource.getEncryptionMethod());
			hashBuf.append(cnativeDataSource.getTrustStore());
			// The trust store password is appended as it stands, so it appears in plain form in
			// the returned string.
			hashBuf.append(cnativeDataSource.getTrustStorePassword());
			hashBuf.append(cnativeDataSource.getValidateServerCertificate());
			hashBuf.append(cnativeDataSource.getHostNameInCertificate());
			hashBuf.append(cnativeDataSource.getSendStringParametersAsUnicode());
			hashBuf.append(cnativeDataSource.getXMLDescribeType());
			hashBuf.append(cnativeDataSource.getDefaultScale());
			hashBuf.append(cnativeDataSource.getFetchTSWTZasTimestamp());
			hashBuf.append(cnativeDataSource.getFetchTWFSasTime());
			hashBuf.append(cnativeDataSource.getTruncateFractionalSeconds());
			hashBuf.append(cnativeDataSource.getBulkLoadOptions());
			// The last setting appended, matching the last check in implCompareProperties.
			hashBuf.append(cnativeDataSource.getSuppressConnectionWarnings());

			return hashBuf.toString();
		}

		// Returned when nativeDataSource is not an SQLServerDataSource, so nothing SQL Server
		// specific is contributed.
		return "";
	}


}
