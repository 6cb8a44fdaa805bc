package news.buzznews.app.activity.video;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.AppApplication;
import news.buzznews.app.data.network.entity.ContentItem;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.device.ActivityTracker;
import news.buzznews.bn.device.entity.DomainItem;
import news.buzznews.bn.util.DensityUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The video tab against the server stand-in: VideoFragment with its ContentListPresenter and
 * ContentServerDataSource, and the content cards.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    private final AppApplication app = AppApplication.getInstance();
    private StandInServer server;

    @After
    public void tearDown() {
        // Only the test that starts a server sets this field.
        if (server != null) {
            server.stop();
        }
    }

    /** Shows the tab as the main screen's pager would: added to a resumed activity. */
    private VideoFragment showVideoTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoFragment fragment = VideoFragment.getIns();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Scrolls to the end of the list and lets the scroll come to rest there. */
    private static void pullUp(XRecyclerView list) {
        // scrollToPosition jumps without a scroll state change, so the rest is reported by hand.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static List<Integer> ids(VideoFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        for (ContentItem item : fragment.contentItemAdapter.getContentItemList()) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void feedShowsPagesOfNewIdsUntilTheyRunOut() throws Exception {
        server = TestBackend.start(app);
        // The device check hands out the router with the media domains; the cards' URLs depend on
        // it.
        ActivityTracker.getInstance(app).trackDevice(app);
        await(() -> app.getRouter() != null);
        // The tab refreshes as it shows, before the ids have come: the refresh waits for them.
        VideoFragment fragment = showVideoTab();
        await(() -> ids(fragment).size() == 5);
        // The first page is 5 items, ids 1 to 5.
        assertEquals("[1, 2, 3, 4, 5]", ids(fragment).toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.hk).getVisibility());

        // The refresh asked before the ids came also ends with an empty page a second later.
        XRecyclerView list = fragment.getView().findViewById(R.id.hl);
        String noMore = app.getString(R.string.no_more);
        TextView status = list.getDefaultRefreshHeaderView().findViewById(R.id.im);
        await(() -> noMore.contentEquals(status.getText()));
        // The cards' images come from the media domains that the device check handed out.
        ImageItemCardLayout first = (ImageItemCardLayout) list.getLayoutManager().findViewByPosition(1);
        String firstUrl = first.contentItem.getMediaPreviewUrl();
        // The router's media domain is the local server, so the URL ends in its port and path.
        assertTrue(firstUrl, firstUrl.endsWith(":" + server.getPort() + "/media/content/1_s.jpg"));
        await(() -> first.finishLoad);
        // Half a second after its result the header closes; then the list can load more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullUp(list);
        await(() -> ids(fragment).size() > 5);
        // The second page adds 3 more, ids 6 to 8.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", ids(fragment).toString());

        // Nothing is left: after a second the footer stops with "no more" and nothing is added.
        pullUp(list);
        TextView footerText = (TextView) ((ViewGroup) list.getFootView()).getChildAt(1);
        await(() -> noMore.contentEquals(footerText.getText()));
        // The empty page adds nothing; the count stays at 8.
        assertEquals(8, ids(fragment).size());
    }

    private static ContentItem item(String mediaUrl, String previewUrl, int width, int height) {
        ContentItem item = new ContentItem();
        // The id only has to differ between items. 720 by 960 gives 1680.
        item.setId(width + height);
        item.setMediaUrl(mediaUrl);
        item.setMediaPreviewUrl(previewUrl);
        item.setWidth(width);
        item.setHeight(height);
        return item;
    }

    private ImageItemCardLayout bindCard(ContentItem item) {
        ImageItemCardLayout card = (ImageItemCardLayout) LayoutInflater.from(app).inflate(R.layout.by_card, null);
        card.bindVideoItem(0, item, true, false, 5, true);
        return card;
    }

    @Test
    public void mediaUrlsWithoutRouterGoOnTheDefaultHostAndBoxesFitTheMedia() {
        int width = DensityUtil.getScreenWidth();
        // No router yet: relative paths go onto the default media host.
        ImageItemCardLayout card = bindCard(item("media/content/1.jpg", "media/content/1_s.jpg", 720, 960));
        assertEquals("http://media.mediahost.example/media/content/1.jpg", card.contentItem.getMediaUrl());
        assertEquals("http://media.mediahost.example/media/content/1_s.jpg", card.contentItem.getMediaPreviewUrl());
        ViewGroup.LayoutParams box = card.findViewById(R.id.h2).getLayoutParams();
        // A 720 × 960 item gets a box as high as it is wide, not 1.33 times the width.
        assertEquals(width, box.width);
        assertEquals(width, box.height);

        // Full URLs stay; landscape media keeps its ratio.
        card = bindCard(item("https://cdn.test/a.jpg", "https://cdn.test/a_s.jpg", 1920, 1080));
        assertEquals("https://cdn.test/a.jpg", card.contentItem.getMediaUrl());
        assertEquals("https://cdn.test/a_s.jpg", card.contentItem.getMediaPreviewUrl());
        // The height is the width scaled by 1080 / 1920 and truncated; a 1080 px screen gives 607.
        assertEquals((int) (width * 1080f / 1920), card.findViewById(R.id.h2).getLayoutParams().height);

        // With one full URL the relative one still goes onto the host, also past a router whose
        // domains all have weight 0.
        DomainItem zero = new DomainItem();
        zero.setDomain("http://zero.test");
        zero.setWeight(0);
        // The first pass runs before any router is set. The second runs after a router whose only
        // domain has weight 0.
        for (int i = 0; i < 2; i++) {
            card = bindCard(item("https://cdn.test/b.jpg", "media/b_s.jpg", 10, 20));
            assertEquals("https://cdn.test/b.jpg", card.contentItem.getMediaUrl());
            assertEquals("http://media.mediahost.example/media/b_s.jpg", card.contentItem.getMediaPreviewUrl());
            app.updateDomainRouter(Collections.singletonList(zero));
        }
    }
}
