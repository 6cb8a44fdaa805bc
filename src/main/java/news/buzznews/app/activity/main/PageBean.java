/*
 * Holds one main page: the type code that chooses its fragment, an arguments bundle and its title.
 */
package news.buzznews.app.activity.main;

import android.os.Bundle;

class PageBean {
    public int type;
    public Bundle arguments;
    public String title;

    public PageBean(int type, Bundle arguments, String title) {
        this.type = type;
        this.arguments = arguments;
        this.title = title;
    }
}
