/*
 * Binds each CoupleFrameMiniLayerItem to a row and picks one of two thumbnail sources: a remote
 * image fetched through the shared image loader, or a copy of the drawable already held by the
 * layer's ImageView. Rows are recycled, so every path resets the thumbnail, either by starting a
 * new load or by cancelling a pending one. The opacity button calls back into the editor, so the
 * activity passed in must be a CoupleFrameCreativeActivity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMImageUri;
import com.BrileDor.CouplePhotoFrames.model.CoupleFrameMiniLayerItem;
import com.BrileDor.CouplePhotoFrames.ui.CoupleFrameCreativeActivity;

import java.util.List;

/**
 * Rows of the editor's layer list, backed by the editor's own list (moves through the adapter
 * change it): each row shows its layer's image, loaded from its address where it has one, and
 * an opacity button that opens the opacity slider for that layer.
 */
public class LayerAdapter extends ArrayAdapter<CoupleFrameMiniLayerItem> {

    private final Activity activity;
    private final int layout;

    /**
     * The layout is inflated for each new row and must contain views with ids iv_layer_thumb and
     * ib_layer_opacity.
     */
    public LayerAdapter(Activity activity, int layout, List<CoupleFrameMiniLayerItem> layers) {
        super(activity, layout, layers);
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * Same as getItem; a position outside the list throws as List.get does.
     */
    public CoupleFrameMiniLayerItem getLayer(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one. Inflating with the parent but without
        // attaching gives the row the list's layout params without adding it twice.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
        ImageView thumb = (ImageView) row.findViewById(R.id.iv_layer_thumb);
        CoupleFrameMImageUri image = getItem(position).getUriImage();
        if (image != null && !image.isDrawable()) {
            // The layer's view may not have its picture yet: the row loads it itself, as the item list does.
            String url = StringUtils.isBlank(image.getUrlThuml()) ? image.getUrlFull() : image.getUrlThuml();
            CoupleFrameApplication.getImageLoader().displayImage(url, thumb, CoupleFrameApplication.getDisplayImageOptions());
        } else {
            // A recycled row may still be loading a picture that would overwrite the copy.
            CoupleFrameApplication.getImageLoader().cancelDisplayTask(thumb);
            // A drawable draws in one view only, so the row gets its own copy of the layer's.
            Drawable drawable = getItem(position).getImageLayer().getDrawable();
            if (drawable != null && drawable.getConstantState() != null) {
                drawable = drawable.getConstantState().newDrawable(activity.getResources());
            }
            thumb.setImageDrawable(drawable);
        }
        View opacity = row.findViewById(R.id.ib_layer_opacity);
        // Kept unfocusable so a button inside the row does not stop the list's own item clicks.
        opacity.setFocusable(false);
        // A new listener is set on every bind because a recycled row may now stand for a different
        // position. The captured position selects the layer before the slider opens.
        opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CoupleFrameCreativeActivity) activity).setSelectedLayer(position);
                ((CoupleFrameCreativeActivity) activity).showOpacitySlider();
            }
        });
        return row;
    }
}
