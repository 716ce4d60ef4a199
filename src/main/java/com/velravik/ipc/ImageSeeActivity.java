/*
 * Shows the pictures saved for one device, in the folder AppConfig.imageRoot/<sn>, as a gallery
 * strip that drives a large image switcher, and lets the user delete the selected picture.
 * imagePaths, a list of maps with an "fpath" entry from ImageFileScanner, backs the gallery
 * adapter. imageFiles holds the same folder read directly as File objects for deletion. onCreate
 * and onResume rescan both, and selection changes go through ImageSeeItemSelectedListener.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import com.velravik.ipc.adapter.GalleryAdapter;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ImageFileScanner;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ImageSeeActivity extends BaseActivity {

  /**
   * Each entry is a Map whose "fpath" value is a file path; the list is replaced on every rescan.
   */
  List imagePaths;
  String currentPath;
  int currentIndex;

  ImageSwitcher imageSwitcher;

  private Gallery gallery;
  private GalleryAdapter galleryAdapter;
  private String deviceSn;

  /**
   * loadImageFiles replaces it only when the folder holds at least one file, so it can still hold
   * an earlier listing.
   */
  private File[] imageFiles;

  /**
   * Returns null when external storage isn't mounted or the folder is missing, and leaves
   * imageFiles untouched then. An empty folder shows a toast and returns the previous imageFiles,
   * which may be null.
   */
  private File[] loadImageFiles() {
    String sdcardExists = Environment.MEDIA_MOUNTED;
    String sdcardStatus = Environment.getExternalStorageState();

    if (sdcardStatus.equals(sdcardExists)) {

      String imgDir = AppConfig.imageRoot + "/";

      File dir = new File(imgDir, deviceSn);

      if (dir.exists()) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
          imageFiles = files;
        }
        else {
          Toast.makeText(this, R.string.noimages, Toast.LENGTH_SHORT).show();
        }
        return imageFiles;
      }
    }
    return null;
  }

  /**
   * Handles the delete item of the long-press menu: the pressed entry leaves the gallery, its file
   * is deleted and the listing is reloaded. The index handed to the selection listener is clamped
   * to the last entry, e.g. selection 3 with three entries left gives 2; an empty list clears the
   * switcher. Every item is also passed on to the superclass.
   */
  public boolean onContextItemSelected(MenuItem aItem) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
    int position = info.position;

    switch (aItem.getItemId()) {
      case R.id.menu_delete:
        if (imageFiles != null && imageFiles.length > 0) {
          // The File built from the entry's fpath is matched against the listing with File.equals,
          // which compares abstract path names.
          File shown = new File(((Map) imagePaths.get(position)).get("fpath").toString());
          galleryAdapter.removeItem(position);
          // files keeps the array from before the reload, so reassigning imageFiles inside the
          // loop doesn't change what is iterated.
          File[] files = imageFiles;
          for (int i = 0; i < files.length; i++) {
            if (files[i].equals(shown)) {
              files[i].delete();
              loadImageFiles();
            }
          }
          // the switcher moves on to the picture now selected
          if (imagePaths.size() > 0)
            new ImageSeeItemSelectedListener(this).onItemSelected(gallery, null, Math.min(gallery.getSelectedItemPosition(), imagePaths.size() - 1), 0);
          else
            imageSwitcher.setImageDrawable(null);
        }
        break;
    }

    return super.onContextItemSelected(aItem);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.main_images);

    deviceSn = this.getIntent().getStringExtra("sn");
    // The folder is imageRoot plus the separator and the device serial number.
    String subDir = File.separator + deviceSn;

    imagePaths =
        ImageFileScanner.listImages(new StringBuilder(String.valueOf(AppConfig.imageRoot)).append(subDir).toString());
    // imageFiles is loaded only when the scanner found pictures, so for an empty folder it stays
    // null.
    if (imagePaths.size() == 0) {
      Toast.makeText(this, R.string.noimages, Toast.LENGTH_SHORT).show();
    }
    else {
      loadImageFiles();
    }

    // The views are set up even for an empty folder, so onResume can show pictures added later.
    imageSwitcher = (ImageSwitcher) findViewById(R.id.main_image_imageSwitcher);
    imageSwitcher.setFactory(new ImageSeeViewFactory(this));

    gallery = (Gallery) findViewById(R.id.main_image_gallery);
    // The adapter is built over the same list, even when the list is empty.
    galleryAdapter = new GalleryAdapter(this, imagePaths);
    gallery.setAdapter(galleryAdapter);
    gallery.setOnItemSelectedListener(new ImageSeeItemSelectedListener(this));
    gallery.setOnCreateContextMenuListener(this);

  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_item_opt, menu);
  }

  /**
   * Rescans every time the screen comes back; a new adapter replaces the old one only when
   * pictures were found, and otherwise the gallery keeps its current adapter.
   */
  @Override
  protected void onResume() {
    String subDir = File.separator + deviceSn;
    imagePaths =
        ImageFileScanner.listImages(new StringBuilder(String.valueOf(AppConfig.imageRoot)).append(subDir).toString());

    if (imagePaths.size() != 0) {
      loadImageFiles();
      galleryAdapter = new GalleryAdapter(this, imagePaths);
      gallery.setAdapter(galleryAdapter);
    }
    super.onResume();

    // System.gc() only asks the runtime to collect, after the gallery's adapter may have been
    // replaced.
    System.gc();
  }
}
