/*
 * Push message with the fixed ID 1003 that reports whether a share was accepted. It carries the
 * acting owner user ID, the device ID and a boolean result.
 */
package com.velravik.ipc.entity;

/**
 * 返回是否分享的结果的推送类
 * 
 */
public class ShareResultPushMsg extends PushMsg {

	/** --data执行添加用户好友动作的用户的id */
	private String userOwer;
	/** --设备ID */
	private String daID;
	/** --分享结果 */
	private boolean result;

	public ShareResultPushMsg() {
		super(1003);
	}

	/**
	 * Chains to this() so the ID 1003 is set before the three fields. With the no-argument
	 * constructor, result stays false and both strings stay null until their setters are called.
	 */
	public ShareResultPushMsg(String userOwer, String daID, boolean result) {
		this();
		this.userOwer = userOwer;
		this.daID = daID;
		this.result = result;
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

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "ShareResultPushMsg [userOwer=" + userOwer + ", daID=" + daID
				+ ", result=" + result + ", ID=" + ID + "]";
	}
	
}
