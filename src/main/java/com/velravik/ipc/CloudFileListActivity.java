/*
 * Lists recorded video files under two tabs and opens the chosen file for playback or deletion.
 * Each tab switch sets currentTab, swaps the tab backgrounds, cancels any load task whose status
 * is RUNNING, and starts a new load: AlarmFileLoadTask for the cloud tab and NormalFileLoadTask
 * for the event tab, each built with this activity. currentTab picks whether cloudFiles or
 * eventFiles answers a click. A long press opens a confirmation whose DeleteConfirmListener gets
 * the position, and deleteFile runs DeleteFileTask for that position. onDestroy cancels running
 * loads and shuts the executor down.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velravik.ipc.push2.Camera;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 录像文件列表，分“云录像”和“事件录像”两个标签
 *         
 *
 */
public class CloudFileListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private final int cloudTabIndex = 0;
	private final int eventTabIndex = 1;
	
	private Button backButton;
	private Button cloudTabButton;
	private Button eventTabButton;
	
	ListView fileListView;
	com.velravik.ipc.cloud.CloudFileApi fileManager;
	Camera camera;
	/**
	 * Also decides which list onItemClick reads, so it must match the list the ListView is
	 * currently showing.
	 */
	int currentTab;//“云录像”为0，“事件录像”为1
	/**
	 * Not set in the code shown; item clicks read it while the cloud tab is selected.
	 */
	List cloudFiles;
	List eventFiles;
	
	private AsyncTask cloudLoadTask;
	private AsyncTask eventLoadTask;
	
	ProgressBar progressBar;
	
	/**
	 * Five fixed threads with an unbounded queue, so work beyond five tasks waits in the queue;
	 * shutdownNow in onDestroy interrupts running work.
	 */
	ExecutorService executor = 
			new ThreadPoolExecutor(5, 5, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
	
	HashMap fileCache;
	
	private void showCloudTab() {
		currentTab = cloudTabIndex;
		cloudTabButton.setBackgroundResource(R.drawable.tab_selected);
		eventTabButton.setBackgroundResource(R.drawable.tab_unselected);
		
		//取消不必要的后台任务
		if(cloudLoadTask != null && cloudLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			cloudLoadTask.cancel(true);
		}
		if(eventLoadTask != null && eventLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			eventLoadTask.cancel(true);
		}
		//获取云录像文件
		cloudLoadTask = new AlarmFileLoadTask(this);
		// A new task object is created each time, because an AsyncTask can be executed only once.
		cloudLoadTask.execute();
	}
	
	/**
	 * 删除列表中指定位置的文件
	 */
	static void deleteFile(CloudFileListActivity activity, int position) {
		// Static and given the activity, so callers such as the confirmation listener can start a
		// delete for a list position.
		new DeleteFileTask(activity, position).execute();
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton) {
			finish();
		}else if(v == cloudTabButton) {
			showCloudTab();//刷新“云录像”文件
		}else if(v == eventTabButton) {
			// Same steps as showCloudTab, but for the event tab and its loader.
			currentTab = eventTabIndex;
			cloudTabButton.setBackgroundResource(R.drawable.tab_unselected);
			eventTabButton.setBackgroundResource(R.drawable.tab_selected);
			
			//取消不必要的后台任务
			if(cloudLoadTask != null && cloudLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
				cloudLoadTask.cancel(true);
			}
			if(eventLoadTask != null && eventLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
				eventLoadTask.cancel(true);
			}
			
			//获取事件录像
			eventLoadTask = new NormalFileLoadTask(this);
			eventLoadTask.execute();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera = (Camera)getIntent().getSerializableExtra("camera");//从上个界面获取摄像机
		fileManager = new com.velravik.ipc.cloud.CloudFileApi();
		
		setContentView(R.layout.activity_cloud_file_list);
		
		backButton = (Button)findViewById(R.id.cloud_list_close);
		cloudTabButton = (Button)findViewById(R.id.cloud_list_cloud);
		eventTabButton = (Button)findViewById(R.id.cloud_list_event);
		fileListView = (ListView)findViewById(R.id.cloud_list_files);
		progressBar = (ProgressBar)findViewById(R.id.cloud_list_progress);
		
		backButton.setOnClickListener(this);
		cloudTabButton.setOnClickListener(this);
		eventTabButton.setOnClickListener(this);
		fileListView.setOnItemClickListener(this);
		fileListView.setOnItemLongClickListener(this);//长按事件
		
		//默认显示云录像文件列表
		showCloudTab();
	}
	
	@Override
	protected void onDestroy() {
		if(cloudLoadTask != null && cloudLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			cloudLoadTask.cancel(true);
		}
		if(eventLoadTask != null && eventLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			eventLoadTask.cancel(true);
		}
		
		// Cancelling tasks does not stop executor work, so the pool is shut down separately before
		// the activity is destroyed.
		executor.shutdownNow();
		
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List lst = null;
		
		if(currentTab == cloudTabIndex) {
			// If the list is still null because no load has finished, the get below throws.
			lst = cloudFiles;
		}else if(currentTab == eventTabIndex) {
			lst = eventFiles;
		}
		
		Intent intent = new Intent(context, CloudFilePlayActivity.class);
		// The element is cast to Serializable so it can travel in the Intent;
		// CloudFilePlayActivity reads it back under "file".
		intent.putExtra("file", (Serializable)lst.get(position));
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.delete_file_confirm_message);
		builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(this, position));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
		// Returning true consumes the long press, so a normal item click does not also fire.
		return true;
	}
}
