package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.protocol.PacketHeader;
import jd.wjlogin_sdk.tlv.EncryptedBlob;
import jd.wjlogin_sdk.tlv.ErrorInfo;
import jd.wjlogin_sdk.tlv.ExtraInfo;
import jd.wjlogin_sdk.tlv.KeyInfo;
import jd.wjlogin_sdk.tlv.ResponseBody;
import jd.wjlogin_sdk.tlv.SessionTicket;
import jd.wjlogin_sdk.tlv.TicketInfo;
import jd.wjlogin_sdk.tlv.TlvBlob;
import jd.wjlogin_sdk.tlv.TlvCookie;
import jd.wjlogin_sdk.tlv.TlvEncryptedData;
import jd.wjlogin_sdk.tlv.TlvFlagged;
import jd.wjlogin_sdk.tlv.TlvInt;
import jd.wjlogin_sdk.tlv.TlvResult;
import jd.wjlogin_sdk.tlv.TlvSessionInfo;
import jd.wjlogin_sdk.tlv.TlvShortValue;
import jd.wjlogin_sdk.tlv.TlvString;
import jd.wjlogin_sdk.tlv.TlvUserId;
import jd.wjlogin_sdk.util.Base64Codec;
import jd.wjlogin_sdk.util.ByteStringCodec;
import jd.wjlogin_sdk.util.ChecksumBuilder;

/**
 * Reads a response packet: a fixed header followed by a run of type-tagged entries, all from one
 * ChecksumBuilder.
 */
public class PacketParser {
	private ChecksumBuilder reader;

	private PacketHeader header;

	public PacketParser(byte[] data) {
		this.reader = new ChecksumBuilder(data);
		this.reader.beginRead();
	}

	/**
	 * Must be called before readTlvs, since the entries start where the header ends. Field order
	 * and widths must mirror PacketWriter.writeHeader exactly or every later read is shifted.
	 */
	public PacketHeader parseHeader() {
		this.header = new PacketHeader();
		this.header.setStartFlag(this.reader.readShort());
		this.header.setPacketId(this.reader.readLong());
		this.header.setVersion(this.reader.readInt());
		this.header.setUserId(this.reader.readInt());
		this.header.setReserved(this.reader.readInt());
		this.header.setSequence(this.reader.readShort());
		this.header.setCommand(this.reader.readShort());
		this.header.setAppId(this.reader.readShort());
		this.header.setBuild(this.reader.readShort());
		this.header.setEndFlag(this.reader.readByte());
		return this.header;
	}

	/**
	 * Each recognised tag fills one slot of the body, so a repeated tag keeps only its last value.
	 * An unrecognised tag consumes just its two tag bytes and no payload, so the next read starts
	 * inside that payload.
	 */
	public ResponseBody readTlvs() throws Exception
	{
		ResponseBody body = new ResponseBody();
		// Length and position come from the reader, so the loop ends only when reads have moved
		// the position to the end.
		int length = this.reader.getLength();
		int position = this.reader.getPosition();
		int type;
		// each entry starts with a short type tag; unknown types are skipped
		while (position < length) {
			type = this.reader.readShort();
			Object tlv;
			switch (type) {
			case 3:
				ErrorInfo errorInfo = new ErrorInfo();
				// This short is read and dropped, presumably a length field. It is not checked
				// against what the fields below consume.
				this.reader.readShort();
				errorInfo.setCode(this.reader.readShort());
				errorInfo.setSubCode(this.reader.readShort());
				errorInfo.setMessage(this.reader.readString());
				errorInfo.setDetail(this.reader.readString());

				body.setErrorInfo(errorInfo);
				break;
			case 30:
				tlv = new ExtraInfo();
				((ExtraInfo) tlv).setValue(this.reader.readString());
				body.setExtraInfo((ExtraInfo) tlv);
				break;
			case 50:
				tlv = new TlvResult();
				((TlvResult) tlv).setValue(this.reader.readString());
				body.setResult((TlvResult) tlv);
				break;
			case 21:
				// These cases begin with a short that is discarded, while cases 3-bare strings,
				// 16, 17, 10, 35, 36 and 38 read their payload straight after the tag. Adding a
				// case means knowing which layout the tag uses.
				this.reader.readShort();
				tlv = new KeyInfo();
				((KeyInfo) tlv).setValue(this.reader.readInt());
				body.setKeyInfo((KeyInfo) tlv);
				break;
			case 34:
				this.reader.readShort();
				tlv = new TlvFlagged();
				((TlvFlagged) tlv).setFlag(this.reader.readByte());
				((TlvFlagged) tlv).setValue(this.reader.readInt());
				body.setFlagged((TlvFlagged) tlv);
				break;
			case 16:
				TlvEncryptedData encryptedData = new TlvEncryptedData();
				// The raw bytes are stored Base64-encoded here, unlike case 17, which keeps them
				// as-is.
				encryptedData.setData(Base64Codec.encode(this.reader.readBytes()));
				body.setEncryptedData(encryptedData);
				break;
			case 17:
				EncryptedBlob encryptedBlob = new EncryptedBlob();
				encryptedBlob.setData(this.reader.readBytes());
				body.setEncryptedBlob(encryptedBlob);
				break;
			case 14:
				this.reader.readShort();
				tlv = new SessionTicket();
				((SessionTicket) tlv).setIssueTime(this.reader.readInt());
				((SessionTicket) tlv).setExpireTime(this.reader.readInt());
				body.setSessionTicket((SessionTicket) tlv);
				break;
			case 15:
				this.reader.readShort();
				tlv = new TicketInfo();
				((TicketInfo) tlv).setTicket(this.reader.readString());
				((TicketInfo) tlv).setData(this.reader.readBytes());
				body.setTicketInfo((TicketInfo) tlv);
				break;
			case 23:
				tlv = new TlvInt();
				((TlvInt) tlv).setValue(this.reader.readString());
				body.setIntValue((TlvInt) tlv);
				break;
			case 27:
				this.reader.readShort();
				tlv = new TlvShortValue();
				((TlvShortValue) tlv).setValue(this.reader.readInt());
				body.setShortValue((TlvShortValue) tlv);
				break;
			case 29:
				this.reader.readShort();
				tlv = new TlvSessionInfo();
				((TlvSessionInfo) tlv).setAccount(this.reader.readString());
				((TlvSessionInfo) tlv).setLifetime(this.reader.readInt());
				((TlvSessionInfo) tlv).setToken(this.reader.readString());
				((TlvSessionInfo) tlv).setUserName(this.reader.readString());
				((TlvSessionInfo) tlv).setNickName(this.reader.readString());
				((TlvSessionInfo) tlv).setFlag(this.reader.readByte());
				body.setSessionInfo((TlvSessionInfo) tlv);
				break;
			case 10:
				TlvString tlvString = new TlvString();
				tlvString.setValue(ByteStringCodec.decode(this.reader.readBytes()));
				body.setStringValue(tlvString);
				break;
			case 35:
				tlv = new TlvBlob();
				((TlvBlob) tlv).setData(this.reader.readBytes());
				body.setBlob((TlvBlob) tlv);
				break;
			case 36:
				TlvUserId userId = new TlvUserId();
				userId.setValue(this.reader.readString());
				body.setUserId(userId);
				break;
			case 38:
				TlvCookie cookie = new TlvCookie();
				cookie.setValue(this.reader.readString());
				body.setCookie(cookie);
				break;
			}

			// Position is refreshed after every entry. A case that reads nothing beyond its tag
			// still advances by two bytes, so the loop cannot stall.
			position = this.reader.getPosition();
		}
		return body;
	}
}
