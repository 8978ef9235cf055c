package jd.wjlogin_sdk.tlv;

/**
 * The entries of a response, one slot per tag.
 */
public class ResponseBody {
	private ErrorInfo errorInfo;
	private ExtraInfo extraInfo;
	private TlvResult result;
	private KeyInfo keyInfo;
	private TlvFlagged flagged;
	private TlvEncryptedData encryptedData;
	private EncryptedBlob encryptedBlob;
	private SessionTicket sessionTicket;
	private TicketInfo ticketInfo;
	private TlvInt intValue;
	private TlvShortValue shortValue;
	private TlvSessionInfo sessionInfo;
	private TlvString stringValue;
	private TlvBlob blob;
	private TlvUserId userId;
	private TlvCookie cookie;

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public ExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setResult(TlvResult result) {
		this.result = result;
	}

	public KeyInfo getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}

	public void setFlagged(TlvFlagged flagged) {
		this.flagged = flagged;
	}

	public TlvEncryptedData getEncryptedData() {
		return encryptedData;
	}

	public void setEncryptedData(TlvEncryptedData encryptedData) {
		this.encryptedData = encryptedData;
	}

	public EncryptedBlob getEncryptedBlob() {
		return encryptedBlob;
	}

	public void setEncryptedBlob(EncryptedBlob encryptedBlob) {
		this.encryptedBlob = encryptedBlob;
	}

	public SessionTicket getSessionTicket() {
		return sessionTicket;
	}

	public void setSessionTicket(SessionTicket sessionTicket) {
		this.sessionTicket = sessionTicket;
	}

	public TicketInfo getTicketInfo() {
		return ticketInfo;
	}

	public void setTicketInfo(TicketInfo ticketInfo) {
		this.ticketInfo = ticketInfo;
	}

	public void setIntValue(TlvInt intValue) {
		this.intValue = intValue;
	}

	public void setShortValue(TlvShortValue shortValue) {
		this.shortValue = shortValue;
	}

	public void setSessionInfo(TlvSessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public TlvString getStringValue() {
		return stringValue;
	}

	public void setStringValue(TlvString stringValue) {
		this.stringValue = stringValue;
	}

	public void setBlob(TlvBlob blob) {
		this.blob = blob;
	}

	public void setUserId(TlvUserId userId) {
		this.userId = userId;
	}

	public void setCookie(TlvCookie cookie) {
		this.cookie = cookie;
	}
}
