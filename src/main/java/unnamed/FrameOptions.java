/*
 * Holds only the OptionType enum and its two kinds, BLACK and INSET.
 */
package unnamed;

/**
 * Frame options; CoupleFrameKeyValuePair gives each option type its colour.
 */
public class FrameOptions {
    public enum OptionType {
        BLACK, INSET
    }
}
