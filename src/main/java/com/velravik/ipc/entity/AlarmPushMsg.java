/*
 * A PushMsg with no extra data whose ID the caller supplies.
 */
package com.velravik.ipc.entity;

/**
 * 警报推送消息
 *
 */
public class AlarmPushMsg extends PushMsg {

	public AlarmPushMsg(int ID) {
		super(ID);
	}

}
