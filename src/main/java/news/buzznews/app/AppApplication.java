/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until that has run. Whenever the base class reports media domains, it rebuilds a
 * WeightRouter from them. It also hands out the shared NewsServerData singleton, created on first
 * request with this application as context.
 */
package news.buzznews.app;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.List;

import common.util.log.Logger;
import news.buzznews.app.server.NewsServerData;
import news.buzznews.app.router.Router;
import news.buzznews.app.router.WeightRouter;
import news.buzznews.bn.App;
import news.buzznews.bn.device.entity.DomainItem;

public class AppApplication extends App {

  private Router router = null;

  private static AppApplication app;

  public synchronized static AppApplication getInstance() {
    return app;
  }

  public NewsServerData getBuzzNewsServerData() {
    return NewsServerData.getInstance(this);
  }

  public Router getRouter() {
    return router;
  }

  static {
    //Vector图兼容
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    app = this;
  }

  @Override
  public void updateDomainRouter(List<DomainItem> mediaDomains) {
    super.updateDomainRouter(mediaDomains);
    // An empty list is treated like null, so after it getRouter returns null until a non-empty
    // list arrives.
    if (mediaDomains != null && mediaDomains.size() > 0) {
      // The previous router is passed in, though create builds the new one afresh.
      router = WeightRouter.create(router, mediaDomains);
    } else {
      router = null;
    }
    Logger.info("updateDomainRouter, mediaDomains:" + mediaDomains);
  }
}
