/*
 * Adapts a list of album entry strings to square ImageViews in a GridView, loading each one as a
 * file path through the shared image loader. The adapter reads the list it was given, so changes
 * to that list appear after notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;

import java.util.ArrayList;

/**
 * Square thumbnails for album entries (AppHelper.photoUriPrefix + path), one cell each.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<String> photoPaths;

    public PhotoGridAdapter(Activity activity, ArrayList<String> photoPaths) {
        this.activity = activity;
        this.photoPaths = photoPaths;
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is the ImageView itself, so the item layout's root must be an ImageView,
        // and parent must be a GridView for the cast below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) activity.getLayoutInflater().inflate(
                    R.layout.couple_frame_item_photo_grid, parent, false);
        }
        // Square cell: as tall as the grid's column is wide.
        int size = ((GridView) parent).getColumnWidth();
        // A width of 0 or less leaves the layout's own height in place.
        if (size > 0) {
            imageView.getLayoutParams().height = size;
        }
        // Removes the album prefix wherever it appears, then adds the file prefix:
        // AppHelper.photoUriPrefix + "/sdcard/a.jpg" is loaded as AppHelper.filePrefix +
        // "/sdcard/a.jpg".
        String path = photoPaths.get(position).replace(AppHelper.photoUriPrefix, "");
        CoupleFrameApplication.getImageLoader().displayImage(AppHelper.filePrefix + path,
                imageView, CoupleFrameApplication.getDisplayImageOptions());
        return imageView;
    }
}
