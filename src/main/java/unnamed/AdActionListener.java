/*
 * Single-method callback for deferred work; it takes no arguments and returns nothing.
 */
package unnamed;

/**
 * An action queued by CoupleFrameBaseActivity.postAction.
 */
public interface AdActionListener {
    void onAction();
}
