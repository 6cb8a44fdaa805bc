/*
 * Pager adapter for the main pages. setPageBeans copies the page descriptions and builds one
 * fragment per page type. The title comes from the page bean and the fragment from the parallel
 * list at the same position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible fragment
 * reach the resumed state.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.app.activity.video.VideoFragment;
import news.buzznews.bn.base.BaseFragment;

class PageBeanPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<PageBean> pageBeans = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public PageBeanPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Replaces the pages and their fragments.
     */
    public void setPageBeans(List<PageBean> pageBeans) {
        // Both lists are rebuilt from scratch, so positions in pageBeans and fragments line up one
        // to one.
        this.pageBeans.clear();
        this.pageBeans.addAll(pageBeans);
        this.fragments.clear();
        BaseFragment fragment = null;
        for (PageBean pageBean : this.pageBeans) {
            // page types: 100 home, 101 center, 102 video
            switch (pageBean.type) {
                case 100:
                    fragment = HomeFragment.getIns();
                    break;
                case 101:
                    fragment = new CenterFragment();
                    break;
                case 102:
                    fragment = VideoFragment.getIns();
                    break;
            }
            Logger.debug("setPageBean, pageBean: " + pageBean
                    + ", fragment: " + fragment);
            if (fragment != null) {
                this.fragments.add(fragment);
            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from pageBeans while getItem indexes fragments, so each page bean has to
        // produce a fragment for the positions to match.
        return pageBeans.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the list return no title.
        if (position < pageBeans.size()) {
            return pageBeans.get(position).title;
        }
        return null;
    }

}
