/*
 * Carries one system message as plain data, with no methods; callers set and read the fields
 * directly and nothing checks them.
 */
package com.velravik.ipc.push2;

/**
 * 系统消息（ClientGetPushSysInfo 的一条 MsgGroup），公开字段，未设置的保持默认值
 */
public class MessageInfo {

	public String msgId;
	public int msgType;
	public String title;
	public String content;
	public String others;
	public boolean isSend;
	public String sendType;
	public String sendTime;
	/** 在服务器列表中的序号 */
	public int order;

}
