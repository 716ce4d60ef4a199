/*
 * Base push message. Its final ID is set once through the constructor by each subclass or caller
 * and can't change afterward.
 */
package com.velravik.ipc.entity;

import java.io.Serializable;

/**
 * 推送消息
 *
 */
public class PushMsg implements Serializable {

	protected final int ID;

	public PushMsg(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

}
