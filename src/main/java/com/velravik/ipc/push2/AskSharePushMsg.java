/*
 * Push message with fixed ID 1002 carrying userShare and daId; the no-argument constructor leaves
 * both null, and toString prints them with the ID.
 */
package com.velravik.ipc.push2;

public final class AskSharePushMsg extends PushMessage {
	
	private String userShare;
	
	private String daId;

	public AskSharePushMsg() {
		super(1002);
	}

	public AskSharePushMsg(String userShare, String daId) {
		this();
		this.userShare = userShare;
		this.daId = daId;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AskSharePushMsg").append(" [userShare=").append(userShare)
			.append(", daID=").append(daId).append(", ID=").append(msgId)
			.append("]");
		return sb.toString();
	}
	
}
