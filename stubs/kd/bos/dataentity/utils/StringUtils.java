// Stand-in for the host platform's string helpers (not shipped): hands on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {

    /** Blank: null, or a value whose text is blank. */
    public static boolean isBlank(Object value) {
        return value == null || org.apache.commons.lang3.StringUtils.isBlank(value.toString());
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    public static boolean isEmpty(String value) {
        return org.apache.commons.lang3.StringUtils.isEmpty(value);
    }

    public static String[] split(String text, String separatorChars) {
        return org.apache.commons.lang3.StringUtils.split(text, separatorChars);
    }

    public static String substringAfter(String text, String separator) {
        return org.apache.commons.lang3.StringUtils.substringAfter(text, separator);
    }
}
