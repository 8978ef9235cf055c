package jd.wjlogin_sdk.tlv;

import java.io.Serializable;

/**
 * The client GUID (tag 4), made once per install and kept on the device. On the wire it is
 * osHash (16 chars) and checksum (Base64 of a SHA-1 digest, 28 chars), each with a 4-byte
 * length: 52 bytes.
 */
public class ClientInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private short version;
	private short type;
	private String osHash;
	private String deviceInfo;
	private short deviceInfoLength;
	private String checksum;

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getOsHash() {
		return osHash;
	}

	public void setOsHash(String osHash) {
		this.osHash = osHash;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public short getDeviceInfoLength() {
		return deviceInfoLength;
	}

	public void setDeviceInfoLength(short deviceInfoLength) {
		this.deviceInfoLength = deviceInfoLength;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
}
