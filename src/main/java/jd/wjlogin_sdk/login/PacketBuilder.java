/*
 * Builds login request entries on a PacketWriter. Most writers append a short type tag, a short
 * length and then the value, with the length computed beforehand from stringSize, so each sum must
 * cover exactly the strings written after it. Tags 16 and 24 write a zero length only for a null
 * or empty string and otherwise put the string right after the tag, while tag 10 writes no length
 * field at all.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.protocol.AppInfo;
import jd.wjlogin_sdk.protocol.PacketHeader;
import jd.wjlogin_sdk.tlv.ClientInfo;
import jd.wjlogin_sdk.util.ByteStringCodec;

public class PacketBuilder {

	/**
	 * Only seq, type (stored as the command), userId and the app id from appInfo vary; start flag,
	 * packet id, version, reserved, build and end flag are constants.
	 */
	public static PacketHeader createHeader(short seq, short type,
			AppInfo appInfo, int userId) {
		PacketHeader header = new PacketHeader();
		header.setStartFlag((short) 0);
		header.setPacketId(1L);
		header.setVersion(1);
		header.setUserId(userId);
		header.setReserved(0);
		header.setSequence(seq);
		header.setCommand(type);
		header.setAppId(appInfo.getAppId());
		header.setBuild((short) 273);
		header.setEndFlag((byte) 0);

		return header;
	}

	public static void writeStringPair(PacketWriter writer, String key,
			String value) {
		// The length is 4 plus both stringSize results; the short cast wraps if the sum passes
		// 32767.
		writer.writeShortPair((short) 2,
				(short) (4 + writer.stringSize(key) + writer.stringSize(value)));
		writer.writeString(key);
		writer.writeString(value);
	}

	public static void writeClientInfo(PacketWriter writer,
			ClientInfo clientInfo) {
		writer.writeShortPair((short) 4, (short) 52);
		writer.writeLongString(clientInfo.getOsHash());
		writer.writeLongString(clientInfo.getChecksum());
	}

	public static void writeAppInfo(PacketWriter writer, AppInfo appInfo,
			String umid) {
		// The sum adds 26 to the sizes of all nine strings written below, including umid and the
		// literal version; adding or removing a written field means updating this sum, though the
		// order of terms inside it does not matter.
		writer.writeShortPair(
				(short) 8,
				(short) (26 + writer.stringSize(appInfo.getAppName())
						+ writer.stringSize(appInfo.getOsVersion())
						+ writer.stringSize(appInfo.getNetworkType())
						+ writer.stringSize(appInfo.getDeviceBrand())
						+ writer.stringSize(umid)
						+ writer.stringSize(appInfo.getAppVersion())
						+ writer.stringSize(appInfo.getDeviceModel())
						+ writer.stringSize(appInfo.getChannel()) + writer
						.stringSize("1.3.2")));
		writer.writeWord((short) 2);
		writer.writeWord(appInfo.getAppId());
		writer.writeString(appInfo.getAppName());
		writer.writeString(appInfo.getAppVersion());
		writer.writeString(appInfo.getDeviceBrand());
		writer.writeString(appInfo.getDeviceModel());
		writer.writeString(appInfo.getOsVersion());
		writer.writeString(umid);
		writer.writeString(appInfo.getNetworkType());
		writer.writeString(appInfo.getChannel());
		writer.writeByte(appInfo.getPlatform());
		writer.writeString("1.3.2");
	}

	public static void writeOptionalString(PacketWriter writer, String str) {
		if (str == null || str.length() == 0) {
			writer.writeShortPair((short) 16, (short) 0);
		} else {
			writer.writeShort((short) 16);
			writer.writeString(str);
		}
	}

	public static void writeIntByte(PacketWriter writer, int num, byte value) {
		// Length 5 covers the 4-byte int and the single byte written after it.
		writer.writeShortPair((short) 19, (short) 5);
		writer.writeInt(num);
		writer.writeByte(value);
	}

	public static void writeEncodedString(PacketWriter writer, String str)
			throws Exception {
		// Encoding happens before anything is written, so an exception from the codec leaves the
		// writer unchanged.
		byte[] bst = ByteStringCodec.encode(str);
		writer.writeShort((short) 10);
		writer.writeBytes(bst);
	}

	public static void writeKeyValue(PacketWriter writer, String key, String value) {
		writer.writeShortPair((short) 18,
				(short) (4 + writer.stringSize(key) + writer.stringSize(value)));
		writer.writeString(key);
		writer.writeString(value);
	}

	public static void writeOptionalToken(PacketWriter writer, String str) {
		if (str == null || str.length() == 0) {
			writer.writeShortPair((short) 24, (short) 0);
		} else {
			writer.writeShort((short) 24);
			writer.writeString(str);
		}
	}
}
