/*
 * Drives HomeFragment inside a bare AppCompatActivity under Robolectric, against the news routes
 * of the test server that TestBackend.news() returns. Most tests call startHome, reach each
 * category page through the ViewPager's NewsPagerAdapter, then use TestBackend.await to wait for
 * network answers to land in a BuzzNewsFragment. The helpers list, headerText and footerText read
 * the page's XRecyclerView and its refresh and load-more labels. NewsItemRepositoryImpl is a
 * singleton cache that setUp empties, so counts do not carry over between tests. tearDown destroys
 * the activity through controller, so every test must set that field, either through startHome or
 * directly.
 */
package news.buzznews.app.activity.main;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.buzznews.R;
import news.buzznews.app.activity.news.BuzzNewsDetailActivity;
import news.buzznews.app.bean.HomeTab;
import news.buzznews.app.data.network.entity.NewsItem;
import news.buzznews.bn.TestBackend;
import news.buzznews.bn.config.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The home's category tabs and their news lists against the server stand-in, through HomeFragment
 * hosted in a plain activity. The stand-in has 3 items a category, 12 in entertainment (index 1).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {
    /**
     * Path of the category news route, used as the key when a test swaps that route's handler.
     */
    private static final String NEWS = "/v1/news/";
    /**
     * Starts with a space because the share text is compared as the string resource with this
     * appended directly after it.
     */
    private static final String LINK = " https://www.coin-portal.example/gp/nbn/HomeInvite";
    private StandInServer server;
    /**
     * The handler that server.route handed back when a test replaced the news route; the
     * replacement delegates to it, and tearDown puts it back.
     */
    private StandInServer.Handler newsRoute;
    /**
     * Read unconditionally in tearDown, so a test that leaves it null fails there.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.news();
        // The repository outlives each test; without clearing it, cached items from an earlier
        // test would change the 10/12 counts and the "no more" results below.
        NewsItemRepositoryImpl.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        // Restores the earlier handler so later answers from this server come without the extra
        // item added in the pull-down test.
        if (newsRoute != null) {
            server.route("GET", NEWS, newsRoute);
        }
        // Detaching the pages releases their presenters, so answers still on their way are dropped.
        controller.pause().stop().destroy();
    }

    /** Shows the home; its first page (business) becomes visible and pulls. */
    private BuzzNewsFragment startHome() {
        // setup() takes the activity through create, start and resume, so the fragment added below
        // starts up as it would on a shown screen.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        home = HomeFragment.getIns();
        // commitNow makes the fragment's view exist before page(0) looks up the pager inside it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return page(0);
    }

    /** Selects the tab at the position, whose page becomes visible and pulls. */
    private BuzzNewsFragment show(int position) {
        ((TabLayout) home.getView().findViewById(R.id.hi)).getTabAt(position).select();
        // Looks the page up only after selecting, so the adapter hands back the fragment for the
        // selected position.
        return page(position);
    }

    private BuzzNewsFragment page(int position) {
        ViewPager pager = home.getView().findViewById(R.id.hh);
        // Reaches the page fragments through the pager's adapter; the cast fails if the home sets
        // any other adapter on the pager.
        return (BuzzNewsFragment) ((NewsPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static XRecyclerView list(BuzzNewsFragment page) {
        return page.getView().findViewById(R.id.hl);
    }

    private static String headerText(BuzzNewsFragment page) {
        // Reads the status label of XRecyclerView's default refresh header, where the "refreshed N
        // items" text appears.
        TextView status = list(page).getDefaultRefreshHeaderView().findViewById(R.id.im);
        return status.getText().toString();
    }

    private static String footerText(BuzzNewsFragment page) {
        // The footer's child at index 1 is read as its TextView, where the "no more" text ends up.
        return ((TextView) ((ViewGroup) list(page).getFootView()).getChildAt(1)).getText().toString();
    }

    @Test
    public void homeHoldsTheSixCategoryTabsAndAShownPageRefreshes() throws Exception {
        BuzzNewsFragment business = startHome();
        String[] categories = {"business", "technology", "entertainment", "science", "sports", "health"};
        int[] titles = {R.string.business, R.string.technology, R.string.entertainment,
                R.string.science, R.string.sports, R.string.health};
        TabLayout tabs = home.getView().findViewById(R.id.hi);
        List<HomeTab> homeTabs = ((NewsPagerAdapter) ((ViewPager) home.getView().findViewById(R.id.hh)).getAdapter()).getNewsHomeTabs();
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            // Each tab's label and the category it requests must match at the same index, so a tab
            // reordering breaks both checks together.
            assertEquals(categories[i], homeTabs.get(i).category);
        }
        // Only three items exist per category here, so three is the full answer, not a page limit.
        await(() -> business.getNewsItemCount() == 3);
        assertEquals(1001, business.getShowNewsList().get(0).getId());

        BuzzNewsFragment sports = show(4);
        await(() -> sports.getNewsItemCount() == 3);
        // The sports page shows its own first item, not business's, so selecting a tab fetches for
        // that tab's category.
        assertEquals(1013, sports.getShowNewsList().get(0).getId());

        // Once its scroll has ended (frames drawn a second on end it), the pager lets business go;
        // shown again, its page is made anew and pulls again.
        ViewPager pager = home.getView().findViewById(R.id.hh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        // A null view shows that the page's view was torn down while the fragment object survived.
        assertNull(business.getView());
        show(0);
        // The wait is on the same business object, so the adapter returns that instance for
        // position 0 again and it pulls once more.
        await(() -> business.getNewsItemCount() == 3);
    }

    @Test
    public void tabsSetAgainAfterPagesWereShownShowTheirOwnPages() throws Exception {
        BuzzNewsFragment business = startHome();
        await(() -> business.getNewsItemCount() == 3);
        NewsPagerAdapter adapter = (NewsPagerAdapter) ((ViewPager) home.getView().findViewById(R.id.hh)).getAdapter();
        // Works on a copy so the swap changes only the list passed to setNewsHomeTabs, not the
        // adapter's own list.
        List<HomeTab> tabs = new ArrayList<>(adapter.getNewsHomeTabs());
        Collections.swap(tabs, 0, 1);
        adapter.setNewsHomeTabs(tabs);
        // page(0) is looked up again on each check, because the fragment at position 0 changes
        // once the tabs are set.
        await(() -> page(0).getNewsItemCount() == 3);
        // The first id belongs to technology, the tab now at position 0, so the page does not keep
        // business's items.
        assertEquals(1004, page(0).getShowNewsList().get(0).getId());
    }

    @Test
    public void pullDownShowsAPageCachesAllAddsOnlyUnseenAndReportsFailures() throws Throwable {
        startHome();
        BuzzNewsFragment entertainment = show(2);
        await(() -> entertainment.getNewsItemCount() == 10);
        assertEquals(1007, entertainment.getShowNewsList().get(0).getId());
        assertEquals(12, NewsItemRepositoryImpl.getInstance().getNewsItems(1).size());
        assertEquals(activity.getString(R.string.refresh_content_done, 10), headerText(entertainment));

        // The server has one more item now: a second pull puts only that one on top.
        Map<String, Object> fresh = new HashMap<>();
        fresh.put("id", 1999);
        fresh.put("url", "https://www.newsportal.example/entertainment/1999");
        newsRoute = server.route("GET", NEWS, call -> {
            // Calls the earlier handler for the usual list, then appends the new item, so only one
            // id is unseen.
            List<Object> items = new ArrayList<>((List<?>) newsRoute.handle(call));
            items.add(fresh);
            return items;
        });
        entertainment.refresh();
        // 10 shown plus the 1 unseen gives 11; the 10 already seen are not added again.
        await(() -> entertainment.getNewsItemCount() == 11);
        assertEquals(1999, entertainment.getShowNewsList().get(0).getId());
        // The header counts only the added item: 1, not the 11 now shown.
        assertEquals(activity.getString(R.string.refresh_content_done, 1), headerText(entertainment));

        // A server that can't be reached, on a page with nothing shown: the empty text and the
        // loading error.
        TestBackend.withNewsDown(() -> {
            BuzzNewsFragment science = show(3);
            // Waits for the snackbar's text view to appear, since the failure arrives
            // asynchronously.
            await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            TextView snack = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals(activity.getString(R.string.news_tab_loading_error), snack.getText().toString());
            TextView empty = science.getView().findViewById(R.id.hk);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(activity.getString(R.string.news_tab_empty), empty.getText().toString());
            // With nothing to show, the list is hidden and the empty text takes its place.
            assertEquals(View.GONE, list(science).getVisibility());
        });

        // No network: a toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        entertainment.refresh();
        // Checked without await, so the offline toast must be shown during refresh() itself.
        assertEquals(activity.getString(R.string.network_unable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Once the refresh header has closed, scrolls the list to its end and lets it come to rest,
     * which asks for more.
     */
    private static void pullUp(XRecyclerView list) {
        // The first idle lets the refresh header finish closing; a load-more request made while it
        // is open would not be checked here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The adapter count includes the header and footer rows, so this scrolls to the very last
        // row.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullUpAppendsTheCachedRestAfterASecondThenSaysNoMore() throws Exception {
        startHome();
        BuzzNewsFragment entertainment = show(2);
        await(() -> entertainment.getNewsItemCount() == 10);
        // Taken before pulling up, so the check below measures the whole wait for the append.
        long start = System.currentTimeMillis();
        pullUp(list(entertainment));
        await(() -> entertainment.getNewsItemCount() == 12);
        // The cached remainder is appended only after a delay of at least a second.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // 10 shown plus the 2 still cached makes 12; position 11 is the last cached item.
        assertEquals(1109, entertainment.getShowNewsList().get(11).getId());

        pullUp(list(entertainment));
        await(() -> activity.getString(R.string.no_more).equals(footerText(entertainment)));
        // The second pull finds nothing left in the cache, so the count stays at 12.
        assertEquals(12, entertainment.getNewsItemCount());

        // Nothing cached (the main screen clears the cache as it goes): no more either.
        NewsItemRepositoryImpl.getInstance().clearAll();
        pullUp(list(entertainment));
        await(() -> activity.getString(R.string.no_more).equals(footerText(entertainment)));
    }

    @Test
    public void tappedCardOpensTheDetailWithTabAndIndex() throws Exception {
        BuzzNewsFragment business = startHome();
        await(() -> business.getNewsItemCount() == 3);
        // Row 0 is the refresh header: row 3 is the third card.
        list(business).findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuzzNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The index sent is the card's place among the news items (2 for the third), not its
        // adapter row (3).
        assertEquals(2, intent.getIntExtra("index", -1));
        // Compared by equality, so HomeTab's equals decides whether the tab sent matches the
        // business tab.
        assertEquals(new HomeTab(4, activity.getString(R.string.business), "business"), intent.getParcelableExtra("home_tab"));
    }

    @Test
    public void aFreshCopyOfAnItemReplacesItAndItsCardShowsIt() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Gson's fromJson reads leniently, so unquoted names and single quotes parse; both items
        // share id 7.
        NewsItem item = new Gson().fromJson("{id:7,title:'Old',url:'u'}", NewsItem.class);
        NewsItem fresh = new Gson().fromJson("{id:7,title:'New',url:'u'}", NewsItem.class);
        NewsItemAdapter adapter = new NewsItemAdapter();
        adapter.addFooterNewsItems(new ArrayList<>(List.of(item)));
        // fresh has the same id as item, so the item at position 0 now carries "New".
        adapter.updateNewsItem(fresh);
        assertEquals("New", adapter.getNewsItemAtPosition(0).getTitle());
        NewsItemCardLayout card = (NewsItemCardLayout) View.inflate(controller.get(), R.layout.c5, null);
        card.bindNewsItem(0, item, true, false, 4, false);
        // Binding the same position again with the fresh copy must replace the title shown, not
        // keep the first binding.
        card.bindNewsItem(0, fresh, true, false, 4, false);
        assertEquals("New", ((TextView) card.findViewById(R.id.hr)).getText().toString());
    }

    /** Taps Invite; the activity started has the given action. */
    private Intent invite(String action) {
        // getNextStartedActivity also removes the intent it returns, so each call to invite sees
        // only its own tap.
        activity.findViewById(R.id.l1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        return started;
    }

    private void addActivity(String packageName, String className, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, className);
        // Implicit startActivity resolution only matches filters with CATEGORY_DEFAULT, so without
        // it the activity would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void inviteButtonSharesTheTextOrForAMotivateUserTheInviteImage() throws Exception {
        startHome();
        // Activities are checked, as on a phone, which always has a chooser.
        shadowOf(activity.getApplication()).checkActivities(true);
        addActivity("android", "com.android.internal.app.ChooserActivity", new IntentFilter(Intent.ACTION_CHOOSER));
        // Without WhatsApp the invite goes to the chooser.
        Intent send = invite(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.invite_share_text_normal) + LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        IntentFilter whatsAppSend = new IntentFilter(Intent.ACTION_SEND);
        // Accepts any MIME type, so the send intent resolves to this package whatever type it
        // carries.
        whatsAppSend.addDataType("*/*");
        addActivity("com.whatsapp", "com.whatsapp.ContactPicker", whatsAppSend);
        send = invite(Intent.ACTION_SEND);
        assertEquals("com.whatsapp", send.getPackage());
        // A user who is not a motivate user gets text only, with no image stream.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("user",
                "{\"userId\":\"u1\",\"motivateUser\":true,\"inviteImageSuffix\":\"hi\"}").commit();
        UserManager.getInstance().init(activity);
        send = invite(Intent.ACTION_SEND);
        assertEquals(activity.getString(R.string.invite_share_text) + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        // The label is built from the user's suffix: "hi" gives share_invite_hi.jpg.
        assertEquals("share_invite_hi.jpg", send.getClipData().getDescription().getLabel());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream shared = activity.getContentResolver().openInputStream(image);
             InputStream raw = activity.getResources().openRawResource(R.raw.buzznews_share_invite)) {
            // The shared URI must give back exactly the raw resource's bytes.
            assertArrayEquals(readAll(raw), readAll(shared));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // On a non-empty buffer, read returns -1 at end of stream and never 0, so the loop stops
        // only at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
