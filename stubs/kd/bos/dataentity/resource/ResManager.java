// Stand-in for the host platform's resource manager (not shipped): only the default language exists.
package kd.bos.dataentity.resource;

public class ResManager {

    /** Returns the default-language text; the key and project name a translation the host would look up. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
