/*
 * Declares the string keys and typed getters and setters for connection attributes, extending
 * SspAttributes with names such as server, database, user and password. Each constant's value is
 * the same text as its field name. Most keys have a get and set pair below, typed String, Integer
 * or AttribList.
 */
package macromedia.sequelink.ctxt;

import macromedia.sequelink.ssp.AttribList;
import macromedia.sequelink.ssp.SspAttributes;

/**
 * Being an interface, all constants here are implicitly public static final, and implementers
 * inherit every method declared in SspAttributes as well.
 */
public interface CtxtAttributes extends SspAttributes {
    
    /**
     * NETWORKPROTOCOL the network protocol
     */
    public static final String NETWORKPROTOCOL = "NETWORKPROTOCOL";
    
    /**
     * PORTNUMBER the port number of the server
     */
    public static final String PORTNUMBER = "PORTNUMBER";
    
    /**
     * SERVERNAME the name of the server
     */
    public static final String SERVERNAME = "SERVERNAME";
    
    /**
     * DATABASENAME the name of the database
     */
    public static final String DATABASENAME = "DATABASENAME";
    
    /**
     * USER the user name
     */
    public static final String USER = "USER";
    
    /**
     * PASSWORD the password
     */
    public static final String PASSWORD = "PASSWORD";

    /**
     * HUSER, HPASSWORD, DBUSER and DBPASSWORD are separate keys from USER and PASSWORD, each with
     * its own accessor pair below.
     */
    public static final String HUSER = "HUSER";

    public static final String HPASSWORD = "HPASSWORD";

    public static final String DBUSER = "DBUSER";

    public static final String DBPASSWORD = "DBPASSWORD";

	/**
	 * a new password for the user
	 */
	public static final String NEWPASSWORD = "NEWPASSWORD";

	/**
	 * ORANUMBER0ISNUMERIC and MSSMAPLONGTODECIMAL name attributes whose accessors take and return
	 * Integer, not String.
	 */
	public static final String ORANUMBER0ISNUMERIC = "ORANUMBER0ISNUMERIC";

    public static final String MSSMAPLONGTODECIMAL = "MSSMAPLONGTODECIMAL";

	/**
	 * the application name for the connection
	 */
	public static final String APPLICATIONNAME = "APPLICATIONNAME";

	public static final String ALLOWPREFETCH = "ALLOWPREFETCH";

	public static final String TRANSLITERATIONWASERVER = "TRANSLITERATIONWASERVER";

	public static final String WABADDESCRIBEPARAM54	= "WABADDESCRIBEPARAM54";

	public static final String SERVERDATASOURCE = "SERVERDATASOURCE";

	public static final String BLOCKFETCHFORUPDATE = "BLOCKFETCHFORUPDATE";

	public static final String SLKSTATICCURSORLONGCOLBUFFLEN = "SLKSTATICCURSORLONGCOLBUFFLEN";

	/**
	 * The String accessors for database, user and password pair with the DATABASENAME, USER and
	 * PASSWORD keys above.
	 */
	public String getDatabaseName();

    public void setDatabaseName(String dbname);

    public String getUser();

    public void setUser(String usr);

    public String getPassword();

    public void setPassword(String password);

    /**
     * @return the URL built from the attributes, as a string
     */
    public String getUrl();

    public String getDBUser();

    public void setDBUser(String usr);

    public String getDBPassword();

    public void setDBPassword(String password);

	public String getHUser();

	public void setHUser(String usr);

	public String getHPassword();

	public void setHPassword(String password);

    public String getNewPassword();

    public void setNewPassword(String password);


    /**
     * The SDS accessors exchange whole AttribList values; the 54 and 54Only getters take an
     * AttribList argument named internalatts and return another list.
     */
    public AttribList getSDSAttributes();

	public void setSDSAttributes(AttribList addatts);

    public AttribList getSDSAttributes54(AttribList internalatts);

	public void setSDSAttributes54( AttribList addatts);

    public AttribList getSDSAttributes54Only(AttribList internalatts);

	public void setSDSAttributes54Only(AttribList addatts);

	public String getServerDataSource();

	public void setServerDataSource(String server);

	/**
	 * Integer accessors use the wrapper type, so a null can be passed or returned where an int
	 * could not.
	 */
	public Integer getBlockFetchForUpdate();

	public void setBlockFetchForUpdate(Integer intval);

	public Integer getSLKStaticCursorLongColBuffLen();

	public void setSLKStaticCursorLongColBuffLen(Integer intval);

	public Integer getORANumber0IsNumeric();

	public void setORANumber0IsNumeric(Integer intval);

    public Integer getMSSMapLongToDecimal();

    public void setMSSMapLongToDecimal(Integer intval);

	/**
	 * getApplicationName has no setter declared here, unlike the other attributes.
	 */
	public String getApplicationName();

	public Integer getAllowPrefetch();

	public void setAllowPrefetch(Integer intval);

	public Integer getTransliterationWorkaroundServer();

	public void setTransliterationWorkaroundServer(Integer intval);

	public Integer getWABadDescribeParam54();

	public void setWABadDescribeParam54(Integer intval);

}
