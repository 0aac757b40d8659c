/*
 * A null-safe blank test; LayerAdapter and TextEditDialog call it on addresses and typed text.
 */
package unnamed;

/**
 * String checks.
 */
public class StringUtils {

    // true for null, empty or whitespace only
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
