package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Opens the DRDA session and the access to the relational database (the login), with the DDM
 * commands of the public DRDA protocol:
 * EXCSAT (exchange server attributes, reply EXCSATRD), ACCSEC (choose the security mechanism,
 * reply ACCSECRD), SECCHK (user and password or token, reply SECCHKRM) and ACCRDB (access the
 * database, reply ACCRDBRM with the server product id and data representation).
 * bind sends the first two and reads their replies, then sends SECCHK and ACCRDB; readReplies
 * reads the last replies and records what the server told on the DrdaConnection.
 */
public class DrdaPackageManager extends DrdaReplyHandler {

   private static String footprint = "$Revision: #1 $";

   // DDM code points (DRDA, DDM architecture)
   static final int EXCSAT = 0x1041, EXCSATRD = 0x1443, EXTNAM = 0x115E, MGRLVLLS = 0x1404,
      SRVCLSNM = 0x1147, SRVNAM = 0x116D, SRVRLSLV = 0x115A,
      AGENT = 0x1403, SQLAM = 0x2407, RDB = 0x240F, SECMGR = 0x1440, CMNTCPIP = 0x1474,
      XAMGR = 0x1C01, UNICODEMGR = 0x1C08,
      ACCSEC = 0x106D, ACCSECRD = 0x14AC, SECMEC = 0x11A2, SECTKN = 0x11DC, SECCHKCD = 0x11A4,
      SECCHK = 0x106E, SECCHKRM = 0x1219, USRID = 0x11A0, PASSWORD = 0x11A1, SVRCOD = 0x1149,
      ACCRDB = 0x2001, ACCRDBRM = 0x2201, RDBNAM = 0x2110, RDBACCCL = 0x210F, PRDID = 0x112E,
      TYPDEFNAM = 0x002F, TYPDEFOVR = 0x0035, CCSIDSBC = 0x119C, CCSIDDBC = 0x119D,
      CCSIDMBC = 0x119E, CRRTKN = 0x2135, PRDDTA = 0x2104, RDBINTTKN = 0x2103;

   // Security mechanisms (SECMEC values)
   static final int USRIDPWD = 3, USRIDONL = 4, USRENCPWD = 7, EUSRIDPWD = 9, KERSEC = 11,
      EUSRIDDTA = 12, EUSRPWDDTA = 13;

   /** Set when the server refused the data-stream encryption that was only requested. */
   public boolean requiresEncryptionFallback;

   /** The session takes part in distributed transactions (XA manager asked for). */
   public boolean managedSession;

   /** True once the database access has been granted. */
   public boolean active;

   /** The security mechanism asked for, and the one the server accepted. */
   int securityMechanism;
   /**
    * Stays 0 when ACCSECRD does not list securityMechanism. Every configured mechanism is
    * non-zero, so bind then refuses the login.
    */
   int acceptedMechanism;

   /** 1 = DES (classic Diffie-Hellman), 2 = AES; 0 when nothing is encrypted. */
   int encryptionVersion;

   /** The data stream is to be encrypted (DBEncryption or requestDBEncryption). */
   boolean encryptData;
   /**
    * True only for requestDBEncryption. In that case bind reports a refused data-encrypting
    * mechanism through requiresEncryptionFallback.
    */
   boolean encryptionOptional;

   /** The severity and security check code of the last reply message. */
   int severity;
   int securityCheckCode;

   /** Mechanisms the server offered when it refused the one asked for. */
   StringBuffer offeredMechanisms;

   /** The server's public key value (ACCSECRD SECTKN). */
   byte[] serverToken;

   /**
    * A new one is made by every ACCSEC that sends a key value, and the SECCHK after it uses it. It
    * holds the client's half of the key exchange.
    */
   DrdaEncryption keyExchange;

   public DrdaPackageManager(DB2ImplConnection connection, DrdaConnection session,
                             DrdaByteOrderedDataReader input, DrdaPacketWriter output)
      throws SQLException
   {
      super(connection, session, input, output);
   }

