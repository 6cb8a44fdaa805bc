package news.buzznews.bn.base;

/**
 * What every presenter asks of its view: the network state, the no-network message and a reset
 * when the presenter lets the view go.
 */
public interface BaseView {

    /**
     * VideoFragment checks it before every pull.
     */
    boolean isNetWorkEnable();

    void showNetWorkUnable();

    void resetView();
}
