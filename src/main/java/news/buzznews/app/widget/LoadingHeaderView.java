/*
 * Customizes the library's arrow pull-to-refresh header. The constructor fixes the content height
 * and the icon. setState changes the status label: a message stored through setStatusText is shown
 * when the header reaches the done state, and the refreshing state always shows the refreshing
 * string.
 */
package news.buzznews.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;

import news.buzznews.R;
import news.buzznews.bn.util.DensityUtil;

public class LoadingHeaderView extends ArrowRefreshHeader {

    private TextView statusView;
    private String statusText;

    public LoadingHeaderView(Context context) {
        super(context);
        statusView = findViewById(R.id.im);

        int headerViewHeight = getResources().getDimensionPixelSize(R.dimen.c2);

        View headerViewContent = findViewById(R.id.gv);
        ViewGroup.LayoutParams lp = headerViewContent.getLayoutParams();
        // The content height is forced to the dimension, and refreshingHeight receives the same
        // value so the base class works with the height actually applied.
        lp.height = headerViewHeight;
        headerViewContent.setLayoutParams(lp);
        refreshingHeight = headerViewHeight;

        statusView.setTag("skin:card_summary_text:textColor");

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fz);
        // The bounds are set to a 28dp square converted to pixels by DensityUtil, so
        // DensityUtil.init in App.onCreate must already have run.
        drawable.setBounds(0,0, DensityUtil.dpToPx(28.0F), DensityUtil.dpToPx(28.0F));
        ((ImageView)findViewById(R.id.gu)).setImageDrawable(drawable);
    }

    @Override
    public void refreshComplete() {
        super.refreshComplete();
    }

    @Override
    public void setState(int state) {
        // The base class handles the state first, so any text set below is applied after its
        // handling.
        super.setState(state);
        if (state == STATE_DONE) {
            // A null or empty stored message leaves the label unchanged, so no blank text is
            // shown.
            if (!TextUtils.isEmpty(statusText))
                statusView.setText(statusText);
        }
        if (state == STATE_REFRESHING) {
            statusView.setText(R.string.refreshing);
        }
    }

    /**
     * Only stores the message. XRecyclerHelper.setRefreshDoneStatus calls this just before
     * refreshComplete.
     */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
