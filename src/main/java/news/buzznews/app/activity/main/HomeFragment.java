/*
 * Hosts the home screen: a tab strip bound to a ViewPager of news-category pages, plus a native
 * banner ad card and an invite-friends button. The view tree is inflated once and cached, so a
 * later onCreateView returns the same tree without running initView again. The pager adapter gets
 * a fixed list of six category tabs and opens on the page at indexTab. The banner card is shown
 * first in onActivityCreated, and then follows the fragment's pause, resume and destroy.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.bean.HomeTab;
import news.buzznews.bn.base.BaseFragment;
import news.buzznews.bn.cpt.main.BaseMainActivity;
import news.buzznews.bn.util.DensityUtil;
import news.buzznews.bn.widget.BuzzNewsNativeBannerAdCardLayoutEx;

public class HomeFragment extends BaseFragment {

    private View rootLayout;
    private BuzzNewsNativeBannerAdCardLayoutEx nativeBannerCardLayoutEx;
    private TabLayout tabLayout;
    private ViewPager homePager;
    private NewsPagerAdapter newsPagerAdapter;
    /**
     * Pager position to open on; 0 selects the first tab in the list built by initViewPager.
     */
    private int indexTab = 0;

    public static HomeFragment getIns() {
        return new HomeFragment();
    }

    private void initView() {
        tabLayout = rootLayout.findViewById(R.id.hi);
        // The 2 dp indicator height is converted to pixels for the current screen density.
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dp2px(2.0f));
        homePager = rootLayout.findViewById(R.id.hh);
        rootLayout.findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriends();
            }
        });

        nativeBannerCardLayoutEx = rootLayout.findViewById(R.id.g3);
        nativeBannerCardLayoutEx.init(3, 20);

        newsPagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        homePager.setAdapter(newsPagerAdapter);
        // The tab strip is bound before the adapter has any tabs; notifyDataSetChanged in
        // initViewPager then fills the strip with the adapter's titles.
        tabLayout.setupWithViewPager(homePager);
        initViewPager();
    }

    private void initViewPager() {
        // The pager shows pages in list order, while the first HomeTab argument is a separate id,
        // so page positions and tab ids do not match (position 0 is id 4).
        List<HomeTab> homeTabs = new ArrayList<>();
        homeTabs.add(new HomeTab(4, getResources().getString(R.string.business), "business"));
        homeTabs.add(new HomeTab(5, getResources().getString(R.string.technology), "technology"));
        homeTabs.add(new HomeTab(1, getResources().getString(R.string.entertainment), "entertainment"));
        homeTabs.add(new HomeTab(6, getResources().getString(R.string.science), "science"));
        homeTabs.add(new HomeTab(3, getResources().getString(R.string.sports), "sports"));
        homeTabs.add(new HomeTab(2, getResources().getString(R.string.health), "health"));
        newsPagerAdapter.setNewsHomeTabs(homeTabs);
        newsPagerAdapter.notifyDataSetChanged();
        // Set after notifyDataSetChanged, so the target page already exists.
        homePager.setCurrentItem(indexTab);
    }

    private void inviteFriends() {
        BaseMainActivity.onInviteFriends(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity's layout ids are only set when the host is a BaseMainActivity.
        if (getActivity() != null && getActivity() instanceof BaseMainActivity) {
            ((BaseMainActivity) getActivity()).setMainLayoutId(0, 0, R.id.e5, 0, R.id.e4);
        }

        Logger.debug("onActivityCreated, showNext:" + nativeBannerCardLayoutEx);

        // onActivityCreated runs after onCreateView, so the card is normally set here, unless the
        // view was never created or the card was already destroyed.
        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.showNext();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips inflation and initView, so listeners and the pager
        // adapter are not set up twice.
        if (rootLayout != null) {
            return rootLayout;
        }
        rootLayout = inflater.inflate(R.layout.bi, container, false);
        initView();
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Setting the field to null after destroy turns the later pause and resume calls into
        // no-ops.
        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.destroy();
            nativeBannerCardLayoutEx = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.debug("onPause");
        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug("onResume");
        if (nativeBannerCardLayoutEx != null) {
            nativeBannerCardLayoutEx.resume();
        }
    }
}
