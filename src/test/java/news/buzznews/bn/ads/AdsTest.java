/*
 * Exercises AdManager against a test server started through TestBackend: how ad events are batched
 * and sent, its per-type rules for when two ads count as the same, and its GIF URL check. It also
 * covers the banner layout that steps through the distinct ads FineADLoader gives for the native
 * banner id. The batching test awaits the server's recorded events because sending is
 * asynchronous.
 */
package news.buzznews.bn.ads;

import static news.buzznews.bn.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fineclouds.fineadsdk.FineADLoader;
import com.fineclouds.fineadsdk.entities.FineAdEntity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import news.buzznews.bn.TestBackend;
import news.buzznews.bn.widget.BuzzNewsNativeBannerAdCardLayoutEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * AdManager is a process-wide singleton: the events this test batches are all sent by its end,
 * and the other tests show only ads without an eventId, which are never batched.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an ad with the fields the matching rules compare: type, id, event id, package name
     * and headline. Advertiser and source are fixed, so they never tell two ads apart.
     */
    private static FineAdEntity ad(int type, String id, String eventId, String packageName, String headline) {
        FineAdEntity ad = new FineAdEntity();
        ad.adType = type;
        ad.id = id;
        ad.eventId = eventId;
        ad.packageName = packageName;
        ad.advertiserName = "Advertiser";
        ad.headline = headline;
        ad.source = "net";
        return ad;
    }

    /**
     * A type-3 ad whose id is derived from its event id, the shape the batching test counts.
     */
    private static FineAdEntity event(String eventId) {
        return ad(3, "ad-" + eventId, eventId, null, null);
    }

    /**
     * Counts the recorded events whose click flag is true; each event is a JSON object with click
     * and eventId fields.
     */
    private static long clicks(List<JsonObject> events) {
        return events.stream().filter(e -> e.get("click").getAsBoolean()).count();
    }

    @Test
    public void adEventsAreBatchedByTenAndSentOnReleaseOrAtOnce() throws Exception {
        StandInServer server = TestBackend.start(context);
        try {
            AdManager ads = AdManager.getInstance(context);
            FineAdEntity noEvent = event(null);
            // Only e1, e2 and e3 become pending from this list: the ad without an eventId and the
            // type-5 ad never enter the batch, as the count of ten below shows (e1 to e3, e4 to
            // e8, e9, e10).
            ads.cacheAdEvents(Arrays.asList(noEvent, event("e1"), event("e2"), event("e3"), ad(5, "x", "e0", null, null)));
            try {
                // A click needs an eventId to find or make its pending event; without one it
                // throws IllegalStateException.
                ads.updateAdClick(noEvent, true);
                fail("a click without an eventId was taken");
            } catch (IllegalStateException expected) {
            }
            ads.updateAdClick(event("e2"), true);
            ads.cacheAdEvents(Arrays.asList(event("e4"), event("e5"), event("e6"), event("e7"), event("e8")));
            // A click on an ad that was never cached (e9) adds a new pending event, here without a
            // click, making nine.
            ads.updateAdClick(event("e9"), false);
            // Gives an asynchronous send time to show up; with nine events pending, nothing may be
            // sent yet.
            Thread.sleep(100);
            assertTrue(server.getAdEvents().isEmpty());

            // The tenth event sends the batch; the click on e2 was marked in its pending event.
            ads.updateAdClick(event("e10"), true);
            await(() -> server.getAdEvents().size() == 10);
            // Two clicks: e2, marked on its cached event, and e10.
            assertEquals(2, clicks(server.getAdEvents()));
            assertEquals("e2", server.getAdEvents().stream().filter(e -> e.get("click").getAsBoolean())
                    .findFirst().get().get("eventId").getAsString());

            ads.cacheAdEvents(Collections.singletonList(event("e11")));
            // release sends the pending events even though the batch holds only one.
            ads.release();
            await(() -> server.getAdEvents().size() == 11);
            // sendAdClick bypasses the batch and sends this one event at once, so it is the
            // twelfth recorded.
            ads.sendAdClick(event("e12"), true);
            await(() -> server.getAdEvents().size() == 12);
            assertEquals("e12", server.getAdEvents().get(11).get("eventId").getAsString());
            assertEquals(3, clicks(server.getAdEvents()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameAdsAreFoundPerTypeAndGifUrlsByTheirExtension() {
        // Each type has its own sameness rule, read from the asserts: type 8 by package name, type
        // 3 by id, type 2 by headline (the advertiser is equal throughout), and type 1 by nothing,
        // so even an identical image ad is not found.
        AdManager ads = AdManager.getInstance(context);
        FineAdEntity offer = ad(8, "1", null, "com.example.game", "Play");
        FineAdEntity own = ad(3, "2", null, "com.example.game", "Read");
        FineAdEntity network = ad(2, "3", null, null, "Buy");
        FineAdEntity image = ad(1, "4", null, "com.example.game", "Look");
        List<FineAdEntity> seen = Arrays.asList(offer, own, network, image);

        assertSame(offer, ads.findSameAdEntity(ad(8, "9", null, "com.example.game", "Other"), seen));
        assertSame(own, ads.findSameAdEntity(ad(3, "2", null, null, null), seen));
        assertNull(ads.findSameAdEntity(ad(3, "5", null, null, null), seen));
        assertSame(network, ads.findSameAdEntity(ad(2, "8", null, null, "Buy"), seen));
        assertNull(ads.findSameAdEntity(ad(1, "4", null, "com.example.game", "Look"), seen));
        assertTrue(ads.isSameAd(network, ad(2, "7", null, null, "Buy")));
        assertFalse(ads.isSameAd(network, ad(2, "3", null, null, "Sell")));
        // Ads of different types never match, even when they share a package name.
        assertFalse(ads.isSameAd(offer, own));
        assertFalse(ads.isSameAd(image, ad(1, "4", null, "com.example.game", "Look")));

        // The extension check ignores case and ignores dots earlier in the path. The flag is the
        // answer when the name has no extension, and a bare ".gif" counts as having none.
        assertTrue(AdManager.isGifUrl("http://cdn.test/a.b/banner.GIF", false));
        assertFalse(AdManager.isGifUrl("http://cdn.test/banner.png", true));
        assertTrue(AdManager.isGifUrl("banner", true));
        assertFalse(AdManager.isGifUrl(".gif", false));
    }

    @Test
    public void exBannerStepsThroughItsDifferentAds() throws Exception {
        // The third ad is the first again (same advertiser and headline), so two are held.
        FineADLoader.setPlaceholderAds(AdConfig.getNativeBannerId(),
                ad(2, "a", null, null, "First"), ad(2, "b", null, null, "Second"), ad(2, "c", null, null, "First"));
        try {
            BuzzNewsNativeBannerAdCardLayoutEx ex = new BuzzNewsNativeBannerAdCardLayoutEx(context);
            ex.init(3, 20);
            // Runs the posted load so the banner holds its ads before the first assert.
            shadowOf(Looper.getMainLooper()).idle();
            assertShows(ex, "First");
            ex.showNext();
            assertShows(ex, "Second");
            ex.showNext();
            assertShows(ex, "First");
            ex.destroy();
            assertEquals(View.GONE, ex.getVisibility());
        } finally {
            // Calling with no ads clears this id's ads, so later tests get no fill from it.
            FineADLoader.setPlaceholderAds(AdConfig.getNativeBannerId());
        }
    }

    /**
     * Passes when the banner is visible and exactly one of its views has that text.
     */
    private static void assertShows(View banner, String headline) {
        ArrayList<View> found = new ArrayList<>();
        banner.findViewsWithText(found, headline, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, found.size());
    }
}
