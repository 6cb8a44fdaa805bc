package news.buzznews.bn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {

    @Test
    public void intentUriBecomesItsIntentAndPlainUrlIsViewed() {
        Intent intent = AppInitializer2.getIntentFromUrl(
                "intent://offer/42#Intent;scheme=game;package=com.example.game;"
                        + "component=com.example.game/.Secret;end");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("game://offer/42"), intent.getData());
        assertEquals("com.example.game", intent.getPackage());
        // Opened as a browser would: no explicit component from the page.
        assertNull(intent.getComponent());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));

        intent = AppInitializer2.getIntentFromUrl("https://news.test/a?b=1");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://news.test/a?b=1"), intent.getData());
        assertNull(intent.getPackage());
    }

    @Test
    public void languageTypeOfSupportedAndUnknownLocales() {
        int english = LanguageUtil.getLanguageType("en");
        assertTrue(english > 0);
        assertEquals(english, LanguageUtil.getLanguageType("en_IN"));
        assertEquals(english, LanguageUtil.getLanguageType("EN-us"));
        int hindi = LanguageUtil.getLanguageType("hi_IN");
        assertTrue(hindi > 0 && hindi != english);
        assertEquals(0, LanguageUtil.getLanguageType("xx_YY"));
        assertEquals(0, LanguageUtil.getLanguageType(""));
    }
}
