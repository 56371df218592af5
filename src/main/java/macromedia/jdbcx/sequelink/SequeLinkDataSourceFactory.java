/*
 * Restores a SequeLinkDataSource's SequeLink-specific settings from a JNDI Reference, reversing
 * SequeLinkDataSource.implAddProperties. Each setting is looked up by the same address name and
 * assigned directly to the package-private field. Text settings are cast to String, and numeric
 * ones are parsed from their decimal text with new Integer.
 */
package macromedia.jdbcx.sequelink;

import javax.naming.RefAddr;
import javax.naming.Reference;

import macromedia.jdbcx.slbase.BaseDataSource;
import macromedia.jdbcx.slbase.BaseDataSourceFactory;

/**
 * The SequeLink-specific implementation of a DataSourceFactory.
 */
public class SequeLinkDataSourceFactory extends BaseDataSourceFactory {

    /**
     * Loads class properties from Reference object into the
     * BaseDataSource object.
     */
    protected void implLoadProperties(Reference ref, BaseDataSource ds) {

	RefAddr ra;
	// The cast requires the caller to pass a SequeLinkDataSource; any other BaseDataSource subtype
	// throws ClassCastException here.
	SequeLinkDataSource SLKds = (SequeLinkDataSource)ds;
	
	// Reference.get returns null for a name that is absent, so ra.getContent() then throws
	// NullPointerException. That exception is caught to leave the field at its current value. Each
	// setting has its own try block, so one missing address does not stop the later settings from
	// loading.
	try {
	    ra = ref.get("DBUser");
	    SLKds.DBUser = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("DBPassword");
	    SLKds.DBPassword = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("HUser");
	    SLKds.HUser = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("HPassword");
	    SLKds.HPassword = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("newPassword");
	    SLKds.newPassword = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("serverDataSource");
	    SLKds.serverDataSource = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("networkProtocol");
	    SLKds.networkProtocol = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("blockFetchForUpdate");
	    // Text that is not a decimal integer, such as "yes", makes new Integer throw
	    // NumberFormatException. Only NullPointerException is caught, so that exception leaves the
	    // method and the settings after it are not loaded.
	    SLKds.blockFetchForUpdate = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("allowPrefetch");
	    SLKds.allowPrefetch = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("transliterationWorkaroundServer");
	    SLKds.transliterationWorkaroundServer = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("SLKStaticCursorLongColBuffLen");
	    SLKds.SLKStaticCursorLongColBuffLen = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("cipherSuites");
	    SLKds.cipherSuites = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("certificateChecker");
	    SLKds.certificateChecker = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("IIOPObjectKey");
	    SLKds.IIOPObjectKey = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("IIOPOperationTarget");
	    SLKds.IIOPOperationTarget = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("ORANumber0IsNumeric");
	    SLKds.ORANumber0IsNumeric = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("MSSMapLongToDecimal");
	    SLKds.MSSMapLongToDecimal = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("applicationName");
	    SLKds.applicationName = (String) ra.getContent();
	}
	catch (NullPointerException ne) { }
	try {
	    ra = ref.get("encrypted");
	    // The last numeric setting follows the same rule: a missing address leaves encrypted
	    // unchanged, while text that does not parse as an integer ends the load with an exception.
	    SLKds.encrypted = new Integer((String) ra.getContent());
	}
	catch (NullPointerException ne) { }
    }

}
