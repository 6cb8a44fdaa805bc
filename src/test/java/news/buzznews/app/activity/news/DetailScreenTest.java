/*
 * Opens BuzzNewsDetailActivity with an intent that carries a HomeTab and a start index, and checks
 * its DetailFragment's card stack against the test server. In most tests, items are first put into
 * NewsItemRepositoryImpl under the tab's id so the screen reads them from the cache; otherwise the
 * fragment fetches the tab's category itself. The helpers open, fragment, card and text reach the
 * stack's RecyclerView and card labels, and swipe replays by hand the order of calls
 * ItemTouchHelper makes when a card is thrown. setUp empties the shared repository so every test
 * starts uncached.
 */
package news.buzznews.app.activity.news;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import news.buzznews.R;
import news.buzznews.app.AppApplication;
import news.buzznews.app.activity.main.NewsItemRepositoryImpl;
import news.buzznews.app.bean.HomeTab;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.app.data.network.entity.NewsResult;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.cpt.web.BuzzNewsWebViewActivity;
import news.buzznews.bn.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The card stack screen as a tapped news card opens it, against the news server stand-in:
 * BuzzNewsDetailActivity with its DetailFragment, fed from the tab cache or the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Sets up the server's news routes; the server returned is not needed here.
        TestBackend.news();
        context = RuntimeEnvironment.getApplication();
        // The repository is a singleton, so items cached by one test would otherwise be picked up
        // by the next.
        NewsItemRepositoryImpl.getInstance().clearAll();
    }

    /** A category's items from the news server stand-in, as the home list gets them. */
    private static List<NewsItem> news(String category) {
        // blockingFirst waits on the test thread for the first list, giving the same items the
        // screen will show.
        return AppApplication.getInstance().getBuzzNewsServerData().fetchNewsList("in", category).blockingFirst();
    }

    private static BuzzNewsDetailActivity open(HomeTab tab, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuzzNewsDetailActivity.class)
                .putExtra("home_tab", tab).putExtra("index", index);
        BuzzNewsDetailActivity activity = Robolectric.buildActivity(BuzzNewsDetailActivity.class, intent).setup().get();
        // Runs the work the screen posted while starting, so cached cards are laid out before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static DetailFragment fragment(BuzzNewsDetailActivity activity) {
        return (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ih);
    }

    private static View card(RecyclerView list, int position) {
        return list.findViewHolderForLayoutPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Throws the top card away as ItemTouchHelper does: the card is drawn tilted half its width
     * out, then swiped, and its translation and elevation are put back; the removal's animation
     * ends.
     */
    private static void swipe(BuzzNewsDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.ii);
        RecyclerView.ViewHolder top = list.findViewHolderForLayoutPosition(0);
        // A fresh callback is wired to the fragment as its drag-out listener, so onSwiped reaches
        // the fragment as a real swipe would.
        DragCallback callback = new DragCallback();
        callback.setDragOutListener(fragment(activity));
        // dX of minus half the list width draws the card pulled half its width out to the left.
        callback.onChildDraw(new Canvas(), list, top, -list.getWidth() / 2f, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        callback.onSwiped(top, ItemTouchHelper.LEFT);
        callback.clearView(list, top);
        // One idle second lets the removal animation end, so layout position 0 is the next card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void openShowsTheTabFromTheIndexOrAsksTheServer() throws Exception {
        List<NewsItem> items = news("business");
        // The stand-in's ISO 8601 publishDate parses with the app's Gson.
        assertEquals(Instant.parse("2024-06-01T08:30:00Z").toEpochMilli(), items.get(0).getPublishDate().getTime());
        // Cached under id 3, the same id as the HomeTab opened below.
        NewsItemRepositoryImpl.getInstance().prependNewsItems(3, items);

        RecyclerView list = open(new HomeTab(3, "Business", "business"), 1).findViewById(R.id.ii);
        // Index 1 of three cached items leaves two cards: items 1 and 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(items.get(1).getTitle(), text(card(list, 0), R.id.hr));
        assertEquals(items.get(2).getTitle(), text(card(list, 1), R.id.hr));
        // The top card is drawn last.
        assertSame(card(list, 0), list.getChildAt(list.getChildCount() - 1));

        // Built without the tab extra, the activity finishes itself during create.
        assertTrue(Robolectric.buildActivity(BuzzNewsDetailActivity.class).create().get().isFinishing());

        // Id 3 holds only three cached items, so index 3 is past their end; the cards that come
        // are the whole technology list from the server.
        RecyclerView fetched = open(new HomeTab(3, "Business", "technology"), 3).findViewById(R.id.ii);
        await(() -> fetched.getAdapter().getItemCount() > 0);
        List<NewsItem> technology = news("technology");
        assertEquals(technology.size(), fetched.getAdapter().getItemCount());
        assertEquals(technology.get(0).getTitle(), text(card(fetched, 0), R.id.hr));
    }

    @Test
    public void swipesThrowCardsAwayRecordTheirIdsOnceAndLeaveTheNextStraightWithItsPicture() throws Exception {
        List<NewsItem> items = news("entertainment");
        NewsItemRepositoryImpl.getInstance().prependNewsItems(1, items);
        String[] ids = {"" + items.get(0).getId(), "" + items.get(1).getId(), "" + items.get(2).getId()};
        // Marks item 1 as already viewed, to check that it is not recorded twice.
        DetailFragment.saveViewContentIds(context, Arrays.asList(ids[1]));
        BuzzNewsDetailActivity activity = open(new HomeTab(1, "Entertainment", "entertainment"), 0);
        RecyclerView list = activity.findViewById(R.id.ii);
        // Waits for the top card's picture, since it loads asynchronously.
        await(() -> ((ImageView) card(list, 0).findViewById(R.id.hj)).getDrawable() != null);

        swipe(activity);
        assertEquals(11, list.getAdapter().getItemCount());
        // After one swipe, the fragment's current id moves to the next item.
        assertEquals(items.get(1).getId(), fragment(activity).currentViewId);
        assertEquals(items.get(1).getTitle(), text(card(list, 0), R.id.hr));

        // The cards' views come round again, tilted by their swipes: the fifth card is in the
        // first's view, its picture from the cache.
        swipe(activity);
        swipe(activity);
        swipe(activity);
        // Four swipes from item 0 leave item 4 on top.
        assertEquals(items.get(4).getTitle(), text(card(list, 0), R.id.hr));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every view reused after a swipe must be upright again, whatever tilt its last swipe
            // left.
            assertEquals(0f, list.getChildAt(i).getRotation(), 0f);
        }
        await(() -> ((ImageView) card(list, 0).findViewById(R.id.hj)).getDrawable() != null);

        while (list.getAdapter().getItemCount() > 0) {
            // Swipes until the adapter is empty, so every one of the 12 cards is reached.
            swipe(activity);
        }
        TextView info = activity.findViewById(R.id.kw);
        assertEquals(context.getString(R.string.no_more), info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        List<String> viewed = DetailFragment.getViewContentIds(context);
        // 12 cards give 12 distinct ids: the pre-stored ids[1] is not added again.
        assertEquals(12, viewed.size());
        // ids[1] keeps its place at the front; ids[0] and ids[2] follow in the order their cards
        // were reached.
        assertEquals(Arrays.asList(ids[1], ids[0], ids[2]), viewed.subList(0, 3));
    }

    @Test
    public void readOpensTheWebPageOfTheTopCard() {
        List<NewsItem> items = news("science");
        NewsItemRepositoryImpl.getInstance().prependNewsItems(5, items);
        RecyclerView list = open(new HomeTab(5, "Science", "science"), 0).findViewById(R.id.ii);

        card(list, 0).findViewById(R.id.hs).performClick();
        // Read from the application's shadow, where the started web page intent is recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuzzNewsWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(items.get(0).getUrl(), started.getStringExtra("url"));
        assertEquals(items.get(0).getTitle(), started.getStringExtra("title"));
    }

    @Test
    public void closeButtonFinishesAndARightFlingGoesBack() {
        BuzzNewsDetailActivity activity = open(new HomeTab(6, "Sports", "sports"), 0);
        activity.findViewById(R.id.id_close).performClick();
        assertTrue(activity.isFinishing());

        activity = open(new HomeTab(6, "Sports", "sports"), 0);
        fling(activity, 100);
        // A 100-pixel rightward fling is not enough to leave; 200 is, so the threshold lies in
        // between.
        assertFalse(activity.isFinishing());
        fling(activity, 200);
        assertTrue(activity.isFinishing());
    }

    private static void fling(BuzzNewsDetailActivity activity, float offX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        // The move lands halfway and the up at the full offset, 10 ms apart; y drifts only 40
        // pixels, so the gesture is mostly horizontal.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20 + offX / 2, 120, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20 + offX, 140, 0));
    }

    @Test
    public void emptyOrFailedListShowsARetryTextAndNoNetworkSaysSo() throws Throwable {
        String error = context.getString(R.string.quiz_post_choice_error);
        // Category "none" brings no cards, so the retry text is shown.
        BuzzNewsDetailActivity activity = open(new HomeTab(7, "None", "none"), 0);
        TextView info = activity.findViewById(R.id.kw);
        await(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(error, info.getText().toString());

        // A tap asks again.
        fragment(activity).homeTab.category = "health";
        info.performClick();
        RecyclerView list = activity.findViewById(R.id.ii);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Once cards arrive, the retry text hides and the list shows.
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        TestBackend.withNewsDown(() -> {
            TextView failed = open(new HomeTab(7, "Health", "health"), 0).findViewById(R.id.kw);
            await(() -> failed.getVisibility() == View.VISIBLE);
            assertEquals(error, failed.getText().toString());
        });

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView offline = open(new HomeTab(7, "Health", "health"), 0).findViewById(R.id.kw);
        // Checked without await, so the offline text must be set while the screen opens.
        assertEquals(context.getString(R.string.network_unable), offline.getText().toString());
    }

    @Test
    public void cardsAddedOrInsertedAreToldAsInsertions() {
        DetailPagerAdapter adapter = new DetailPagerAdapter(false);
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }
        });
        // This first add into an empty adapter reports no range change and no range insert, so it
        // leaves nothing in told.
        adapter.addFooterNews(Arrays.asList(new NewsItem(), new NewsItem()));
        // Three added after the two already there are reported as inserted at position 2.
        adapter.addFooterNews(Arrays.asList(new NewsItem(), new NewsItem(), new NewsItem()));
        // The insert at position 1 is reported as one item inserted at 1.
        adapter.insertNewsItem(1, new NewsItem());
        assertEquals(Arrays.asList("inserted 2+3", "inserted 1+1"), told);
    }

    @Test
    public void destroyingTheScreenDropsTheRequestsUnderway() throws Exception {
        // Never emits, so the request stays pending until it is disposed.
        PublishSubject<List<NewsItem>> list = PublishSubject.create();
        PublishSubject<NewsResult> result = PublishSubject.create();
        ActivityController<BuzzNewsDetailActivity> screen = Robolectric.buildActivity(BuzzNewsDetailActivity.class,
                new Intent(context, BuzzNewsDetailActivity.class).putExtra("home_tab", new HomeTab(6, "Sports", "sports"))).setup();
        DetailFragment fragment = fragment(screen.get());
        NewsPresenter presenter = new NewsPresenterImpl(fragment, new NewsDataSource() {
            public Observable<NewsResult> postNewsView(int newsId) {
                return result;
            }

            public Observable<List<NewsItem>> fetchNewsItems(String country, String category) {
                return list;
            }
        });
        // Puts the test presenter into the fragment's private field, so the fragment's teardown
        // reaches it.
        Field field = DetailFragment.class.getDeclaredField("detailPresenter");
        field.setAccessible(true);
        field.set(fragment, presenter);
        presenter.requestNewsItems("sports");
        // Subscribes to both subjects before the screen goes away.
        presenter.postNewsView(7);

        screen.pause().stop().destroy();
        // No observers left on either subject shows that destroying the screen disposed both
        // subscriptions.
        assertFalse(list.hasObservers());
        assertFalse(result.hasObservers());
    }

    @Test
    public void storedIdsReadEmptyWhenMissingOrBadAndKeepTheNewest500() {
        PrefsHelper.putString(context, "app_prefs", "view_ids", "");
        // An empty stored string reads as an empty list.
        assertTrue(DetailFragment.getViewContentIds(context).isEmpty());
        PrefsHelper.putString(context, "app_prefs", "view_ids", "{\"1\":");
        // Broken JSON also reads as an empty list rather than throwing.
        assertTrue(DetailFragment.getViewContentIds(context).isEmpty());

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 600; i++) {
            ids.add(String.valueOf(i));
        }
        DetailFragment.saveViewContentIds(context, ids);
        // 600 ids saved leave the newest 500: ids 100 through 599, in order.
        assertEquals(ids.subList(100, 600), DetailFragment.getViewContentIds(context));
    }
}