   /**
    * Chooses the security mechanism from the securityMechanism name (None, ClearText,
    * EncryptedPassword, EncryptedUIDPassword, Client, Kerberos, and the AES forms of the two
    * encrypted ones) and the data-stream encryption from encryptionMethod.
    */
   public void configure(String mechanism, String encryption) throws SQLException
   {
      // requestDBEncryption also sets encryptData. encryptionOptional only marks that the server
      // may refuse it.
      encryptData = encryption != null &&
         (encryption.equalsIgnoreCase("DBEncryption") || encryption.equalsIgnoreCase("requestDBEncryption"));
      encryptionOptional = encryption != null && encryption.equalsIgnoreCase("requestDBEncryption");
      // Cleared here so a reused manager does not carry the flag or key version of an earlier
      // login.
      requiresEncryptionFallback = false;
      encryptionVersion = 0;

      // A null name falls to user and clear password, like None and ClearText.
      if (mechanism == null || mechanism.equalsIgnoreCase("None") || mechanism.equalsIgnoreCase("ClearText"))
         securityMechanism = USRIDPWD;
      else if (mechanism.equalsIgnoreCase("Client"))
         securityMechanism = USRIDONL;
      else if (mechanism.equalsIgnoreCase("Kerberos"))
         securityMechanism = KERSEC;
      else if (mechanism.equalsIgnoreCase("EncryptedPassword"))
      {
         securityMechanism = USRENCPWD;
         encryptionVersion = 1;
      }
      else if (mechanism.equalsIgnoreCase("EncryptedUIDPassword"))
      {
         securityMechanism = EUSRIDPWD;
         encryptionVersion = 1;
      }
      else if (mechanism.equalsIgnoreCase("EncryptedPasswordAES"))
      {
         securityMechanism = USRENCPWD;
         encryptionVersion = 2;
      }
      else if (mechanism.equalsIgnoreCase("EncryptedUIDPasswordAES"))
      {
         securityMechanism = EUSRIDPWD;
         encryptionVersion = 2;
      }
      else
         throw session.exceptions.createException(7116);

      // Encrypting the data stream uses the mechanism that encrypts user, password and data.
      if (encryptData && securityMechanism != KERSEC && securityMechanism != USRIDONL)
      {
         // Kerberos and Client keep their mechanism. The data key is only set up in the encrypted
         // branch of writeSecurityCheck, which they never reach.
         securityMechanism = EUSRPWDDTA;
         // Without an AES name the data stream uses version 1. From here on every encrypted
         // mechanism has a non-zero version.
         if (encryptionVersion == 0)
            encryptionVersion = 1;
      }
   }

   /**
    * Starts a new request on the connection: the reply handler takes the connection stream over.
    * With reset, the reply state of an earlier request is cleared first.
    */
   public void beginCommand(boolean reset) throws SQLException, CodecException
   {
      // Without the reset, an error or flag left by the last request would be read as part of this
      // one.
      if (reset)
         reset();
      acquireConnection();
      output.resetBuffer();
   }

