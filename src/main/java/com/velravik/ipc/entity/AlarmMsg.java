/*
 * Holds one alarm message as public fields. getType maps the numeric type 0 to 5 to a localized
 * label through the given Context and returns "" for any other value.
 */
package com.velravik.ipc.entity;

import android.content.Context;

import com.velravik.ipc.R;

public class AlarmMsg {
	
	public int type;
	public int num;
	public String content;
	public String title;
	public String sendTime;
	public String sendType;
	public String daId;
	
	public String getType(Context context){
		int id=-1;
		switch(type){
		case 0:
			id=R.string.message_type_push;
			break;
		case 1:
			id=R.string.message_type_sport;
			break;
		case 2:
			id=R.string.message_type_sound;
			break;
		case 3:
			id=R.string.message_type_io;
			break;
		case 4:
			id=R.string.message_type_cover;
			break;
		case 5:
			id=R.string.message_type_other;
			break;
		default:
			return "";
		}
		return context.getString(id);
	}

}
