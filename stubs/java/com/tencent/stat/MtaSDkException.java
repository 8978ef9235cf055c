/*
 * Stand-in for the analytics service's checked exception (com.tencent.stat.MtaSDkException),
 * thrown by the StatService stand-in when it cannot start.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
	private static final long serialVersionUID = 1L;

	public MtaSDkException(String message) {
		super(message);
	}
}
