package macromedia.jdbc.db2.drda;

import macromedia.db2util.CodecException;

/**
 * Bundles up connection or security bits and encodes them.
 */
public class DrdaConnectInfo
{
    private static String footprint = "$Revision: #1 $";

    public int securityMechanism;

    public String userId;
    public String password;
    public String database;
    public String programName;
    public boolean encoded = false;

    public byte[] encodedKey;
    public byte[] encodedUserId;
    public byte[] encodedPassword;
    public byte[] encodedDatabase;
    public byte[] encodedProgramName;

    /** As the section descriptor (PKGNAMCSN) of a statement: the package and its section. */
    public String databaseName;
    public String collectionId;
    public String packageId;
    public String consistencyToken;
    public int sectionNumber;
    /** The query instance id (QRYINSID) of the cursor open in the section. */
    public byte[] segment;

    /**
     * A null program name is replaced by the fixed default, so a null never reaches encode for
     * that field.
     */
    public DrdaConnectInfo(String userId, String password,
                         String database, int securityMechanism, String programName)
    {
        this.userId = userId;
        this.password = password;
        this.database = database;
        this.securityMechanism = securityMechanism;
        // The same arguments also fill the section descriptor fields: user id as database name,
        // password as collection, database as package, security mechanism as section number and
        // the program name as passed (null included) as consistency token.
        this.databaseName = userId;
        this.collectionId = password;
        this.packageId = database;
        this.sectionNumber = securityMechanism;
        this.consistencyToken = programName;
        if (programName == null)
            this.programName = "JDBC4DB2";
        else
            this.programName = programName;
    }

    public void setDatabase(String databaseName)
    {
        // a different database name invalidates the encoded fields
        if (this.database != null && databaseName != null)
        {
            // Only a change between two non-null names clears encoded; a change to or from null
            // keeps the old encoded bytes.
            if (this.database.compareTo(databaseName) != 0)
            {
                encoded = false;
            }
        }
        // The new name is stored even when encoded stays true.
        this.database = databaseName;
    }

    public void setSecurityMechanism(int i)
    {
        securityMechanism = i;
        // as a section descriptor this number is the section
        sectionNumber = i;
    }

    /**
     * Does work only while encoded is false, so repeated calls reuse the same arrays; in this
     * class only setDatabase clears the flag.
     */
    final void encode(DrdaConnection connection, DrdaPacketWriter output) throws CodecException
    {
        // Widths are fixed: 18 bytes for user id, password and database, 8 for the program name.
        // Assigning userId, password or programName directly does not clear encoded, so the
        // earlier bytes are kept.
        if (!encoded)
        {
            // encode the identifiers once into fixed-length fields padded with 64
            encodedUserId = new byte[18];
            encodedPassword = new byte[18];
            encodedDatabase = new byte[18];
            encodedProgramName = new byte[8];
            output.fillArrayFromString(userId, encodedUserId, connection.defaultCodec, (byte)64);
            output.fillArrayFromString(password, encodedPassword,
									   connection.defaultCodec, (byte)64);
            output.fillArrayFromString(database, encodedDatabase,
									   connection.defaultCodec, (byte)64);
			// The program name uses the codec looked up as "1252", not the connection default, and
			// has only 8 bytes.
			output.fillArrayFromString(programName, encodedProgramName,
									   connection.charsetFactory.getCodec("1252"), (byte)64);
            encoded = true;
        }
    }
}
