/*
 * Main screen that shows news pages in a ViewPager linked to a TabLayout, with a main tab, a video
 * tab and, optionally, a third center tab. initView builds the pager once on creation and adds the
 * center tab only when the user is not logged in. setVisibleEarnAppView later rebuilds the adapter
 * to add or drop that tab. A login started from the center tab or its tip view sets loggingIn, and
 * onSocialSuccess reads it to jump to the center page. Back presses return to the first tab before
 * leaving the activity.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.bn.user.SocialLoginInfo;
import news.buzznews.bn.cpt.main.BaseMainActivity;
import news.buzznews.bn.config.UserManager;
import news.buzznews.bn.util.PrefsHelper;

public class BuzzNewsActivity extends BaseMainActivity implements View.OnClickListener {

  private View tabTipView;
  /**
   * True only between opening the login dialog from the center tab or tip view and the next
   * onSocialSuccess, which clears it.
   */
  private boolean loggingIn = false;
  /**
   * Mirrors the persisted "tab_click" flag in "app_prefs"; once true, the tip view stays hidden on
   * every rebuild.
   */
  private boolean clickTip = false;

  private TabLayout newsTab;
  private ViewPager newsViewPager;
  private PageBeanPagerAdapter pagerAdapter;
  /**
   * Index of the last selected page, written by the page listener and reset to 0 when the adapter
   * is replaced; onBackPressed reads it.
   */
  private int selectTab = 0;
  private ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * The center page comes third, after main at 0 and video at 1, so it exists only when the pager
   * holds more than two pages.
   */
  private static final int TAB_CENTER_INDEX = 2;

  /**
   * Page ids are 100 for main, 102 for video and 101 for center. The tabs are read back only after
   * notifyDataSetChanged, because the TabLayout linked by setupWithViewPager repopulates its tabs
   * from the adapter.
   */
  private void initViewPager(boolean withCenterTab) {
    List<PageBean> list = new ArrayList<>();
    list.add(new PageBean(100, null, getString(R.string.activity_main_title)));
    list.add(new PageBean(102, null, getString(R.string.activity_video_title)));
    if (withCenterTab) {
      list.add(new PageBean(101, null, getString(R.string.activity_center_title)));
    }
    pagerAdapter.setPageBeans(list);
    pagerAdapter.notifyDataSetChanged();

    // Main starts with the selected colour e9 and video with the unselected e8, matching what
    // onPageSelected applies; the center view gets no colour until a page is selected.
    View mainView = LayoutInflater.from(this).inflate(R.layout.cw, null);
    ((ImageView) mainView.findViewById(R.id.k5)).setImageResource(R.drawable.h3);
    ((TextView) mainView.findViewById(R.id.k8)).setText(R.string.activity_main_title);
    ((TextView) mainView.findViewById(R.id.k8)).setTextColor(getResources().getColor(R.color.e9));
    newsTab.getTabAt(0).setCustomView(mainView);

    View videoView = LayoutInflater.from(this).inflate(R.layout.cw, null);
    ((ImageView) videoView.findViewById(R.id.k5)).setImageResource(R.drawable.h4);
    ((TextView) videoView.findViewById(R.id.k8)).setText(R.string.activity_video_title);
    ((TextView) videoView.findViewById(R.id.k8)).setTextColor(getResources().getColor(R.color.e8));
    newsTab.getTabAt(1).setCustomView(videoView);

    // Requires at least two tabs, yet index 2 is used below; this relies on the center page having
    // been added when withCenterTab is true.
    if (withCenterTab && newsTab.getTabCount() >= 2) {
      View centerView = LayoutInflater.from(this).inflate(R.layout.cw, null);
      ((ImageView) centerView.findViewById(R.id.k5)).setImageResource(R.drawable.h2);
      ((TextView) centerView.findViewById(R.id.k8)).setText(R.string.activity_center_title);
      newsTab.getTabAt(TAB_CENTER_INDEX).setCustomView(centerView);

      // A logged-in tap opens the center tab directly; otherwise the login dialog opens and
      // loggingIn is set so onSocialSuccess switches to the center tab.
      centerView.setOnClickListener(view -> {
        if (UserManager.getInstance().isLoggedIn()) {
          newsTab.getTabAt(TAB_CENTER_INDEX).select();
          loggingIn = false;
        } else if (UserManager.getInstance().isNotLoggedIn()) {
          showEarnLoginDialog();
          loggingIn = true;
          clickTip = true;
          tabTipView.setVisibility(View.GONE);
          PrefsHelper.putBoolean(this, "app_prefs", "tab_click", true);
        } else {
          Logger.info("just click center tab");
        }
      });
    }

    // One listener for the pager, whichever pages it has: a rebuild takes the old one off first.
    newsViewPager.removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Recolours every tab on each selection, so each tab needs a custom view holding k8. For
        // example, selecting position 1 makes video e9 and main and center e8.
        for (int j = 0; j < newsTab.getTabCount(); j++) {
          TextView tabTextView = newsTab.getTabAt(j).getCustomView().findViewById(R.id.k8);
          if (j == position) {
            tabTextView.setTextColor(getResources().getColor(R.color.e9));
          } else {
            tabTextView.setTextColor(getResources().getColor(R.color.e8));
          }
        }
        selectTab = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    };
    newsViewPager.addOnPageChangeListener(pageChangeListener);
    // A logged-in user arriving with enter_mode 1 starts on the center page; a missing extra reads
    // as 0 and keeps page 0.
    if (withCenterTab) {
      if(getIntent() != null && newsTab.getTabCount() > TAB_CENTER_INDEX) {
        if(UserManager.getInstance().isLoggedIn() && getIntent().getIntExtra("enter_mode", 0) == 1) {
          newsTab.getTabAt(TAB_CENTER_INDEX).select();
        }
      }
    }

  }

  /**
   * The adapter must be set before setupWithViewPager. The offscreen limit of 2 keeps pages on
   * either side alive, so all three pages stay loaded.
   */
  public void initView() {
    View vHead = findViewById( R.id.gj );
    translucentSystemBar("statusbar_bg","navigationbar_bg");
    fitSystemWindow(vHead);
    paddingSystemWindow(vHead,true,true);
    newsViewPager = findViewById(R.id.hn);
    newsTab = findViewById(R.id.hq);
    pagerAdapter = new PageBeanPagerAdapter(getSupportFragmentManager());
    tabTipView = findViewById(R.id.k9);

    newsViewPager.setAdapter(pagerAdapter);
    newsViewPager.setOffscreenPageLimit(2);
    newsTab.setVisibility(View.VISIBLE);
    newsTab.setupWithViewPager(newsViewPager);

    // A tap on the tip behaves like a logged-out tap on the center tab: it opens login, hides the
    // tip and records the tap.
    tabTipView.setOnClickListener(view -> {
      showEarnLoginDialog();
      loggingIn = true;
      clickTip = true;
      tabTipView.setVisibility(View.GONE);
      PrefsHelper.putBoolean(this, "app_prefs", "tab_click", true);
    });


    if (UserManager.getInstance().isNotLoggedIn()) {
      initViewPager(true);

      // The persisted flag is restored after initViewPager, so whether the tip shows depends on
      // the stored tap and not on this session alone.
      clickTip = PrefsHelper.getBoolean(this, "app_prefs", "tab_click", false);
      if (clickTip || UserManager.getInstance().isLoggedIn()) {
        tabTipView.setVisibility(View.GONE);
      } else {
        tabTipView.setVisibility(View.VISIBLE);
      }
    } else {
      initViewPager(false);
    }
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onSocialSuccess(SocialLoginInfo socialLoginInfo) {
    super.onSocialSuccess(socialLoginInfo);
    getNewUserGift();
    // The new-user gift is requested on every successful login, but the jump to the center page
    // happens only when login began from the tab or tip.
    if(loggingIn) {
      if(newsTab.getTabCount() > TAB_CENTER_INDEX) {
        newsTab.getTabAt(TAB_CENTER_INDEX).select();
        Fragment fragment = pagerAdapter.getItem(TAB_CENTER_INDEX);
        if(fragment != null && fragment instanceof CenterFragment) {
          ((CenterFragment)fragment).setUpUrl(true);
        }
      }
      loggingIn = false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a2);
    initView();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.warn("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.info("onDestroy");
    // Clears every entry held by the shared NewsItemRepositoryImpl instance when the activity is
    // destroyed.
    NewsItemRepositoryImpl.getInstance().clearAll();
  }

  /**
   * A count of two or fewer means there is no center page. For example, with visible true and 2
   * pages, a fresh adapter is linked and initViewPager(true) yields 3. With visible true and 3
   * pages, or visible false and 2 pages, nothing changes.
   */
  @Override
  public void setVisibleEarnAppView(boolean visible) {
    if (visible) {
      if (pagerAdapter.getCount() <= 2) {
        newsViewPager.removeAllViews();
        pagerAdapter = new PageBeanPagerAdapter(getSupportFragmentManager());
        newsViewPager.setAdapter(pagerAdapter);

        if (clickTip || UserManager.getInstance().isLoggedIn()) {
          tabTipView.setVisibility(View.GONE);
        } else {
          tabTipView.setVisibility(View.VISIBLE);
        }

        newsTab.setupWithViewPager(newsViewPager);
        // The replaced adapter starts on page 0, so the stored selection is reset to match.
        selectTab = 0;
        initViewPager(true);
      }
    } else if (pagerAdapter.getCount() > 2) {
      newsViewPager.removeAllViews();
      pagerAdapter = new PageBeanPagerAdapter(getSupportFragmentManager());
      newsViewPager.setAdapter(pagerAdapter);
      newsTab.setupWithViewPager(newsViewPager);
      selectTab = 0;
      initViewPager(false);
    }
  }

  @Override
  public void onBackPressed() {
    Logger.info("onBackPressed, selectTab:" + selectTab);
    // From any tab but the first, back selects the first tab; only from the first does the
    // activity handle back normally.
    if (selectTab > 0 && newsTab != null) {
      newsTab.getTabAt(0).select();
    } else {
      super.onBackPressed();
    }
  }
}
