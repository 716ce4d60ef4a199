/*
 * Push message with fixed ID 1004 carrying userOwer and daId; both stay null when the no-argument
 * constructor is used, and toString prints them with the ID.
 */
package com.velravik.ipc.push2;

public final class DeleteSharePushMsg extends PushMessage {
	
	private String userOwer;
	
	private String daId;
 
	public DeleteSharePushMsg() {
		super(1004);
	}

	public DeleteSharePushMsg(String userOwer, String daId) {
		this();
		this.userOwer = userOwer;
		this.daId = daId;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DeleteSharePushMsg").append(" [userOwer=").append(userOwer)
			.append(", daID=").append(daId).append(", ID=").append(msgId)
			.append("]");
		return sb.toString();
	}

}
