/*
 * Static checks that accept null. isBlank counts null as blank and equals treats two nulls as
 * equal; the other checks return false, and the transforms return the input unchanged, when an
 * argument is null.
 */
package kr.ixtevio.lib.zoneplayer.util;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    public static boolean isBlank(String str) {
        // A string of only whitespace counts as blank, e.g. "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null && str.contains(searchStr);
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }

    public static String removeEnd(String str, String remove) {
        // An empty remove leaves str unchanged; removeEnd("file.mp4", ".mp4") gives "file".
        return endsWith(str, remove) && remove.length() > 0 ? str.substring(0, str.length() - remove.length()) : str;
    }

    /**
     * Replaces each character of searchChars by the one at the same place in replaceChars, or
     * drops it where replaceChars is shorter.
     */
    public static String replaceChars(String str, String searchChars, String replaceChars) {
        if (str == null || searchChars == null || searchChars.length() == 0) {
            return str;
        }
        if (replaceChars == null) {
            // With a null replaceChars, every search character is dropped.
            replaceChars = "";
        }
        StringBuilder builder = new StringBuilder(str.length());
        for (char ch : str.toCharArray()) {
            int index = searchChars.indexOf(ch);
            // For example, replaceChars("a-b_c", "-_", " ") turns - into a space and drops _,
            // giving "a bc".
            if (index < 0) {
                builder.append(ch);
            } else if (index < replaceChars.length()) {
                builder.append(replaceChars.charAt(index));
            }
        }
        return builder.toString();
    }
}
