/*
 * Push message with the fixed ID 1001 that carries a logoff time in milliseconds. The time is 0
 * when the no-argument constructor is used and not set afterward.
 */
package com.velravik.ipc.entity;

/**
 * 注销推送消息 
 *
 */
public class LogoffPushMsg  extends PushMsg {
	private long logoffTimeMillis;

	public LogoffPushMsg() {
		super(1001);
	}

	public LogoffPushMsg(long logoffTimeMillis) {
		this();
		this.logoffTimeMillis = logoffTimeMillis;
	}
	
	public long getLogoffTimeMillis() {
		return logoffTimeMillis;
	}

	public void setLogoffTimeMillis(long logoffTimeMillis) {
		this.logoffTimeMillis = logoffTimeMillis;
	}

	@Override
	public String toString() {
		return "LogoffPushMsg [logoffTimeMillis=" + logoffTimeMillis + ", ID="
				+ ID + "]";
	}
	
}
