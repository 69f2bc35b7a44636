// Stand-in for the host platform's cache keys (not shipped).
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {

    /** The current account id. */
    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
