/*
 * Frames outgoing bytes into 512-byte packets over a seekable output, writing an 8-byte header at
 * the start of each packet and later seeking back to patch it. writeHeader records where the
 * status byte sits. finishPacket rewrites the length when a packet ends short, and endPacket sets
 * the status byte to 1 before handing off to PacketBuffer.
 */
package macromedia.jdbc.sybase;

import java.net.Socket;

import macromedia.sybaseutil.PacketBuffer;
import macromedia.sybaseutil.ProtocolTrace;
import macromedia.sybaseutil.SeekableOutput;
import macromedia.sybaseutil.UtilException;

public class TdsPacketStream extends PacketBuffer {
  private static String footprint = "$Revision: #1 $";

  private static int packetSize = 512;

  private int packetType;

  // stream position of the status byte in the current packet header
  int packetStatus;

  public Socket socket;

  public TdsPacketStream(SeekableOutput connection, Socket socket, boolean useSharedObjects) {
    super(connection, packetSize, useSharedObjects);
    this.socket = socket;
  }

  public void setPacketType(int packetType) {
    this.packetType = packetType;
  }

  protected void writeHeader() throws UtilException {
    if (socket != null) {
      ProtocolTrace.mark(socket, ((SeekableOutput) output).getPosition(), "Start of Packet", true);
    }

    // Type 2 goes out as 15 once protocolVersion is at least 1.
    if ((packetType == 2) && (protocolVersion >= 1))
      writeByte(15);
    else
    {
      writeByte(packetType);
    }

    packetStatus = ((SeekableOutput) output).getPosition();
    writeByte(0);
    // The length starts as the full capacity; finishPacket replaces it with count when fewer bytes
    // were written.
    writeShort(capacity);
    writeShort(0);
    writeByte(1);
    writeByte(0);
    // count includes the header bytes: 1+1+2+2+1+1 = 8.
    count += 8;
  }

  public void finishPacket(boolean onemore)
          throws UtilException {
    if (count < capacity)
    {
      // patch the length field that follows the status byte with the bytes actually written
      ((SeekableOutput) output).setPosition(packetStatus + 1);
      writeShort(count);
      ((SeekableOutput) output).setPosition(2147483647);
    }
  }

  public void endPacket()
          throws UtilException {
    // For type 6 a fresh header is written first, which also moves packetStatus to that header, so
    // the status byte set below is the new header's.
    if (packetType == 6) {
      writeHeader();
    }

    ((SeekableOutput) output).setPosition(packetStatus);
    writeByte(1);
    super.endPacket();
  }
}
