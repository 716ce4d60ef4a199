/*
 * Push message with the fixed ID 1004 that names the owner user and device of a share being
 * removed. Both fields stay null when the no-argument constructor is used and no setters are
 * called.
 */
package com.velravik.ipc.entity;

/**
 * 删除用户分享关系
 *
 */
public class DeleteSharePushMsg extends PushMsg {

	/** --data对端的id */
	private String userOwer; 
	/** --设备ID */
	private String daID;

	public DeleteSharePushMsg() {
		super(1004);
	}

	public DeleteSharePushMsg(String userOwer, String daID) {
		this();
		this.userOwer = userOwer;
		this.daID = daID;
	}

	public String getUserOwer() {
		return userOwer;
	}

	public void setUserOwer(String userOwer) {
		this.userOwer = userOwer;
	}

	public String getDaID() {
		return daID;
	}

	public void setDaID(String daID) {
		this.daID = daID;
	}

	@Override
	public String toString() {
		return "DeleteSharePushMsg [userOwer=" + userOwer + ", daID=" + daID
				+ ", ID=" + ID + "]";
	}

}
