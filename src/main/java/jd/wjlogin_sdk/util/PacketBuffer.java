package jd.wjlogin_sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Packet buffer: numbers big-endian; a string or byte array is a 2-byte length and its bytes
 * (strings in UTF-8, null written as empty); a long string has a 4-byte length. add/build
 * collect values the same way and give their SHA-1 digest (20 bytes).
 */
public class PacketBuffer {
	/**
	 * Writing uses out, set only by the no-argument constructor. Reading uses data and position,
	 * set only by the array constructor. A method of the other side throws NullPointerException.
	 */
	private ByteArrayOutputStream out;
	private byte[] data;
	private int position;

	public PacketBuffer() {
		this.out = new ByteArrayOutputStream();
	}

	public PacketBuffer(byte[] data) {
		this.data = data;
	}

	private static byte[] utf8(String text) {
		try {
			return text == null ? new byte[0] : text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts UTF-8 bytes, not characters: a 2-character Chinese text gives 6. Above 32767 bytes
	 * the short cast wraps negative.
	 */
	public short sizeOf(String text) {
		return (short) utf8(text).length;
	}

	public void writeByte(byte value) {
		this.out.write(value);
	}

	public void writeShort(short value) {
		// ByteArrayOutputStream.write keeps only the low 8 bits, so 0x1234 is written as 0x12 then
		// 0x34.
		this.out.write(value >> 8);
		this.out.write(value);
	}

	public void writeInt(int value) {
		writeShort((short) (value >> 16));
		writeShort((short) value);
	}

	public void writeLong(long value) {
		writeInt((int) (value >> 32));
		writeInt((int) value);
	}

	public void writeBytes(byte[] bytes) {
		// The prefix holds 0..65535, which readBytes reads back unsigned. A longer array does not
		// fit it.
		writeShort((short) bytes.length);
		this.out.write(bytes, 0, bytes.length);
	}

	public void writeString(String text) {
		writeBytes(utf8(text));
	}

	public void writeLongString(String text) {
		byte[] bytes = utf8(text);
		writeInt(bytes.length);
		this.out.write(bytes, 0, bytes.length);
	}

	public byte[] toByteArray() {
		return this.out.toByteArray();
	}

	public void add(short value) {
		writeShort(value);
	}

	public void add(String text) {
		writeString(text);
	}

	/**
	 * Digests everything written so far, from add and write calls alike. The buffer is left
	 * unchanged.
	 */
	public byte[] build() throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-1").digest(toByteArray());
	}

	public void beginRead() {
		this.position = 0;
	}

	public int getLength() {
		return this.data.length;
	}

	public int getPosition() {
		return this.position;
	}

	public byte readByte() {
		return this.data[this.position++];
	}

	public short readShort() {
		// Java evaluates left to right, so the first byte read is the high one. The & 0xFF stops a
		// negative byte from sign-extending over the other.
		return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
	}

	public int readInt() {
		return ((readShort() & 0xFFFF) << 16) | (readShort() & 0xFFFF);
	}

	public long readLong() {
		// The low half is masked so that a negative int does not fill the upper 32 bits with ones.
		return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
	}

	public byte[] readBytes() {
		// Unsigned, so 0..65535. A length running past the end of data makes arraycopy throw.
		int length = readShort() & 0xFFFF;
		byte[] bytes = new byte[length];
		System.arraycopy(this.data, this.position, bytes, 0, length);
		this.position += length;
		return bytes;
	}

	public String readString() throws UnsupportedEncodingException {
		return new String(readBytes(), "UTF-8");
	}
}
