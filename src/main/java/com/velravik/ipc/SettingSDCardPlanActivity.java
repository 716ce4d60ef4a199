/*
 * Manages up to three SD-card recording plans for the device whose serial number comes from the
 * intent under "sn". SdCardPlanLoadTask fills the plans list shown through PlanListAdapter. Adding
 * a plan or clicking a row opens SettingSDCardPlanModifyActivity, passing the same list object and
 * a position through app extras, so that page edits this list in place. onStart refreshes the
 * adapter when the user returns. Cancel and Back offer to save when the modified flag is set; the
 * clear button saves without closing the page.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * SDCard录像计划
 * 
 * 点击列表项修改计划
 * 长按列表项弹出修改/删除菜单
 * 点击ADD增加计划
 */
public class SettingSDCardPlanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private TextView titleText;
	private Button cancelButton;
	private Button addButton;
	private Button clearButton;
	private ListView planList;
	
	String serialNumber;
	/**
	 * Set as soon as the add or modify page is opened, even if the user then changes nothing
	 * there; confirmExit relies on it.
	 */
	boolean modified;
	DeviceConnectionManager manager;

	/**
	 * Raw list handed to the modify page through app.putExtra under "list"; at most 3 entries.
	 */
	List plans = new ArrayList();
	/**
	 * Built in onCreate before the load task starts, so onStart's null check only protects calls
	 * made before onCreate has run.
	 */
	PlanListAdapter planAdapter;
	
	/**
	 * 确认退出
	 */
	private void confirmExit(){
	
		// If modified, OK saves through PlanSaveListener and cancel closes through
		// CloseActivityListener; otherwise the page closes right away.
		if (modified){
			
			/* 修改过计划，弹出确认框 */
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setMessage(R.string.ap_exit_message);
	
			builder.setPositiveButton(R.string.ok, new PlanSaveListener(this));
			builder.setNegativeButton(R.string.btn_cancel, new CloseActivityListener(this));
			builder.show();		
		}
		else {
			/* 没有修改过计划，直接退出 */
			finish();
		}
		
	}
	
	/**
	 * 确认删除指定位置的计划
	 */
	static void confirmDelete(SettingSDCardPlanActivity activity, int position) {
		// The position is captured by PlanRemoveListener when the dialog is built; the null
		// negative listener just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.ap_delete_confirm);
		builder.setPositiveButton(R.string.ok, new PlanRemoveListener(activity, position));
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.show();
	}

    /**
     * 异步保存计划
     */
	final void savePlanList(boolean finishAfterSave)  {
		// finishAfterSave is passed on to the task: true from saveAndFinish, false from the clear
		// button.
		SdCardPlanSaveTask saveTask = new SdCardPlanSaveTask(this, finishAfterSave);
		saveTask.execute(new Void[0]);
		
	}
	
	/**
	 * Static helper that takes the activity and runs the save task with finishAfterSave set to true.
	 */
	static void saveAndFinish(SettingSDCardPlanActivity activity) {
		activity.savePlanList(true);
	}
	
	@Override
	public void onClick(View v) {
		if(v == cancelButton){
			confirmExit();
		} else if(v == addButton) {
			
			/* 增加计划 */
			if (plans.size() >= 3 ){
				/*就3个计划*/
				Toast.makeText(context, R.string.sdc_planMax3, Toast.LENGTH_LONG).show();
				// The count check runs before modified is set, so a refused add does not trigger
				// the exit prompt.
				return;				
			}
			
			// Marked before the modify page opens, because that page changes plans directly.
			modified = true;			
			
			Intent intent = new Intent(context, SettingSDCardPlanModifyActivity.class);
			
			// Extras go through app rather than the intent. Position -1 makes the modify page
			// build a new plan, and the plan it appends goes into this same list.
			app.putExtra("sn", serialNumber);
			app.putExtra("position", -1);
			app.putExtra("list", plans);
			
			startActivity(intent);
			
		} else if(v == clearButton){
			// Saves the current list in the background and leaves the page open.
			savePlanList(false);
			
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sdcard_plan_activity);
		
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		addButton = (Button) findViewById(R.id.btn_add);
		clearButton = (Button) findViewById(R.id.btn_clear);
		
		titleText = (TextView) findViewById(R.id.title_txt);		
		planList = (ListView) findViewById(R.id.ap_list);
		
		cancelButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		planList.setOnItemClickListener(this);
		planList.setOnItemLongClickListener(this);
		
		cancelButton.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.VISIBLE);
		
		titleText.setText(R.string.ap_title);
		addButton.setText(R.string.ap_add);
		
		manager = DeviceConnectionManager.getInstance();
		
		// Read before the load task starts.
		serialNumber = getIntent().getStringExtra("sn");
		
		planAdapter = new PlanListAdapter(this);		
		planList.setAdapter(planAdapter);
		
		/* 异步加载录像计划 */
		SdCardPlanLoadTask task = new SdCardPlanLoadTask(this);
		// Started after the adapter is attached, so the loaded plans can be shown through it.
		task.execute(new Void[0]);

	}
	
	/*
	 * 点击(修改)列表项
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {	

		modified = true;
		
		/* 修改计划 */
		Intent intent = new Intent(context, SettingSDCardPlanModifyActivity.class);	
		
		// The row position indexes plans directly; unlike the add path, "sn" is not set here.
		app.putExtra("position", position);
		app.putExtra("list", plans);
		
		startActivity(intent);
	}

	/**
	 * 长按列表项弹出修改/删除菜单
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		view.getTag();
		
		final String items[] = new String[] { getString(R.string.ap_modify), getString(R.string.ap_delete) };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// The listener gets the position and row; the item order is modify at 0 and delete at 1.
		builder.setItems(items, new PlanItemClickListener(this, parent, view, position, id));
		builder.show();
		
		// Returning true consumes the long press, so onItemClick does not also open the modify
		// page.
		return true;
	}

	
	/*
	 * 拦截Back键
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
			// Back goes through the same prompt as the cancel button instead of closing straight
			// away.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 刷新计划列表
	 */
	@Override
	protected void onStart() {
		// Runs again when the user comes back from the modify page, so changes made to the shared
		// list appear.
		if(planAdapter != null)
			planAdapter.notifyDataSetChanged();
		super.onStart();
	}
	
}
