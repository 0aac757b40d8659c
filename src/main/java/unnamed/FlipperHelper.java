/*
 * Drives a ViewFlipper's page changes. showLevel and navigateBack both find the target child by
 * view id and differ only in slide direction. Each change installs fresh in and out
 * TranslateAnimations before switching the displayed child, so the animation always matches the
 * direction of the latest call.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Switches a ViewFlipper between its levels by child id, sliding in from the right when going
 * forward and from the left when going back.
 */
public class FlipperHelper {

    /**
     * Milliseconds, as Animation.setDuration expects.
     */
    private static final long DURATION = 300;

    private final ViewFlipper flipper;

    /**
     * levels: how many levels the flipper holds; the levels are found by id, so it is not kept.
     */
    public FlipperHelper(Activity activity, ViewFlipper flipper, int levels) {
        this.flipper = flipper;
    }

    public void showLevel(int viewId) {
        show(viewId, true);
    }

    public void navigateBack(int viewId) {
        show(viewId, false);
    }

    private void show(int viewId, boolean forward) {
        View child = flipper.findViewById(viewId);
        int index = flipper.indexOfChild(child);
        // Does nothing when the id is not a direct child of the flipper (indexOfChild gives -1) or
        // that child is already showing, so a repeated tap causes no extra slide.
        if (index < 0 || index == flipper.getDisplayedChild()) {
            return;
        }
        // Values are fractions of the parent width. Forward brings the new child in from 1 (right
        // edge) to 0 and pushes the old one from 0 to -1 (off left); back mirrors this with -1 and
        // 1.
        flipper.setInAnimation(slide(forward ? 1 : -1, 0));
        flipper.setOutAnimation(slide(0, forward ? -1 : 1));
        flipper.setDisplayedChild(index);
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(DURATION);
        return animation;
    }
}
