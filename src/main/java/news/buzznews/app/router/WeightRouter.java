/*
 * Spreads requests over weighted server domains. The constructor puts each usable domain into a
 * HashRing with as many virtual nodes as its weight. route then prefixes a relative path with the
 * domain its hash lands on, so for a given ring one path always maps to one domain, and a domain's
 * share of paths grows with its weight.
 */
package news.buzznews.app.router;

import android.text.TextUtils;

import common.util.log.Logger;

import java.util.List;

import news.buzznews.app.router.ring.HashRing;
import news.buzznews.app.router.ring.RealNode;
import news.buzznews.bn.device.entity.DomainItem;

public class WeightRouter implements Router {
    /**
     * Number of domains added to the ring. route checks it so that it never asks an empty ring,
     * where getNode returns null.
     */
    private int urlCount = 0;
    /**
     * Sum of the accepted weights; it is only logged.
     */
    private int totalWeight = 0;
    private HashRing ring = new HashRing();

    public WeightRouter(List<DomainItem> domains) {
        for (DomainItem item : domains) {
            String url = item.getDomain();
            int weight = item.getWeight();

            // Blank domains and weights of 0 or less add no ring entries, so they are skipped.
            if (url != null && !TextUtils.isEmpty(url) && weight > 0) {
                ring.addNode(new RealNode(url), weight);
                totalWeight += weight;
                urlCount += 1;
                Logger.warn("------" + url + "-----" + weight);
            }
        }

        Logger.info("WeightRouter create size: " + totalWeight + ", url count:" + urlCount);
    }

    public static WeightRouter create(Router defaultRouter,  List<DomainItem> domains) {
        return new WeightRouter(domains);
    }

    @Override
    public String route(String relativePath) {
        // 避免重复添加服务器域名
        if (TextUtils.isEmpty(relativePath)) {
            return relativePath;
        }

        // 已经是全路径
        if (relativePath.startsWith("http")) {
            return relativePath;
        }

        // 添加开始的/
        if (!relativePath.startsWith("/")) {
            // Normalizing before hashing makes "api/x" and "/api/x" pick the same domain and
            // produce "<domain>/api/x".
            relativePath = "/" + relativePath;
        }

        // 添加服务器域名
        String result = relativePath;
        // With no domain of weight above 0 the path comes back relative.
        if (urlCount > 0) {
            RealNode node = ring.getNode(relativePath);
            result = node.getName() + relativePath;
        }

        Logger.debug(relativePath + " =======> " + result);
        return result;
    }
}
