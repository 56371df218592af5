/*
 * Wires one socket into the writer and reader stacks that TDS requests use. Output is a single
 * chain built once: SocketWriter, then a SeekableOutput so packet headers can be patched, then
 * TdsPacketStream, then a DataWriter with the chosen charset converter. Input chains are built
 * fresh by createResultStream, all sharing the one SocketReader. Requests lock usageCounter around
 * writing, set the packet type here before sending, and record their reply in currentStream and
 * currentRequest.
 */
package macromedia.jdbc.sybase.tds;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;

import macromedia.jdbc.sybase.ProtocolHeaderReader;
import macromedia.jdbc.sybase.SybaseImplConnection;
import macromedia.jdbc.sybase.TdsPacketStream;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.ErrorFactory;
import macromedia.sybaseutil.BufferedReplyStream;
import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataReader;
import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.PacketInput;
import macromedia.sybaseutil.ResultState;
import macromedia.sybaseutil.SeekableOutput;
import macromedia.sybaseutil.SocketReader;
import macromedia.sybaseutil.SocketWriter;
import macromedia.sybaseutil.UtilException;

public class TdsConnection {
  private static String footprint = "$Revision: #2 $";

  Socket socket;

  public SybaseImplConnection connection;

  // Low and very last level sockets
  private SocketWriter socketWriter;

  SeekableOutput rawStream;

  TdsPacketStream packetWriter;

  public DataWriter outputPacketStream;

  private SocketReader socketReader;

  public ErrorFactory errorFactory;

  public boolean useExtendedFormat;

  public CharsetConverter charsetConverter;

  public CharsetConverter defaultCharset;

  public ResultState resultState = null;

  public UsageCounter usageCounter;

  public DataReader currentStream;
  /** The request whose reply is currentStream. */
  public TdsRequest currentRequest;

  public boolean useSocket;

  public boolean notEncrypted;

  /** Whether the server reports truncated data (login capability 59). */
  public boolean supportsDataTruncation;

  /**
   * secureLogin is stored inverted as notEncrypted, which is passed as the third argument of the
   * TdsPacketStream.
   */
  public TdsConnection(Socket socket, boolean useSockets, ErrorFactory errorFactory, SybaseImplConnection connection, boolean secureLogin)
          throws SQLException {
    this.usageCounter = new UsageCounter();

    this.socket = socket;
    this.errorFactory = errorFactory;
    this.useSocket = useSockets;
    this.connection = connection;
    this.notEncrypted = (!secureLogin);

    this.socketWriter = new SocketWriter(socket);
    this.rawStream = new SeekableOutput(this.socketWriter);

    // Only with useSockets does the packet writer receive the socket and so emit protocol trace
    // marks; otherwise it gets null.
    if (this.useSocket)
      this.packetWriter = new TdsPacketStream(this.rawStream, socket, this.notEncrypted);
    else {
      this.packetWriter = new TdsPacketStream(this.rawStream, null, this.notEncrypted);
    }

    // A null or empty codePageOverride selects the ASCII converter. Otherwise the override names
    // both the converter and the connection's default charset name. A failed lookup in either
    // branch becomes an SQLException with SQLState 08001.
    if ((connection.codePageOverride == null) ||
            (connection.codePageOverride.length() == 0))
    {
      try {
        this.charsetConverter = CharsetConverter.getInstance("ASCII", ((BaseImplConnection) connection).baseConnection.getConverterContext());
      }
      catch (UtilException ex) {
        throw errorFactory.translateException(ex, "08001");
      }
    }
    else {
      connection.defaultCharsetName = connection.codePageOverride;
      try {
        this.charsetConverter = CharsetConverter.getInstance(connection.codePageOverride, ((BaseImplConnection) connection).baseConnection.getConverterContext());
      }
      catch (UtilException ex) {
        throw errorFactory.translateException(ex, "08001");
      }
    }
    // Both fields start as the same converter instance; assigning a new charsetConverter later
    // leaves defaultCharset unchanged.
    this.defaultCharset = this.charsetConverter;
    this.resultState = new ResultState();
    this.outputPacketStream = new DataWriter(this.packetWriter, this.charsetConverter);
    this.socketReader = new SocketReader(this.socket);

    this.currentStream = null;
  }

  /**
   * Each call builds a new reader chain over the shared SocketReader: a PacketInput, a
   * ProtocolHeaderReader for packet headers, a BufferedReplyStream sized by the connection's
   * replyBufferSize, and a DataReader that decodes with the current charsetConverter.
   */
  public DataReader createResultStream() {
    PacketInput baseStream = new PacketInput(this.socketReader);

    ProtocolHeaderReader protocolReader = new ProtocolHeaderReader(baseStream);

    BufferedReplyStream stream = new BufferedReplyStream(protocolReader, this.connection.replyBufferSize);

    return new DataReader(stream, this.charsetConverter);
  }

  public Socket getSocket()
  {
    return this.socket;
  }

  public DataWriter getPacketStream() {
    return this.outputPacketStream;
  }

  /**
   * An IOException from close is discarded.
   */
  public void closeSocket() {
    try {
      this.socket.close();
    }
    catch (IOException ex) {
    }
  }

  public void setPacketType(int packetType)
  {
    this.packetWriter.setPacketType(packetType);
  }
}