   /**
    * Sends EXCSAT and ACCSEC, reads their replies, then sends SECCHK and ACCRDB; readReplies
    * reads the replies of those two.
    */
   public void bind() throws SQLException
   {
      try
      {
         beginCommand(true);
         // Flag 64 (0x40, the chain bit prepare also uses) chains EXCSAT to the ACCSEC that
         // follows, and ACCSEC closes the chain with 0. Correlation ids 1 and 2 number the
         // commands within the flow.
         writeExchangeServerAttributes((short) 1);
         writeAccessSecurity((short) 2);
         output.flush();
         input.fillBuffer();
         // ACCSECRD must be read before SECCHK is written, because the encrypted mechanisms need
         // serverToken from it to derive the key.
         readAllReplies(connection.warnings);

         if (acceptedMechanism != securityMechanism)
         {
            // Set before the throw so the flag can be read once the exception is caught: only the
            // optional data encryption was refused.
            if (securityMechanism == EUSRPWDDTA && encryptionOptional)
               requiresEncryptionFallback = true;
            // offeredMechanisms lists every SECMEC value of the reply in order, e.g. "9,3". It is
            // null when the reply had none.
            String[] args = { Integer.toString(securityMechanism),
                              offeredMechanisms == null ? "" : offeredMechanisms.toString() };
            throw session.exceptions.createException(7142, args, "08004", 0);
         }

         // The second flow repeats the pattern: SECCHK is chained to ACCRDB, and the ids start
         // again at 1.
         output.resetBuffer();
         writeSecurityCheck((short) 1);
         writeAccessDatabase((short) 2);
         output.flush();
         // This only fills the buffer. SECCHKRM and ACCRDBRM are read by readReplies, so bind must
         // be followed by readReplies.
         input.fillBuffer();
      }
      catch (CodecException e)
      {
         try
         {
            // Drops a half-written request so it is never sent in front of a later one. A second
            // failure is ignored so the first one is reported.
            output.resetBuffer();
         }
         catch (CodecException ignored)
         {
         }
         throw session.exceptions.fromException(e);
      }
   }

   /**
    * Reads SECCHKRM, ACCRDBRM and whatever follows them, records the server's attributes on the
    * DrdaConnection and fails when the login or the access was refused.
    */
   public void readReplies(WarningCollector warnings) throws SQLException
   {
      readAllReplies(warnings);
      if (!active)
         throw session.exceptions.createException(7143, new String[] { connection.databaseName,
            Integer.toString(severity) }, "08004", 0);
      // Reached only once access was granted, so the platform, levels and product id from EXCSATRD
      // and ACCRDBRM are already set.
      session.initPlatform();
   }

   /**
    * EXCSAT: who the client is and which manager levels it speaks.
    */
   final void writeExchangeServerAttributes(short correlation) throws CodecException, SQLException
   {
      int request = output.beginRequest((short) 1, (short) 64, correlation);
      int command = output.beginGroup((short) EXCSAT);

      writeStringParameter(EXTNAM, session.clientIdentifier);

      int levels = output.beginGroup((short) MGRLVLLS);
      writeManagerLevel(AGENT, 7);
      writeManagerLevel(SQLAM, 7);
      writeManagerLevel(CMNTCPIP, 5);
      writeManagerLevel(RDB, 7);
      writeManagerLevel(SECMGR, 7);
      writeManagerLevel(UNICODEMGR, 1208);
      // XAMGR is offered only for a managed session. readServerAttributes sets managedCapable from
      // the level the server answers.
      if (managedSession)
         writeManagerLevel(XAMGR, 7);
      output.finishGroup(levels);

      writeStringParameter(SRVCLSNM, "QDB2/JVM");
      writeStringParameter(SRVNAM, session.hostName.trim());
      writeStringParameter(SRVRLSLV, session.productTag);

      output.finishGroup(command);
      output.finishChunkedPacket(request);
   }

   /**
    * ACCSEC: the security mechanism and the database; the encrypted mechanisms add the client's
    * public key value.
    */
   final void writeAccessSecurity(short correlation) throws CodecException, SQLException
   {
      int request = output.beginRequest((short) 1, (short) 0, correlation);
      int command = output.beginGroup((short) ACCSEC);

      writeShortParameter(SECMEC, securityMechanism);
      writeDatabaseName();
      // configure gives every encrypted mechanism a non-zero version, so keyExchange exists
      // whenever writeSecurityCheck takes its encrypted branch.
      if (encryptionVersion != 0)
      {
         keyExchange = new DrdaEncryption(session, encryptionVersion);
         writeBytesParameter(SECTKN, keyExchange.generateKeyExchangeValue());
      }

      output.finishGroup(command);
      output.finishChunkedPacket(request);
   }

