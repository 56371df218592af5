package macromedia.oracleutil;

import java.io.PrintWriter;

/**
 * 
 * A PrintWriter that discards everything written to it.
 */
public class NullPrintWriter extends PrintWriter {

	private static String footprint = "$Revision: #1 $";


	public NullPrintWriter() {
		// PrintWriter needs a target stream. The overridden methods below never pass anything on
		// to System.out.
		super(System.out);
	}

	/**
	 * Nothing is ever written, so no error can be reported.
	 */
	public boolean checkError() {
		//empty body
		return false;
	}

	/**
	 * Deliberately does not call super.close(). That call would close System.out for the whole
	 * process.
	 */
	public void close() {
		//empty body
	}

	public void flush() {
		//empty body
	}

	public void print(float f) {
		//empty body
	}

	public void print(long j) {
		//empty body
	}

	public void print(int i) {
		//empty body
	}

	public void print(double x) {
		//empty body
	}

	public void print(Object x) {
		//empty body
	}

	public void print(String x) {
		//empty body
	}

	public void print(char x[]) {
		//empty body
	}

	public void print(boolean x) {
		//empty body
	}

	public void print(char x) {
		//empty body
	}

	public void println(float x) {
		//empty body
	}

	public void println(long x) {
		//empty body
	}

	public void println(int x) {
		//empty body
	}

	public void println(double x) {
		//empty body
	}

	public void println(Object x) {
		//empty body
	}

	public void println(String x) {
		//empty body
	}

	public void println(char x[]) {
		//empty body
	}

	public void println(char x) {
		//empty body
	}

	public void println() {
		//empty body
	}

	public void println(boolean x) {
		//empty body
	}

	public void write(String s, int off, int len) {
		//empty body
	}

	public void write(String s) {
		//empty body
	}

	public void write(char x[]) {
		//empty body
	}

	public void write(int c) {
		//empty body
	}

	public void write(char x[], int off, int len) {
		//empty body
	}
}
