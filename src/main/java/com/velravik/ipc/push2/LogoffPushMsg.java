/*
 * Push message with fixed ID 1001 carrying logoffTimeMillis, which is 0 when built with the
 * no-argument constructor; toString prints it with the ID.
 */
package com.velravik.ipc.push2;

public final class LogoffPushMsg extends PushMessage {
 
	private long logoffTimeMillis;
	
	public LogoffPushMsg() {
		super(1001);
	}

	public LogoffPushMsg(long logoffTimeMillis) {
		this();
		this.logoffTimeMillis = logoffTimeMillis;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LogoffPushMsg").append(" [logoffTimeMillis=")
			.append(logoffTimeMillis).append(", ID=").append(msgId)
			.append("]");
		return sb.toString();
	}

}
