/*
 * Carries one alarm entry as plain data, with no methods; callers set and read the fields directly
 * and nothing checks them.
 */
package com.velravik.ipc.push2;

/**
 * 报警消息（ClientGetPushAlarmInfo 的一条 MsgGroup），公开字段，未设置的保持默认值
 */
public class AlarmMessage {

	/** 设备序列号（DAID） */
	public String deviceId;
	/** 0 推送，1 移动侦测，2 声音，3 IO，4 遮挡，5 其他 */
	public int msgType;
	public String title;
	public String content;
	public String sendType;
	public String sendTime;
	/** 在服务器列表中的序号 */
	public int order;

}
