/*
 * Exercises small library views under Robolectric against a bare activity built fresh before each
 * test. toastText drains the looper, reads the latest toast's text view, and checks that it is a
 * PhotoqueenTextFont with the bold asset font, so both toast classes must inflate that layout. The
 * other tests build the text view from attribute sets, show a QuickActionMenu on an anchor and
 * read option colours from CoupleFrameKeyValuePair.
 */
package com.Lorbenix.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.model.CoupleFrameKeyValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActionItem;
import unnamed.FrameOptions;
import unnamed.QuickActionMenu;

/** Robot toasts, the Font attribute, the quick action menu and the option colours. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough, since each view under test only needs it as a context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String toastText() {
        // Toasts are posted, so the looper must run before the latest toast exists.
        shadowOf(getMainLooper()).idle();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content_toast);
        // the text is a PhotoqueenTextFont whose typeface came from the font asset its layout names
        assertTrue(text instanceof PhotoqueenTextFont);
        // The legacy typeface shadow keeps the asset path as the family name, so the path itself
        // is compared.
        assertEquals("fonts/DejaVuSans-Bold.ttf",
                ((ShadowLegacyTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName());
        return text.getText().toString();
    }

    @Test
    public void robotToastsShowTheirText() {
        // One call passes a string resource id and the other a literal; both texts must reach the
        // same text view.
        RobotToast.showToast(activity, R.string.photoqueen_hd_editor);
        assertEquals(activity.getString(R.string.photoqueen_hd_editor), toastText());
        SuccessRobotToast.showToast(activity, "Saved to your album");
        assertEquals("Saved to your album", toastText());
    }

    /**
     * Native graphics mode sends typeface creation through the real asset lookup, so a missing
     * asset throws.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textFontTakesItsTypefaceFromTheFontAttribute() {
        // A font that the assets lack ends in the asset lookup.
        final AttributeSet withFont = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.Font, "fonts/missing.ttf").build();
        // The failure comes out of the constructor, and its message names the missing path.
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> new PhotoqueenTextFont(activity, withFont));
        assertTrue(error.getMessage(), error.getMessage().contains("fonts/missing.ttf"));

        PhotoqueenTextFont plain = new PhotoqueenTextFont(activity, Robolectric.buildAttributeSet().build());
        // Without the attribute, the typeface equals a plain TextView's default.
        assertEquals(new TextView(activity).getTypeface(), plain.getTypeface());
    }

    @Test
    public void quickActionMenuShowsAtItsAnchorAndReportsTheTappedAction() {
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // Rows are added in call order, so Delete sits at index 1 of the popup content.
        QuickActionMenu menu = new QuickActionMenu(activity, LinearLayout.VERTICAL);
        menu.addActionItem(new ActionItem(7, "Edit", null));
        menu.addActionItem(new ActionItem(9, "Delete", null));
        // Two slots hold the position and action id, because the anonymous listener can only write
        // into a final reference.
        final int[] reported = new int[2];
        menu.setOnActionItemClickListener(new QuickActionMenu.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionMenu source, int pos, int actionId) {
                reported[0] = pos;
                reported[1] = actionId;
            }
        });
        menu.show(anchor);
        // The application shadow records the most recently shown popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertEquals("Delete", ((TextView) rows.getChildAt(1)).getText().toString());

        rows.getChildAt(1).performClick();
        // The tapped row reports position 1 and action id 9, and the popup is dismissed after the
        // tap.
        assertArrayEquals(new int[] { 1, 9 }, reported);
        assertFalse(popup.isShowing());
    }

    @Test
    public void keyValuePairGivesEachOptionItsColour() {
        // Each option type maps to its own colour resource.
        assertEquals(activity.getResources().getColor(R.color.black),
                new CoupleFrameKeyValuePair("border", FrameOptions.OptionType.BLACK).getColor(activity));
        assertEquals(activity.getResources().getColor(R.color.inset),
                new CoupleFrameKeyValuePair("border", FrameOptions.OptionType.INSET).getColor(activity));
        // An Integer value instead of an OptionType makes getColor throw ClassCastException.
        assertThrows(ClassCastException.class, () -> new CoupleFrameKeyValuePair("scroll", 3).getColor(activity));
    }
}
