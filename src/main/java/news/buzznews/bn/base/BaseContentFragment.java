package news.buzznews.bn.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A pager page that inflates its layout once and keeps it, and reports when it becomes visible
 * to the user or hidden.
 */
public abstract class BaseContentFragment extends BaseFragment {

    /** The inflated layout; kept and returned again when the view is created anew. */
    protected View rootLayout;

    /**
     * Whether the page's first showing has been handled; until then onResume reports it. A layout
     * made anew (after the pager let the page go) has its first showing again.
     */
    private boolean firstShown;
    /**
     * The last visibility reported, so the same hint twice is reported once.
     */
    private boolean isFragmentVisible;

    protected abstract int getLayoutResourceId();

    /** Called once, right after the layout is inflated into rootLayout. */
    protected abstract void initView();

    /**
     * Called as the page becomes visible to the user (true) or hidden (false): when the pager
     * changes the user-visible hint, and on the first resume while the page is the visible one.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Set to true once the page has handled its first showing, so a later resume (coming back from
     * another screen) does not report it visible again; only the pager's hint does then.
     */
    protected void setFirstShown(boolean firstShown) {
        this.firstShown = firstShown;
    }

    protected void paddingSystemWindow(View view, boolean top, boolean bottom) {
        BaseActivity.paddingSystemWindow(view, top, bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootLayout == null) {
            // Inflated without attaching; the container adds the returned view itself.
            rootLayout = inflater.inflate(getLayoutResourceId(), container, false);
            // A new layout has its first showing reported again by onResume.
            firstShown = false;
            initView();
        }
        return rootLayout;
    }

    /**
     * The hint can come before the view exists (the pager sets it when it adds the page); that
     * showing is reported by onResume instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the layout exists, the hint only updates the Fragment's own state.
        if (rootLayout != null && isVisibleToUser != isFragmentVisible) {
            isFragmentVisible = isVisibleToUser;
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until setFirstShown(true), every resume while visible reports the page visible again.
        if (!firstShown && getUserVisibleHint()) {
            // Recorded so a later hint of true from the pager is not reported a second time.
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }
    }
}
