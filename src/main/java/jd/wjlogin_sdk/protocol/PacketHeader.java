package jd.wjlogin_sdk.protocol;

/**
 * The fixed packet header, in wire order (31 bytes). A response carries its result code in
 * endFlag.
 */
public class PacketHeader {
	private short startFlag;
	private long packetId;
	private int version;
	private int userId;
	private int reserved;
	private short sequence;
	private short command;
	private short appId;
	private short build;
	private byte endFlag;

	public short getStartFlag() {
		return startFlag;
	}

	public void setStartFlag(short startFlag) {
		this.startFlag = startFlag;
	}

	public long getPacketId() {
		return packetId;
	}

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getReserved() {
		return reserved;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public short getSequence() {
		return sequence;
	}

	public void setSequence(short sequence) {
		this.sequence = sequence;
	}

	public short getCommand() {
		return command;
	}

	public void setCommand(short command) {
		this.command = command;
	}

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public short getBuild() {
		return build;
	}

	public void setBuild(short build) {
		this.build = build;
	}

	public byte getEndFlag() {
		return endFlag;
	}

	public void setEndFlag(byte endFlag) {
		this.endFlag = endFlag;
	}
}
