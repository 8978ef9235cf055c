/*
 * Accumulates an outgoing packet in one PacketBuffer: writeHeader goes first so the bytes line up
 * with PacketParser.parseHeader, PacketBuilder then appends entries in call order, and toBytes
 * returns the buffer's contents. Every write method delegates directly to the buffer with no
 * checks of its own.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.protocol.PacketHeader;
import jd.wjlogin_sdk.util.PacketBuffer;

public class PacketWriter {
	private PacketBuffer buffer = new PacketBuffer();

	private PacketHeader header;

	public byte[] toBytes() {
		return this.buffer.toByteArray();
	}

	public void writeHeader(PacketHeader header) {
		this.header = header;
		this.buffer.writeShort(header.getStartFlag());
		this.buffer.writeLong(header.getPacketId());

		this.buffer.writeInt(header.getVersion());

		this.buffer.writeInt(header.getUserId());
		this.buffer.writeInt(header.getReserved());
		this.buffer.writeShort(header.getSequence());
		this.buffer.writeShort(header.getCommand());
		this.buffer.writeShort(header.getAppId());
		this.buffer.writeShort(header.getBuild());
		this.buffer.writeByte(header.getEndFlag());
	}

	/**
	 * Lets PacketBuilder compute entry length fields from the buffer's own sizeOf before the
	 * strings are written.
	 */
	public short stringSize(String text) {
		return this.buffer.sizeOf(text);
	}

	public void writeShort(short id) {
		this.buffer.writeShort(id);
	}

	public void writeShortPair(short id, short size) {
		this.buffer.writeShort(id);
		this.buffer.writeShort(size);
	}

	public void writeString(String s) {
		this.buffer.writeString(s);
	}

	public void writeLongString(String s) {
		this.buffer.writeLongString(s);
	}

	public void writeByte(byte bt) {
		this.buffer.writeByte(bt);
	}

	/**
	 * Same output as writeShort; both call buffer.writeShort.
	 */
	public void writeWord(short word) {
		this.buffer.writeShort(word);
	}

	public void writeInt(int i) {
		this.buffer.writeInt(i);
	}

	public void writeBytes(byte[] bytes) {
		this.buffer.writeBytes(bytes);
	}
}