   /**
    * SECCHK: the user and the password, in clear or encrypted with the key both sides derived,
    * or the Kerberos service ticket.
    */
   final void writeSecurityCheck(short correlation) throws CodecException, SQLException
   {
      int request = output.beginRequest((short) 1, (short) 64, correlation);
      int command = output.beginGroup((short) SECCHK);

      writeShortParameter(SECMEC, securityMechanism);
      writeDatabaseName();

      switch (securityMechanism)
      {
         case KERSEC:
            byte[] ticket = new macromedia.db2util.KerberosTransform(connection.servicePrincipalName)
               .transform(null);
            writeBytesParameter(SECTKN, ticket);
            break;

         case USRIDONL:
            writeStringParameter(USRID, connection.user);
            break;

         case USRIDPWD:
            writeStringParameter(USRID, connection.user);
            int password = output.beginGroup((short) PASSWORD);
            output.writeSensitiveString(connection.password);
            output.finishGroup(password);
            break;

         default:
            // The encrypted mechanisms: both sides derive the key from the exchanged values.
            keyExchange.peerPublicBytes = serverToken;
            // The shared secret feeds both the session keys and the IV. All three must be set
            // before the first encryptString.
            byte[] secret = keyExchange.computeSharedSecret();
            keyExchange.deriveSessionKeys(secret);
            keyExchange.initIv(secret);
            // USRENCPWD sends the user in clear, and the other encrypted mechanisms send it as a
            // first SECTKN. Both tokens share one code point, so only their order, user then
            // password, tells them apart.
            if (securityMechanism == USRENCPWD)
               writeStringParameter(USRID, connection.user);
            else
               writeBytesParameter(SECTKN, keyExchange.encryptString(connection.user, session.defaultCodec));
            writeBytesParameter(SECTKN, keyExchange.encryptString(connection.password, session.defaultCodec));
            // The key of this login is kept on the session past the login.
            session.encryption = keyExchange;
            session.useCompression = encryptData;
            break;
      }

      output.finishGroup(command);
      output.finishChunkedPacket(request);
   }

   /**
    * ACCRDB: the database, the SQL application manager, the client product, the data
    * representation and the client's code pages.
    */
   final void writeAccessDatabase(short correlation) throws CodecException, SQLException
   {
      int request = output.beginRequest((short) 1, (short) 0, correlation);
      int command = output.beginGroup((short) ACCRDB);

      writeDatabaseName();
      writeShortParameter(RDBACCCL, SQLAM);
      writeStringParameter(PRDID, session.productTag);
      writeStringParameter(TYPDEFNAM, "QTDSQLASC");

      int overrides = output.beginGroup((short) TYPDEFOVR);
      writeShortParameter(CCSIDSBC, session.sbcsCcsid);
      writeShortParameter(CCSIDDBC, session.dbcsCcsid);
      writeShortParameter(CCSIDMBC, session.mixedCcsid);
      output.finishGroup(overrides);

      writeStringParameter(PRDDTA, session.connectionTag);
      writeStringParameter(CRRTKN, correlationToken());

      output.finishGroup(command);
      output.finishChunkedPacket(request);
   }

   /**
    * The unit-of-work correlation token: the client's address as the protocol writes it, a dot
    * and six characters of the current time, unique per connection.
    */
   final String correlationToken()
   {
      // Only the last six base-36 digits are kept. They repeat every 36^6 ms, about 25 days.
      String time = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
      if (time.length() > 6)
         time = time.substring(time.length() - 6);
      return session.hostAddressHex + "." + time;
   }

   /**
    * RDBNAM: the database (location) name, at least 18 characters, blank-padded.
    */
   final void writeDatabaseName() throws CodecException
   {
      String name = connection.databaseName;
      int group = output.beginGroup((short) RDBNAM);
      // Example: a 6-character name is padded to 18, while a 25-character name is written at its
      // own length of 25.
      output.writePaddedString(name, session.defaultCodec, Math.max(18, name.length()), (byte) 0x40);
      output.finishGroup(group);
   }

   final void writeManagerLevel(int manager, int level) throws CodecException
   {
      output.writeShort(manager);
      output.writeShort(level);
   }

