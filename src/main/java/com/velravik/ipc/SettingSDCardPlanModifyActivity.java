/*
 * Edits one SD-card recording plan that belongs to the list passed from the plan list page.
 * onCreate takes "position" and "list" from app extras. A negative position builds a new plan
 * covering 00:00 to 23:59; otherwise it edits the plan stored at that position in place. Start and
 * end time fields are shown as "HH:MM" text and edited through 24-hour time-picker dialogs, and
 * each day row toggles its checkbox. savePlan parses that text and the checkboxes back into the
 * plan and appends new plans. Save and Back go through saveAndExit; the add button saves and then
 * closes the page.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.List;

import spider.szc.JNI;

/**
 * 配置SDCard录像计划
 */
public class SettingSDCardPlanModifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Negative means a new plan; zero or more indexes an existing entry in plans.
	 */
	private int position;
	/**
	 * For an existing position this is the object held in the list, so savePlan changes the list
	 * entry directly.
	 */
	private JNI.SDCardRecordPlan plan;
	
	TextView startTimeText;
	TextView endTimeText;	
	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;
	
	private Button saveButton;
	private Button addButton;
	private TextView titleText;
	private View startTimeRow;
	private View endTimeRow;
	private View sundayRow;
	private View mondayRow;
	private View tuesdayRow;
	private View wednesdayRow;
	private View thursdayRow;
	private View fridayRow;
	private View saturdayRow;
	
	/**
	 * The same list object the list page holds; appending here is how a new plan reaches that
	 * page.
	 */
	private List plans;

	@Override
	public void onClick(View v) {
		
		if(v == saveButton){
			// saveButton is bound to R.id.btn_cancel; saveAndExit keeps the edits only for
			// existing plans.
			saveAndExit();
		}
		else if(v == addButton){
			// finish runs even when savePlan refused a fourth plan, so the toast shows and the
			// page still closes.
			savePlan();
			finish();
		}
		else if(v == startTimeRow){
			
			TimePicker timePicker;
			// The text is in the "HH:MM" form written by onCreate, so "08:30" seeds the picker
			// with hour 8 and minute 30.
			String currentText = startTimeText.getText().toString().trim();
			String [] parts = currentText.split(":");

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.camera_add_time_picker_dialog, null);
			
			timePicker = (TimePicker) view.findViewById(R.id.timepicker);
			timePicker.setIs24HourView(true);			
			timePicker.setCurrentHour(Integer.parseInt(parts[0]));
			timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setTitle(R.string.planFrom);
			builder.setView(view);
			
			// Only a positive button is set; the chosen time is handed to TimeSetStartListener
			// along with the picker.
			builder.setPositiveButton(R.string.ok, new TimeSetStartListener(this, timePicker));	
			builder.show();
		}
		else if(v == endTimeRow){
			
			TimePicker timePicker;
			String currentText = endTimeText.getText().toString().trim();
			String [] parts = currentText.split(":");

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.camera_add_time_picker_dialog, null);
			
			timePicker = (TimePicker) view.findViewById(R.id.timepicker);
			timePicker.setIs24HourView(true);
			// Same parsing as the start row, so the end text must also stay in "HH:MM" form.
			timePicker.setCurrentHour(Integer.parseInt(parts[0]));
			timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setTitle(R.string.planTo);
			builder.setView(view);
			
			builder.setPositiveButton(R.string.ok, new TimeSetEndListener(this, timePicker));										
			builder.show();
		}
		else if(v == sundayRow){
			// The whole row acts as a toggle for its checkbox, giving the user a larger tap area.
			sundayBox.setChecked(!sundayBox.isChecked());
		}
		else if(v == mondayRow){
			mondayBox.setChecked(!mondayBox.isChecked());
		}
		else if(v == tuesdayRow){
			tuesdayBox.setChecked(!tuesdayBox.isChecked());
		}
		else if(v == wednesdayRow){
			wednesdayBox.setChecked(!wednesdayBox.isChecked());
		}
		else if(v == thursdayRow){
			thursdayBox.setChecked(!thursdayBox.isChecked());
		}
		else if(v == fridayRow){
			fridayBox.setChecked(!fridayBox.isChecked());
		}
		else if(v == saturdayRow){
			saturdayBox.setChecked(!saturdayBox.isChecked());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sdcard_plan_modify);
		
		saveButton = (Button) findViewById(R.id.btn_cancel);		
		addButton = (Button) findViewById(R.id.btn_add);
		titleText = (TextView) findViewById(R.id.title_txt);
		
		startTimeText = (TextView) findViewById(R.id.start_txt);
		endTimeText = (TextView) findViewById(R.id.end_txt);
		
		startTimeRow = findViewById(R.id.start_time_row);
		endTimeRow = findViewById(R.id.end_time_row);
		
		sundayRow = findViewById(R.id.sun_select_row);
		mondayRow = findViewById(R.id.mon_select_row);
		tuesdayRow = findViewById(R.id.tue_select_row);
		wednesdayRow = findViewById(R.id.wed_select_row);
		thursdayRow = findViewById(R.id.thu_select_row);
		fridayRow = findViewById(R.id.fri_select_row);
		saturdayRow = findViewById(R.id.sat_select_row);
		
		sundayBox = (CheckBox) findViewById(R.id.sun_select_check);
		mondayBox = (CheckBox) findViewById(R.id.mon_select_check);
		tuesdayBox = (CheckBox) findViewById(R.id.tue_select_check);
		wednesdayBox = (CheckBox) findViewById(R.id.wed_select_check);
		thursdayBox = (CheckBox) findViewById(R.id.thu_select_check);
		fridayBox = (CheckBox) findViewById(R.id.fri_select_check);
		saturdayBox = (CheckBox) findViewById(R.id.sat_select_check);
		
		
		saveButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		startTimeRow.setOnClickListener(this);
		endTimeRow.setOnClickListener(this);
		
		sundayRow.setOnClickListener(this);
		mondayRow.setOnClickListener(this);
		tuesdayRow.setOnClickListener(this);
		wednesdayRow.setOnClickListener(this);
		thursdayRow.setOnClickListener(this);
		fridayRow.setOnClickListener(this);
		saturdayRow.setOnClickListener(this);
		
		// app must hold "position" and "list"; a missing position throws
		// NullPointerException when unboxed to int.
		position = (Integer) app.takeExtra("position");
		// Cast to the raw List that the list page stored under "list".
		plans = (List) app.takeExtra("list");
		
		// A new plan starts on channel 0 with weekInfo 0 and runs from 00:00 to 23:59.
		if (position < 0){
			/* 添加计划 */		
			addButton.setVisibility(View.VISIBLE);			
			plan = new JNI.SDCardRecordPlan();
			
			plan.channel = 0; 
			plan.weekInfo = 0;
			// savePlan replaces this with PLAN_ACTION_OPEN before it appends the plan.
			plan.planAction = JNI.PLAN_ACTION_ADD; 
			plan.from = new JNI.DateTime(0, 0 , 0, 0 , 0 , 0);
			plan.to = new JNI.DateTime(0, 0 , 0, 23, 59, 0);
			
			titleText.setText(R.string.ap_title_add);
			
		}
		else {
			/* 修改计划 */
			
			addButton.setVisibility(View.INVISIBLE);
			// get returns the stored element, so edits to plan change the list entry.
			plan = (JNI.SDCardRecordPlan) plans.get(position);
			
			titleText.setText(R.string.ap_title_modify);
		}
		
        String timeTXT;
        // %1$02d pads to two digits, so hour 8 and minute 5 become "08:05", the form the
        // split(":") parsing expects.
        timeTXT =  String.format("%1$02d", plan.from.hour) + ":";
        timeTXT += String.format("%1$02d", plan.from.min);
        startTimeText.setText(timeTXT);
        
        timeTXT =  String.format("%1$02d", plan.to.hour) + ":";
        timeTXT += String.format("%1$02d", plan.to.min);		        
        endTimeText.setText(timeTXT);
        
        // Index 0 is Monday through index 6 Sunday, the same order savePlan writes back.
        boolean weeks [] = plan.getWeekInfoByBoolean();		        
        mondayBox.setChecked(weeks[0]);
        tuesdayBox.setChecked(weeks[1]);
        wednesdayBox.setChecked(weeks[2]);
        thursdayBox.setChecked(weeks[3]);
        fridayBox.setChecked(weeks[4]);
        saturdayBox.setChecked(weeks[5]);
        sundayBox.setChecked(weeks[6]);
        
		
	}
	


	/*
	 * 拦截Back键
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean res = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back behaves exactly like the save button.
			saveAndExit();
			res = true;
		}
		else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	private void saveAndExit(){
		
		// Only existing plans are saved, so leaving a new plan through save or Back discards it;
		// only the add button keeps it.
		if (position >= 0){
			/* 警告：只在列表点击，才能调用此函数 */
			savePlan();
		}

		finish();		
		
	}
	
	private void savePlan()
	{
		
        // The limit of 3 blocks only new plans; editing an entry is allowed when the list is full.
        if ((plans.size() >= 3) && (position < 0) ){
			/*就3个计划*/
			Toast.makeText(context, R.string.sdc_planMax3, Toast.LENGTH_LONG).show();
			return;				
        }
        
		String start, end;
        start = startTimeText.getText().toString().trim();
        end = endTimeText.getText().toString().trim();
        
		String startPart[] = start.split(":");
		String endPart[] = end.split(":");
		
		/* 重新构造计划，设置相关数据 */
		plan.channel = 0;
		// Only hour and minute come from the text; the other fields are 0, so "23:59" gives hour
		// 23, minute 59, second 0.
		plan.from = new JNI.DateTime(0, 0 , 0, Integer.parseInt(startPart[0]), Integer.parseInt(startPart[1]) , 0);
		plan.to = new JNI.DateTime(0, 0 , 0, Integer.parseInt(endPart[0]), Integer.parseInt(endPart[1]) , 0);
		boolean weeks [] = new boolean[7];
		weeks[0] = mondayBox.isChecked();
		weeks[1] = tuesdayBox.isChecked();
		weeks[2] = wednesdayBox.isChecked();
		weeks[3] = thursdayBox.isChecked();
		weeks[4] = fridayBox.isChecked();
		weeks[5] = saturdayBox.isChecked();
		weeks[6] = sundayBox.isChecked();
		// The array is written in the Monday-first order that onCreate read.
		plan.setWeekInfoByBoolean(weeks);
		
		if (position < 0){
			/* 新增加的计划 */
			plan.planAction = JNI.PLAN_ACTION_OPEN;
			plans.add(plan);				
		}			
	
	}	

}
