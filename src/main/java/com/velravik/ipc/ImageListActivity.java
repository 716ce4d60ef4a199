/*
 * Lists the picture folders under AppConfig.imageRoot and lets the user delete one. onResume
 * rebuilds fileNames from the subdirectories each time the screen comes back and shows them
 * through a fresh ImageFolderAdapter. The long-press menu inflated in onCreateContextMenu leads to
 * onContextItemSelected, which removes the row and deletes the matching folder. Item taps and the
 * back button go to listener classes created in onCreate.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velravik.ipc.adapter.ImageFolderAdapter;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.FileManager;

import java.util.ArrayList;

public class ImageListActivity extends BaseActivity {

  private Button btnAction;
  private ImageView emptyView;

  private ListView listView;

  /**
   * Replaced by a new list on each onResume when storage is available; its order is the row order
   * that the delete handler indexes by.
   */
  private ArrayList fileNames = new ArrayList();
  private FileManager fileManager = new FileManager();
  private ImageFolderAdapter adapter;

  public boolean onContextItemSelected(MenuItem aItem) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

    boolean ret = false;
    switch (aItem.getItemId()) {
      case R.id.menu_delete:

        // The name is read by the row's id before the row leaves the adapter, then used to build
        // the path imageRoot/name for deletion.
        String item = (String) fileNames.get((int) info.id);

        final ImageFolderAdapter adapter = (ImageFolderAdapter) listView.getAdapter();
        adapter.removeItem((int) info.id);
        adapter.notifyDataSetChanged();

        fileManager.delete(AppConfig.imageRoot + "/" + item);
        ret = true;
        break;

    }

    // True only when the delete was handled; any other item reports false.
    return ret;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_image);
    listView = (ListView) findViewById(R.id.main_image_layout_hao_zhang);
    btnAction = (Button) findViewById(R.id.main_image_layout_back);
    emptyView = (ImageView) findViewById(R.id.main_image_layout_ima);

    this.registerForContextMenu(listView);
    listView.setOnCreateContextMenuListener(this);
    listView.setOnItemClickListener(new ImageListItemClickListener(this));
    btnAction.setOnClickListener(new ImageListBackListener(this));

  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_item_opt, menu);
  }

  @Override
  protected void onResume() {
    // Without storage the list stays empty after this clear, so the empty image is shown below
    // along with the toast.
    this.fileNames.clear();

    if (AppConfig.sdCardAvailable) {
      String imageDir = AppConfig.imageRoot;
      this.fileNames = this.fileManager.listSubdirectories(imageDir);

      ArrayList items = this.fileNames;
      this.adapter = new ImageFolderAdapter(this, items);
      listView.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
    else {
      Toast.makeText(this, R.string.action_sdcard_absent, Toast.LENGTH_SHORT).show();
    }
    // The null test guards the list returned by listSubdirectories.
    if (fileNames == null || fileNames.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    }
    else {
      emptyView.setVisibility(View.INVISIBLE);
    }
    super.onResume();
  }


}