   final void writeStringParameter(int codePoint, String value) throws CodecException
   {
      int group = output.beginGroup((short) codePoint);
      output.writeString(value);
      output.finishGroup(group);
   }

   final void writeShortParameter(int codePoint, int value) throws CodecException
   {
      int group = output.beginGroup((short) codePoint);
      output.writeShort(value);
      output.finishGroup(group);
   }

   final void writeBytesParameter(int codePoint, byte[] value) throws CodecException
   {
      int group = output.beginGroup((short) codePoint);
      output.writeBytes(value);
      output.finishGroup(group);
   }

   /**
    * Handles the replies of the login; every other reply object goes to the shared handling.
    */
   public boolean dispatchReply(int length, int codePoint, WarningCollector warnings) throws SQLException
   {
      try
      {
         switch (codePoint)
         {
            case EXCSATRD:
               // length counts the object's 4-byte header (length and code point), so the readers
               // get only the parameter bytes.
               readServerAttributes(length - 4);
               return true;
            case ACCSECRD:
               readSecurityReply(length - 4);
               return true;
            case SECCHKRM:
               readSecurityCheck(length - 4);
               return true;
            case ACCRDBRM:
               readAccessReply(length - 4, warnings);
               return true;
            default:
               return super.dispatchReply(length, codePoint, warnings);
         }
      }
      catch (CodecException e)
      {
         throw session.exceptions.fromException(e);
      }
   }

   /**
    * EXCSATRD: the server's class (platform), release and manager levels; the other parameters
    * (its name, external name) are skipped.
    */
   final void readServerAttributes(int remaining) throws CodecException, SQLException
   {
      while (remaining > 0)
      {
         // Each parameter starts with a 2-byte length that includes its own 4-byte header, then
         // the code point.
         int paramLength = input.readUnsignedShort();
         int param = input.readUnsignedShort();
         int dataLength = paramLength - 4;
         switch (param)
         {
            case SRVCLSNM:
               session.serverPlatform = input.readString(dataLength).trim();
               break;
            case SRVRLSLV:
               session.serverRelease = input.readString(dataLength).trim();
               break;
            case MGRLVLLS:
               // Pairs of 2-byte manager and 2-byte level, 4 bytes each.
               for (int left = dataLength; left >= 4; left -= 4)
               {
                  int manager = input.readUnsignedShort();
                  int level = input.readUnsignedShort();
                  if (manager == SQLAM)
                  {
                     // The SQLAM level controls the request forms: managerLevel >= 7 enables
                     // TYPSQLDA and 4-byte SQL text lengths in DrdaStatementRequest.
                     session.sqlLevel = level;
                     session.managerLevel = level;
                     session.serverLevel = level;
                  }
                  else if (manager == XAMGR)
                     session.managedCapable = level >= 7;
               }
               break;
            default:
               input.skip(dataLength);
               break;
         }
         remaining -= paramLength;
      }
   }

   /**
    * ACCSECRD: the mechanism the server accepted (or the list it offers instead) and, for the
    * encrypted mechanisms, its public key value.
    */
   final void readSecurityReply(int remaining) throws CodecException, SQLException
   {
      // Cleared first. A reply without SECMEC leaves acceptedMechanism 0, which bind reports as a
      // refused mechanism.
      acceptedMechanism = 0;
      offeredMechanisms = null;
      while (remaining > 0)
      {
         int paramLength = input.readUnsignedShort();
         int param = input.readUnsignedShort();
         int dataLength = paramLength - 4;
         switch (param)
         {
            case SECMEC:
               // A list of 2-byte mechanisms. The one asked for is accepted if it appears anywhere
               // in it.
               for (int left = dataLength; left >= 2; left -= 2)
               {
                  int mechanism = input.readUnsignedShort();
                  if (mechanism == securityMechanism)
                     acceptedMechanism = mechanism;
                  if (offeredMechanisms == null)
                     offeredMechanisms = new StringBuffer();
                  else
                     offeredMechanisms.append(',');
                  offeredMechanisms.append(mechanism);
               }
               break;
            case SECTKN:
               // The server's half of the key exchange, read by writeSecurityCheck for the
               // encrypted mechanisms.
               serverToken = new byte[dataLength];
               input.readBytes(serverToken, 0, dataLength);
               break;
            case SECCHKCD:
               securityCheckCode = input.readUnsignedByteAsInt();
               break;
            default:
               input.skip(dataLength);
               break;
         }
         remaining -= paramLength;
      }
   }

