/*
 * Wraps a data input stream and a data output stream so that each read and write passes through
 * and its bytes are also printed to a log file as hex. Multi-byte DataInput reads fetch the raw
 * bytes first, log them, then decode them with a DataInputStream over that copy. DataOutput writes
 * encode into a byte array first and send it as one block. Either way a value is logged once, as
 * the bytes actually passed. Without a log file the wrapper still forwards all data.
 */
package macromedia.sequelink.tools;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Wire log: reads and writes go to the wrapped data streams and every byte passed is written to
 * the log file as hex lines, "<" for received and ">" for sent bytes. A log file that can't be
 * opened turns the logging off.
 */
public class LogInputOutputStream extends InputStream implements DataInput, DataOutput {

    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Null when the file could not be opened; dump then returns at once.
     */
    private PrintStream log;

    public LogInputOutputStream(String file, DataInputStream in, DataOutputStream out) {
	this.in = in;
	this.out = out;
	try {
	    // Append mode keeps earlier logs, and auto-flush sends each println to the file at once.
	    log = new PrintStream(new FileOutputStream(file, true), true);
	} catch (IOException e) {
	    log = null;
	}
    }

    /**
     * Prints at most 16 hex pairs per line, each line prefixed with the direction: 20 bytes give
     * one line of 16 and one of 4.
     */
    private void dump(char direction, byte[] b, int off, int len) {
	if (log == null || len <= 0)
	    return;
	// Holding the stream's lock for the whole dump keeps one call's lines together when several
	// threads log.
	synchronized (log) {
	    StringBuffer line = new StringBuffer();
	    for (int i = 0; i < len; i++) {
		if (i % 16 == 0) {
		    if (i > 0) {
			log.println(line);
			line.setLength(0);
		    }
		    line.append(direction).append(' ');
		}
		int v = b[off + i] & 0xFF;
		// Byte 0xAF is printed as "af", since Character.forDigit gives lower-case digits.
		line.append(Character.forDigit(v >> 4, 16)).append(Character.forDigit(v & 0xF, 16)).append(' ');
	    }
	    log.println(line);
	}
    }

    private void dump(char direction, int b) {
	dump(direction, new byte[] { (byte) b }, 0, 1);
    }

    // InputStream

    public int read() throws IOException {
	int b = in.read();
	if (b != -1)
	    dump('<', b);
	return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
	int n = in.read(b, off, len);
	// At end of stream n is -1, which dump skips because len is not positive.
	dump('<', b, off, n);
	return n;
    }

    public int available() throws IOException {
	return in.available();
    }

    // DataInput

    public void readFully(byte[] b) throws IOException {
	readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
	in.readFully(b, off, len);
	dump('<', b, off, len);
    }

    public int skipBytes(int n) throws IOException {
	// The bytes are read and logged rather than skipped, so the result is always n, or
	// EOFException.
	byte[] b = new byte[n];
	readFully(b);
	return n;
    }

    private byte[] readBytes(int n) throws IOException {
	byte[] b = new byte[n];
	readFully(b);
	return b;
    }

    private DataInputStream over(byte[] b) {
	return new DataInputStream(new java.io.ByteArrayInputStream(b));
    }

    public boolean readBoolean() throws IOException {
	return readByte() != 0;
    }

    public byte readByte() throws IOException {
	return readBytes(1)[0];
    }

    public int readUnsignedByte() throws IOException {
	return readByte() & 0xFF;
    }

    public short readShort() throws IOException {
	// Decoding the logged copy keeps DataInputStream's big-endian order.
	return over(readBytes(2)).readShort();
    }

    public int readUnsignedShort() throws IOException {
	return readShort() & 0xFFFF;
    }

    public char readChar() throws IOException {
	return (char) readShort();
    }

    public int readInt() throws IOException {
	return over(readBytes(4)).readInt();
    }

    public long readLong() throws IOException {
	return over(readBytes(8)).readLong();
    }

    public float readFloat() throws IOException {
	return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
	return Double.longBitsToDouble(readLong());
    }

    public String readLine() throws IOException {
	StringBuffer sb = new StringBuffer();
	int c;
	// Stops at '\n' and drops every '\r'; null only when the stream ends before any character.
	while ((c = read()) != -1 && c != '\n')
	    if (c != '\r')
		sb.append((char) c);
	return (c == -1 && sb.length() == 0) ? null : sb.toString();
    }

    public String readUTF() throws IOException {
	// The length and body are read and logged separately, then rejoined so DataInputStream.readUTF
	// can decode the modified UTF-8.
	int len = readUnsignedShort();
	byte[] b = readBytes(len);
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	new DataOutputStream(bo).writeShort(len);
	bo.write(b);
	return over(bo.toByteArray()).readUTF();
    }

    // DataOutput

    public void write(int b) throws IOException {
	out.write(b);
	dump('>', b);
    }

    public void write(byte[] b) throws IOException {
	write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	out.write(b, off, len);
	// Block writes are flushed; write(int), used for booleans and single bytes, is not.
	out.flush();
	dump('>', b, off, len);
    }

    private void writeThrough(java.io.ByteArrayOutputStream bo) throws IOException {
	write(bo.toByteArray());
    }

    private DataOutputStream buffer(java.io.ByteArrayOutputStream bo) {
	return new DataOutputStream(bo);
    }

    public void writeBoolean(boolean v) throws IOException {
	write(v ? 1 : 0);
    }

    public void writeByte(int v) throws IOException {
	write(v);
    }

    public void writeShort(int v) throws IOException {
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	buffer(bo).writeShort(v);
	writeThrough(bo);
    }

    public void writeChar(int v) throws IOException {
	writeShort(v);
    }

    /**
     * Encoding into a byte array first sends and logs the value as one block: 1 goes out as 00 00
     * 00 01.
     */
    public void writeInt(int v) throws IOException {
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	buffer(bo).writeInt(v);
	writeThrough(bo);
    }

    public void writeLong(long v) throws IOException {
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	buffer(bo).writeLong(v);
	writeThrough(bo);
    }

    public void writeFloat(float v) throws IOException {
	writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
	writeLong(Double.doubleToLongBits(v));
    }

    public void writeBytes(String s) throws IOException {
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	buffer(bo).writeBytes(s);
	writeThrough(bo);
    }

    public void writeChars(String s) throws IOException {
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	buffer(bo).writeChars(s);
	writeThrough(bo);
    }

    public void writeUTF(String s) throws IOException {
	java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
	buffer(bo).writeUTF(s);
	writeThrough(bo);
    }

    /**
     * Closes only the log; the wrapped streams stay open.
     */
    public void close() throws IOException {
	if (log != null)
	    log.close();
    }
}
