/*
 * Helpers for XRecyclerView that set finishing messages on its footer and header and turn adapter
 * positions into data positions. getHeaderState reads two private fields of the view by reflection
 * and caches the result as the view's tag. getDataPosition reuses that tag, so header changes made
 * later are not seen until getHeaderState runs again. The assumed row layout is an optional
 * refresh row, then the added header views, then the data rows.
 */
package news.buzznews.app.widget;

import android.view.View;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class XRecyclerHelper {

    /**
     * Sets the done hint only when the footer is a LoadingMoreFooter, then always ends the
     * load-more state.
     */
    public static void setFootLoadingDone(XRecyclerView xRecyclerView, String doneText) {
        View footView = xRecyclerView.getFootView();
        if (footView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footView).setLoadingDoneHint(doneText);
        }
        xRecyclerView.loadMoreComplete();
    }

    /**
     * The message is stored before refreshComplete is called, so it is already set if that call
     * moves the header to STATE_DONE. Other header types just get refreshComplete.
     */
    public static void setRefreshDoneStatus(XRecyclerView xRecyclerView, String statusText) {
        ArrowRefreshHeader refreshHeaderView = xRecyclerView.getDefaultRefreshHeaderView();
        if (refreshHeaderView != null && refreshHeaderView instanceof LoadingHeaderView) {
            ((LoadingHeaderView) refreshHeaderView).setStatusText(statusText);
        }
        xRecyclerView.refreshComplete();
    }

    private static int boolToInt(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Turns an adapter position into a data index. For example, with refresh on and 2 headers,
     * position 3 gives 3 - 1 - 2 = 0.
     */
    private static int subtractHeaders(int position, boolean pullRefreshEnabled, int headerCount) {
        return position - boolToInt(pullRefreshEnabled) - headerCount;
    }

    /**
     * Marks the added header rows: with refresh on and 2 headers, positions 1 and 2 are in range
     * and position 3 is not.
     */
    private static boolean isInHeaderRange(int position, boolean pullRefreshEnabled, int headerCount) {
        return position >= boolToInt(pullRefreshEnabled) && position < headerCount + boolToInt(pullRefreshEnabled);
    }

    /**
     * These defaults (no headers, refresh on) stay in place if reflection fails.
     */
    public static class HeaderState {
        int headerCount = 0;
        boolean pullRefreshEnabled = true;
    }

    public static HeaderState getHeaderState(XRecyclerView xRecyclerView) {
        HeaderState state = new HeaderState();

        Class<?> xClass = xRecyclerView.getClass();
        try {
            // getDeclaredField looks only at the runtime class itself, so a subclass of
            // XRecyclerView makes this throw, and the default values are kept.
            Field pullRefreshEnableField = xClass.getDeclaredField("pullRefreshEnabled");
            pullRefreshEnableField.setAccessible(true);
            state.pullRefreshEnabled = (Boolean) pullRefreshEnableField.get(xRecyclerView);

            Field headerViewField = xClass.getDeclaredField("mHeaderViews");
            headerViewField.setAccessible(true);

            List<?> headerViews = (List<?>) headerViewField.get(xRecyclerView);
            state.headerCount = headerViews.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // attach state to XrecyclerView as a Tag
        xRecyclerView.setTag(state);
        return state;
    }

    public static int getDataPosition(XRecyclerView xRecyclerView, View headChild) {
        Object tag = xRecyclerView.getTag();
        HeaderState state;
        if (tag != null && tag instanceof HeaderState) {
            state = (HeaderState) tag;
        } else {
            state = getHeaderState(xRecyclerView);
        }

        int position = xRecyclerView.getChildAdapterPosition(headChild);
        if (state == null) {
            return position;
        }
        // Header rows map to -1 - position: position 0 gives -1 and position 2 gives -3, so a
        // negative result marks a header.
        if (position == 0 || isInHeaderRange(position, state.pullRefreshEnabled, state.headerCount)) {
            // header rows get a negative position
            return -1 - position;
        } else {
            return subtractHeaders(position, state.pullRefreshEnabled, state.headerCount);
        }
    }
}
