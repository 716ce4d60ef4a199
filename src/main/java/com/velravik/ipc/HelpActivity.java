/*
 * Runs a five-page picture guide, then leaves it and opens the login screen unless the user opened
 * the guide. The pages are ImageViews built in onCreate and served by HelpPagerAdapter. Tapping a
 * page moves one page on, and tapping the last page leaves; onPageSelected lights the matching one
 * of five indicator dots. onTouch turns a left swipe on the last page into leaving as well, using
 * currentPage as kept by onPageScrolled.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class HelpActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
    View.OnTouchListener {

  private ViewPager viewPager;

  /**
   * Read from the starting intent and passed on unchanged to LoginActivity.
   */
  private boolean isInternet;
  /**
   * True makes leaving the guide just finish, without starting LoginActivity.
   */
  private boolean isUserOpen;

  ImageView[] pages;
  private ImageView[] indicators;

  private int currentPage;
  private float touchStartX;

  /**
   * Both the tap and the swipe on the last page end here; the activity always finishes, and
   * LoginActivity is started first only when isUserOpen is false.
   */
  private void goToLogin() {
    if (!isUserOpen) {
      Intent intent = new Intent(context, LoginActivity.class);
      intent.putExtra("isInternet", isInternet);
      startActivity(intent);
    }
    finish();
  }

  public void onClick(View v) {
    // Compared by identity with the last page view; a tap on any earlier page advances one page
    // with smooth scrolling.
    if (v == pages[pages.length - 1]) {
      goToLogin();
    }
    else {
      int n = viewPager.getCurrentItem();
      viewPager.setCurrentItem(n + 1, true);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_viewpager);

    Intent intent = getIntent();
    isInternet = intent.getBooleanExtra("isInternet", false);
    isUserOpen = intent.getBooleanExtra("isUserOpen", false);

    // Pages and indicators both have five slots; onPageSelected indexes indicators while looping
    // over pages.length, so the two sizes must stay equal.
    pages = new ImageView[5];
    indicators = new ImageView[5];

    for (int i = 0; i < pages.length; i++) {
      pages[i] = new ImageView(context);
      pages[i].setOnClickListener(this);
    }
    pages[0].setImageResource(R.drawable.m_guide_4);
    pages[1].setImageResource(R.drawable.m_guide_2);
    pages[2].setImageResource(R.drawable.m_guide_3);
    pages[3].setImageResource(R.drawable.m_guide_5);
    pages[4].setImageResource(R.drawable.m_guide_6);

    indicators[0] = (ImageView) findViewById(R.id.main_viewpager_yuandian_1);
    indicators[1] = (ImageView) findViewById(R.id.main_viewpager_yuandian_2);
    indicators[2] = (ImageView) findViewById(R.id.main_viewpager_yuandian_3);
    indicators[3] = (ImageView) findViewById(R.id.main_viewpager_yuandian_4);
    indicators[4] = (ImageView) findViewById(R.id.main_viewpager_yuandian_5);

    viewPager = (ViewPager) findViewById(R.id.main_viewpager_viewpager);
    viewPager.setAdapter(new HelpPagerAdapter(this));
    viewPager.setOnTouchListener(this);
    viewPager.setOnPageChangeListener(this);
  }

  public void onPageScrollStateChanged(int arg0) {
  }

  /**
   * Records the page being scrolled from; onTouch uses this value rather than the pager's current
   * item.
   */
  public void onPageScrolled(int position, float arg1, int arg2) {
    this.currentPage = position;
  }

  public void onPageSelected(int position) {
    for (int i = 0; i < pages.length; i++) {
      if (i == position) {
        indicators[i].setImageResource(R.drawable.yin_guandian_press);
      }
      else {
        indicators[i].setImageResource(R.drawable.yin_guandian);
      }
    }
  }

  /**
   * Only acts on the last page. A touchStartX of 0 means no start is recorded, so the first MOVE
   * sets it and later MOVEs keep it. On UP a leftward travel of more than 32 px leaves; e.g. a
   * start of 300 and an end of 250 is 50. Otherwise the start is cleared for the next gesture.
   * Returning false lets the pager handle every event too.
   */
  public boolean onTouch(View v, MotionEvent e) {
    if (currentPage != pages.length - 1) {
    }
    else if (e.getAction() == MotionEvent.ACTION_MOVE) {
      if (touchStartX == 0) {
        touchStartX = e.getX();
      }
    }
    else if (e.getAction() == MotionEvent.ACTION_UP) {
      final float end = e.getX();

      // a swipe to the left on the last page leaves the guide
      if (touchStartX - end > 32) {
        // Setting -1 makes later events fail the last-page test, so one gesture can't call
        // goToLogin twice.
        currentPage = -1;
        goToLogin();
        return true;
      }
      touchStartX = 0;
    }

    return false;
  }

}
