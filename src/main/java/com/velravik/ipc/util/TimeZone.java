/*
 * Holds a time-zone label and an area name, and builds the full list of them from the string-array
 * resource time_area, one entry per array item.
 */
package com.velravik.ipc.util;

import android.content.Context;

import com.velravik.ipc.R;

import java.util.ArrayList;
import java.util.List;

public class TimeZone {
	public static final String TAG = TimeZone.class.getSimpleName();
	
	private String timeZone;
	private String area;
	
	public TimeZone(String timeZone, String area){
		this.timeZone = timeZone;
		this.area = area;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	
	public static List<TimeZone> getTimeZones(Context context){
		List<TimeZone> data = new ArrayList<TimeZone>();		
		String[] resource = context.getResources().getStringArray(R.array.time_area);		
		for(String zone : resource){
			// Items are split on single spaces, and only the first two pieces are used: "A B C"
			// becomes ("A", "B").
			String[] contents = zone.split(" ");
			// An item with no space uses the same text for both the zone and the area.
			if(contents.length == 1){
				data.add(new TimeZone(contents[0], contents[0]));
			}
			else
				data.add(new TimeZone(contents[0], contents[1]));		
		}
		return data;		
	}
}
