/*
 * Push message with the fixed ID 1002 that carries the peer user ID and device ID of a share
 * request. The two-argument constructor calls this() first, so the ID is fixed before the fields
 * are set.
 */
package com.velravik.ipc.entity;

/**
 * 向对方讨要分享消息
 *
 */
public class AskSharePushMsg extends PushMsg {
	
	/** --data对端的id */
	private String userShare;
	/** --设备ID */
	private String daID;
	
	public AskSharePushMsg() {
		super(1002);
	}

	public AskSharePushMsg(String userShare, String daID) {
		this();
		this.userShare = userShare;
		this.daID = daID;
	}

	public String getUserShare() {
		return userShare;
	}

	public void setUserShare(String userShare) {
		this.userShare = userShare;
	}

	public String getDaID() {
		return daID;
	}

	public void setDaID(String daID) {
		this.daID = daID;
	}

	@Override
	public String toString() {
		return "AskSharePushMsg [userShare=" + userShare + ", daID=" + daID
				+ ", ID=" + ID + "]";
	}
	
}