   /**
    * SECCHKRM: a severity above warning or a non-zero check code is a refused login.
    */
   final void readSecurityCheck(int remaining) throws CodecException, SQLException
   {
      // Reset first, so a SECCHKRM without SVRCOD or SECCHKCD counts as a passed check.
      severity = 0;
      securityCheckCode = 0;
      readSeverityAndCode(remaining);
      // The error is kept in pendingError rather than thrown, and dispatchReply still returns true
      // for this object.
      if (severity >= 8 || securityCheckCode != 0)
         pendingError = session.exceptions.createException(7141,
            new String[] { Integer.toString(securityCheckCode) }, "28000", 0);
   }

   /**
    * ACCRDBRM: the access was granted; the server product id (e.g. SQL11050 = DB2 11.5), the
    * data representation it uses, the code pages it sends and the interrupt token.
    */
   final void readAccessReply(int remaining, WarningCollector warnings) throws CodecException, SQLException
   {
      // Reset first, so an ACCRDBRM without SVRCOD counts as granted.
      severity = 0;
      while (remaining > 0)
      {
         int paramLength = input.readUnsignedShort();
         int param = input.readUnsignedShort();
         int dataLength = paramLength - 4;
         switch (param)
         {
            case SVRCOD:
               severity = input.readUnsignedShort();
               break;
            case PRDID:
               String product = input.readString(dataLength).trim();
               session.serverProductId = product;
               readProductLevel(product);
               break;
            case TYPDEFNAM:
               session.serverSqlType = input.readString(dataLength).trim();
               break;
            case TYPDEFOVR:
               // Passes the full parameter length, header included, since dispatchReply takes the
               // length of an object with its header.
               super.dispatchReply(paramLength, TYPDEFOVR, warnings);
               break;
            case RDBINTTKN:
               // The interrupt token: a cancel sends it back on a second connection.
               connection.cachedBytes = new byte[dataLength];
               input.readBytes(connection.cachedBytes, 0, dataLength);
               break;
            default:
               input.skip(dataLength);
               break;
         }
         remaining -= paramLength;
      }
      // Severity 8 and above is an error. Below it the access counts as granted.
      active = severity < 8;
   }

   /**
    * A product id is three letters and the version, release and modification as vv rr m:
    * SQL11050 gives 11 and 5.
    */
   final void readProductLevel(String product)
   {
      try
      {
         // For SQL11050, (3,5) gives "11", (5,7) gives "05" = 5 and (7,8) gives "0". Each level is
         // stored as it parses, so an id that fails after the major level keeps that one.
         session.productMajor = Integer.parseInt(product.substring(3, 5));
         session.productMinor = Integer.parseInt(product.substring(5, 7));
         session.fixPack = Integer.parseInt(product.substring(7, 8));
      }
      catch (RuntimeException e)
      {
         // An id of another form leaves the levels at 0.
      }
   }

   final void readSeverityAndCode(int remaining) throws CodecException, SQLException
   {
      while (remaining > 0)
      {
         int paramLength = input.readUnsignedShort();
         int param = input.readUnsignedShort();
         int dataLength = paramLength - 4;
         if (param == SVRCOD)
            severity = input.readUnsignedShort();
         else if (param == SECCHKCD)
            securityCheckCode = input.readUnsignedByteAsInt();
         else
            input.skip(dataLength);
         remaining -= paramLength;
      }
   }
}
