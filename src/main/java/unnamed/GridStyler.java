/*
 * Configures a GridView in place for three columns, taking the column width from the display width
 * minus the spacing around and between the columns.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.GridView;

/**
 * Lays out a photo grid: three columns sized from the screen width, with even spacing.
 */
public class GridStyler {

    private static final int COLUMNS = 3;

    public static void setupGrid(Activity activity, GridView gridView) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        // Four gaps of 4dp around three columns. On a 1080px-wide screen at density 3, spacing is
        // 12, so the width is (1080 - 48) / 3 = 344.
        int columnWidth = (metrics.widthPixels - (COLUMNS + 1) * spacing) / COLUMNS;
        gridView.setNumColumns(COLUMNS);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        // Stretching lets the pixels lost to integer division widen the columns.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }
}
