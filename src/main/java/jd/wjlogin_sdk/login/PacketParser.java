/*
 * The constructor prepares the PacketBuffer cursor, and parseHeader consumes the fixed header
 * fields in the same order PacketWriter.writeHeader emits them. readTlvs then decodes entries from
 * wherever the cursor stands until the buffer's length is reached, so parseHeader must run first.
 * Each recognised tag fills one field of a ResponseBody, and a later entry with the same tag
 * overwrites an earlier one.
 */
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
import jd.wjlogin_sdk.util.PacketBuffer;

/**
 * Reads a response packet: a fixed header followed by a run of type-tagged entries, all from one
 * PacketBuffer.
 */
public class PacketParser {
	/**
	 * Single cursor shared by parseHeader and readTlvs; each read advances it.
	 */
	private PacketBuffer reader;

	private PacketHeader header;

	public PacketParser(byte[] data) {
		this.reader = new PacketBuffer(data);
		// Called once here, before any read method runs.
		this.reader.beginRead();
	}

	public PacketHeader parseHeader() {
		this.header = new PacketHeader();
		// Field widths, in order: short, long, three ints, four shorts, one byte; changing this
		// order breaks agreement with PacketWriter.writeHeader.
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

	public ResponseBody readTlvs() throws Exception
	{
		ResponseBody body = new ResponseBody();
		// The total length is fetched once, while position is refreshed after every entry, so the
		// loop ends when the cursor reaches or passes that length.
		int length = this.reader.getLength();
		int position = this.reader.getPosition();
		int type;
		// each entry starts with a short type tag; unknown types are skipped
		while (position < length) {
			type = this.reader.readShort();
			switch (type) {
			case 3:
				ErrorInfo errorInfo = new ErrorInfo();
				// Tags 3, 21, 34, 14, 15, 27 and 29 begin with a short that is read and discarded
				// before the value fields.
				this.reader.readShort();
				errorInfo.setCode(this.reader.readShort());
				errorInfo.setSubCode(this.reader.readShort());
				errorInfo.setMessage(this.reader.readString());
				errorInfo.setDetail(this.reader.readString());

				body.setErrorInfo(errorInfo);
				break;
			case 30:
				ExtraInfo extraInfo = new ExtraInfo();
				// Tags 30, 50, 23, 36 and 38 have no separate length short; readString consumes
				// the value directly after the tag, as readBytes does for 16, 17, 10 and 35.
				extraInfo.setValue(this.reader.readString());
				body.setExtraInfo(extraInfo);
				break;
			case 50:
				TlvResult result = new TlvResult();
				result.setValue(this.reader.readString());
				body.setResult(result);
				break;
			case 21:
				this.reader.readShort();
				KeyInfo keyInfo = new KeyInfo();
				keyInfo.setValue(this.reader.readInt());
				body.setKeyInfo(keyInfo);
				break;
			case 34:
				this.reader.readShort();
				TlvFlagged flagged = new TlvFlagged();
				flagged.setFlag(this.reader.readByte());
				flagged.setValue(this.reader.readInt());
				body.setFlagged(flagged);
				break;
			case 16:
				TlvEncryptedData encryptedData = new TlvEncryptedData();
				// The raw bytes are kept as Base64 text here, while tag 17 keeps them as a byte
				// array.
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
				SessionTicket sessionTicket = new SessionTicket();
				sessionTicket.setIssueTime(this.reader.readInt());
				sessionTicket.setExpireTime(this.reader.readInt());
				body.setSessionTicket(sessionTicket);
				break;
			case 15:
				this.reader.readShort();
				TicketInfo ticketInfo = new TicketInfo();
				ticketInfo.setTicket(this.reader.readString());
				// A string and then a byte array follow the discarded short.
				ticketInfo.setData(this.reader.readBytes());
				body.setTicketInfo(ticketInfo);
				break;
			case 23:
				TlvInt intValue = new TlvInt();
				intValue.setValue(this.reader.readString());
				body.setIntValue(intValue);
				break;
			case 27:
				this.reader.readShort();
				TlvShortValue shortValue = new TlvShortValue();
				shortValue.setValue(this.reader.readInt());
				body.setShortValue(shortValue);
				break;
			case 29:
				this.reader.readShort();
				TlvSessionInfo sessionInfo = new TlvSessionInfo();
				// Read order is account, int lifetime, token, user name, nick name, then a flag
				// byte; the sender must use the same order.
				sessionInfo.setAccount(this.reader.readString());
				sessionInfo.setLifetime(this.reader.readInt());
				sessionInfo.setToken(this.reader.readString());
				sessionInfo.setUserName(this.reader.readString());
				sessionInfo.setNickName(this.reader.readString());
				sessionInfo.setFlag(this.reader.readByte());
				body.setSessionInfo(sessionInfo);
				break;
			case 10:
				TlvString tlvString = new TlvString();
				// Pairs with PacketBuilder.writeEncodedString, which encodes with the same codec
				// and writes tag 10 with no length field; a decode failure leaves readTlvs through
				// its Exception.
				tlvString.setValue(ByteStringCodec.decode(this.reader.readBytes()));
				body.setStringValue(tlvString);
				break;
			case 35:
				TlvBlob blob = new TlvBlob();
				blob.setData(this.reader.readBytes());
				body.setBlob(blob);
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

			// Refreshing the position here is what lets the loop reach its end.
			position = this.reader.getPosition();
		}
		return body;
	}
}
