/*
 * Push message with fixed ID 1003 carrying userOwer, daId and a boolean result; the no-argument
 * constructor leaves the strings null and result false, and toString prints all three with the ID.
 */
package com.velravik.ipc.push2;

public final class ShareResultPushMsg extends PushMessage {

	private String userOwer;
	
	private String daId;
	
	private boolean result;

	public ShareResultPushMsg() {
		super(1003);
	}

	public ShareResultPushMsg(String userOwer, String daId, boolean result) {
		this();
		this.userOwer = userOwer;
		this.daId = daId;
		this.result = result;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ShareResultPushMsg").append(" [userOwer=")
			.append(userOwer).append(", daID=").append(daId)
			.append(", result=").append(result).append(", ID=")
			.append(msgId).append("]");
		return sb.toString();
	}
	
}
