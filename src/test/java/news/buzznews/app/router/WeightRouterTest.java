/*
 * Checks that a WeightRouter built from weighted DomainItems puts a domain in front of each
 * relative path, choosing domains in proportion to their weights. It also checks that full URLs,
 * empty paths and null pass through unchanged. An entry with an empty domain is never chosen, and
 * with no entry of positive weight a path only gets its leading slash.
 */
package news.buzznews.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import news.buzznews.bn.device.entity.DomainItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightRouterTest {

    /**
     * Builds one routing entry with only a base URL and a weight set.
     */
    private static DomainItem domain(String url, int weight) {
        DomainItem item = new DomainItem();
        item.setDomain(url);
        item.setWeight(weight);
        return item;
    }

    @Test
    public void spreadsPathsOverDomainsByWeight() {
        // The weights are 300, 100 and 50, but every result is checked to be heavy or light, so
        // the split is 3 to 1: about 1500 and 500 of the 2000 paths, against the loose bounds of
        // light over 200 and heavy over twice light.
        Router router = WeightRouter.create(null, Arrays.asList(
                domain("http://heavy.test", 300), domain("http://light.test", 100), domain("", 50)));
        int heavy = 0;
        int light = 0;
        for (int i = 0; i < 2000; i++) {
            String path = "/media/" + i + ".jpg";
            String url = router.route(path);
            if (url.equals("http://heavy.test" + path)) {
                heavy++;
            } else {
                assertEquals("http://light.test" + path, url);
                light++;
            }
        }
        assertTrue("light " + light, light > 200);
        assertTrue("heavy " + heavy + " light " + light, heavy > 2 * light);
        // The same path always goes to the same domain.
        assertEquals(router.route("/media/7.jpg"), router.route("media/7.jpg"));
    }

    @Test
    public void leavesFullUrlsAndEmptyPathsAndAddsTheSlash() {
        Router router = WeightRouter.create(null, Collections.singletonList(domain("http://one.test", 10)));
        assertEquals("https://cdn.test/a.jpg", router.route("https://cdn.test/a.jpg"));
        assertEquals("", router.route(""));
        assertNull(router.route(null));
        assertEquals("http://one.test/a.jpg", router.route("a.jpg"));

        Router none = WeightRouter.create(null, Collections.emptyList());
        assertEquals("/a.jpg", none.route("a.jpg"));
        // Zero and negative weights count as no domain at all, so the result matches the empty
        // list above.
        Router zero = WeightRouter.create(null, Arrays.asList(domain("http://zero.test", 0), domain("http://minus.test", -5)));
        assertEquals("/a.jpg", zero.route("a.jpg"));
    }
}
