/*
 * Reads values in sequence from a byte array with a cursor that every read advances. Numbers are
 * big-endian, and lengths are one-byte prefixes with escape bytes for null and for a four-byte
 * form.
 */
package macromedia.jdbc.oracle.net8;

public class ByteArrayReader
{
  byte[] buffer;
  int position;
  int limit;

  public ByteArrayReader(byte[] buf) {
    this.buffer = buf;
    this.limit = buf.length;
    this.position = 0;
  }

  public byte readByte() {
    return this.buffer[this.position++];
  }

  public int readInt() {
    // Assembles four bytes, most significant first; the top byte needs no mask because the shift
    // by 24 pushes its sign extension out.
    int value = this.buffer[this.position] << 24 | (this.buffer[this.position + 1] & 0xFF) << 16 | (this.buffer[this.position + 2] & 0xFF) << 8 | this.buffer[this.position + 3] & 0xFF;
    this.position += 4;
    return value;
  }

  public void readBytes(byte[] dst, int offset, int len) {
    System.arraycopy(this.buffer, this.position, dst, offset, len);
    this.position += len;
  }

  public byte peekByte() {
    return this.buffer[this.position];
  }

  public boolean isNullMarker() {
    if (this.buffer[this.position] == -3) return true;
    return false;
  }

  /**
   * 0xFF (-1) gives -1 and 0xFE (-2) means a four-byte length follows; otherwise the unsigned byte
   * is the length, e.g. 0x10 gives 16.
   */
  public int readLength() {
    byte nextByte = this.buffer[this.position++];
    if (nextByte == -1) return -1;
    if (nextByte == -2) return readInt();
    return nextByte & 0xFF;
  }

  /**
   * Reads a one-byte length, then moves past that many bytes.
   */
  public void skipField() {
    skip(readByte() & 0xFF);
  }

  public void skip(int len) {
    this.position += len;
  }
}
