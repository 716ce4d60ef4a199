/*
 * Lists the ".v264" recordings stored for one device and lets the user delete them from a
 * long-press menu. onCreate builds the empty adapter and wires the list, the context menu and the
 * close button. onResume rebuilds the adapter from the device folder every time the screen comes
 * back. It also sets recordDir, which onContextItemSelected later needs to find the file to
 * delete. Long-pressing a row inflates record_file_menu in onCreateContextMenu, and the chosen
 * item arrives in onContextItemSelected.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

import java.io.File;
import java.util.Arrays;

/**
 * 本地录像列表
 */
public class RecordLocalFileListActivity extends BaseActivity {
	/** 设备序列号 */
	String deviceSn;

	private ListView listView;
	private RecordLocalFileAdapter adapter;

	private Button actionButton;

	/** 录像存储目录 */
	File recordDir;

	private Intent intent;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is used as the row index both for reading the entry and for removing it, so the
		// row dropped is the one whose file was deleted.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean res = false;
		switch (item.getItemId()) {
			case R.id.file_delete:
				ListView listView = RecordLocalFileListActivity.this.listView;
				RecordLocalFileAdapter adapter = (RecordLocalFileAdapter)listView.getAdapter();
				
				// The file path is recordDir plus the entry's stored name. recordDir is only
				// assigned in onResume when the device folder exists.
				File file = new File(recordDir,
						((RecordFileEntry)adapter.getItem((int)info.id)).fileName);
				file.delete();

				adapter.removeItem((int)info.id);
				adapter.notifyDataSetChanged();
				res = true;
				break;
		}
		return res;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.record_local_file);

		intent = getIntent();
		deviceSn = intent.getStringExtra("sn");

		adapter = new RecordLocalFileAdapter(this, this);
		listView = (ListView) findViewById(R.id.record_file_list);
		actionButton = (Button) findViewById(R.id.no_record_button);

		// Registering the list makes a long press build the menu in onCreateContextMenu and
		// deliver the choice to onContextItemSelected.
		registerForContextMenu(listView);

		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(new RecordItemClickListener(this));
		actionButton.setOnClickListener(new CloseButtonListener(this));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.record_file_menu, menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		ListView listView = this.listView;
		RecordLocalFileAdapter adapter = (RecordLocalFileAdapter)listView.getAdapter();
		// The adapter is emptied first so that repeated resumes rebuild the list instead of
		// appending duplicate rows.
		adapter.clear();
		
		if (AppConfig.sdCardAvailable) {
			String savePath = AppConfig.recordDir + "/";
			File saveDir;
				
			// The folder is AppConfig.recordDir/deviceSn, the same layout the local player uses to
			// rebuild a file's path from "sn" and "fileName".
			saveDir = new File(savePath, deviceSn);
			if (!saveDir.exists()) {
				// When the folder is missing, only a toast is shown; the adapter stays empty and
				// recordDir keeps its earlier value.
				Toast.makeText(context, R.string.rec_no_files, Toast.LENGTH_SHORT).show();
			} else {
				recordDir = saveDir;

				String[] list = recordDir.list(new V264FileFilter());
				if (list != null) {
					// Names are sorted as plain strings, so "a.v264" comes before "b.v264".
					Arrays.sort(list);
					for (int i = 0; i < list.length; i++) {
						// Only names whose last five characters are ".v264" become rows, even
						// among those the filter returned.
						if (list[i].substring(list[i].length() - 5).equals(".v264") == false)
							continue;
						adapter.addItem(new RecordFileEntry(this, list[i]));
					}
				}
				
				adapter.notifyDataSetChanged();
			}
		}
		
		this.adapter.notifyDataSetChanged();
		super.onResume();
	}
}
