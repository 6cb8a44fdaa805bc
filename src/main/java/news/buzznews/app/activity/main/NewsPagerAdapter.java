/*
 * Maps home tabs to BuzzNewsFragment pages in a ViewPager. The constructor collects the
 * BuzzNewsFragments that the FragmentManager already holds, so they can be reused. setNewsHomeTabs
 * copies the tabs and rebuilds the page list: for each tab it reuses a held fragment whose tab is
 * equal and creates one otherwise, then asks the pager to redo every page.
 */
package news.buzznews.app.activity.main;

import common.util.log.Logger;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import news.buzznews.app.bean.HomeTab;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> newsFragments = new ArrayList<>();
    private List<HomeTab> newsTypes = new ArrayList<>();

    public NewsPagerAdapter(FragmentManager fm) {
        super(fm);
        Logger.verbose("create, this:" + this + ", getFragments" + fm.getFragments());
        List<Fragment> oldFragments = fm.getFragments();
        // Only BuzzNewsFragment instances are kept as candidates for reuse.
        if (oldFragments != null) {
            for (Fragment oldFragment : oldFragments) {
                if (oldFragment instanceof BuzzNewsFragment) {
                    this.newsFragments.add(oldFragment);
                }
            }
            Logger.verbose("size in:" + oldFragments.size() + ", news:" + this.newsFragments.size());
        }
    }

    private void setFragments() {
        // An empty tab list keeps the previous fragments and sends no notification.
        if (newsTypes != null && !newsTypes.isEmpty()) {
            List<Fragment> newFragments = new ArrayList<>();
            for (HomeTab newsType : newsTypes) {
                Fragment newFragment = null;
                if (newsFragments.size() > 0) {
                    for (Fragment oldFragment : newsFragments) {
                        // Reuse is decided by HomeTab.equals, and the first match wins.
                        if ((oldFragment instanceof BuzzNewsFragment) && ((BuzzNewsFragment) oldFragment).getCurrentHomeTab().equals(newsType)) {
                            newFragment = oldFragment;
                            Logger.verbose("use same NewsHomeTab:" + newsType);
                            break;
                        }
                    }
                }
                if (newFragment == null) {
                    Logger.verbose("create NewsHomeTab:" + newsType);
                    newFragment = BuzzNewsFragment.getIns(newsType);
                }
                newFragments.add(newFragment);
            }
            // Held fragments that match no current tab are dropped from the list.
            newsFragments = newFragments;
            Logger.verbose("setFragments, newsTypes:" + newsTypes + ", newsFragments:" + newsFragments);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return newsFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return newsFragments.get(position);
    }

    /**
     * Every page is made anew after the tabs change, so each position gets its tab's fragment.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public List<HomeTab> getNewsHomeTabs() {
        return newsTypes;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the tab list return no title.
        if (this.newsTypes.size() > position) {
            return newsTypes.get(position).name;
        }
        return null;
    }

    public void setNewsHomeTabs(List<HomeTab> pNewsTypes) {
        // The tabs are copied under the instance lock, so later changes to the caller's list are
        // not seen here.
        synchronized (this) {
            newsTypes.clear();
            for (int index = 0, len = pNewsTypes.size(); index < len; ++index) {
                newsTypes.add(pNewsTypes.get(index));
            }
            setFragments();
        }
    }
}
