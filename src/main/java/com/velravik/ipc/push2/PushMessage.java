/*
 * Serializable base for push messages, holding an immutable numeric ID that each subclass fixes in
 * its constructor.
 */
package com.velravik.ipc.push2;

import java.io.Serializable;

public class PushMessage implements Serializable {
	
	/**
	 * 消息ID
	 */
	protected final int msgId;
	
	/**
	 * [构造函数]
	 * @param msgId 消息ID
	 */
	public PushMessage(int msgId) {
		this.msgId = msgId;
	}

}
