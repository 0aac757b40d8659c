/*
 * Fills each cell of a list with one item's picture. Items flagged as drawables show a bundled
 * resource directly, and all others are handed to the application's shared image loader by their
 * thumbnail URL. Cells are recycled through convertView, so one ImageView can serve many items
 * over its lifetime.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMImageUri;

import java.util.List;

/**
 * Cells of the editor's item list: a drawable, or a thumbnail loaded from its URL.
 */
public class ThumbnailAdapter extends ArrayAdapter<CoupleFrameMImageUri> {

    /**
     * The layout inflated for new cells. It must contain an ImageView with the id iv_item_thumb,
     * or getView fails on the cast or on a null view.
     */
    private final int layout;

    public ThumbnailAdapter(Context context, int layout, List<CoupleFrameMImageUri> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    /**
     * A typed alias for getItem, so callers need no cast. The position must lie within the
     * adapter's range.
     */
    public CoupleFrameMImageUri getImageUri(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. A new one is inflated with attachToRoot false, so
        // the list view attaches it itself.
        View cell = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ImageView image = (ImageView) cell.findViewById(R.id.iv_item_thumb);
        CoupleFrameMImageUri item = getItem(position);
        // isDrawable chooses the branch, and bundled resources never go through the loader's URL
        // path.
        if (item.isDrawable()) {
            // A recycled cell may still be loading a URL that would overwrite the drawable.
            CoupleFrameApplication.getImageLoader().cancelDisplayTask(image);
            image.setImageResource(item.getUrlDrawable());
        } else {
            CoupleFrameApplication.getImageLoader().displayImage(item.getUrlThuml(), image, CoupleFrameApplication.getDisplayImageOptions());
        }
        return cell;
    }
}
