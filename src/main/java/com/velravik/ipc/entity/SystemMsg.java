/*
 * Plain holder of one system message's fields, with no behavior and only Java's default values.
 */
package com.velravik.ipc.entity;

public class SystemMsg {
	
	public String id;
	public int type;
	public int num;
	public String content;
	public String title;
	public String sendTime;
	public String sendType;
	public String others;
	public boolean isSend;

}
