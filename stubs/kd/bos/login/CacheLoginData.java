// Stand-in for the host platform's login cache (not shipped): a map of entries per key, held in memory.
package kd.bos.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheLoginData {

    private static final Map<String, Map<String, String>> CACHE = new ConcurrentHashMap<>();

    /** The cache key of an account's collaboration-service entry (Eid, KeyData). */
    public static String getType4YzjEKey(String acctId) {
        return "yzj_ekey_" + acctId;
    }

    public static Map<String, String> getCache(String type) {
        return CACHE.get(type);
    }

    /** Puts the host's data in. */
    public static void putCache(String type, Map<String, String> entry) {
        CACHE.put(type, entry);
    }
}
