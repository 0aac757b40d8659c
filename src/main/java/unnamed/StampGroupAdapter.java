/*
 * Binds CoupleFrameStampImageOb items to cells inflated from the given layout: the icon comes from
 * getUriDrawable as a resource id, the title from getTitleImage. Recycled cells get both values
 * again, so nothing from an earlier item remains.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.model.CoupleFrameStampImageOb;

import java.util.List;

/**
 * Cells of the editor's group and tool lists: an icon with its title.
 */
public class StampGroupAdapter extends ArrayAdapter<CoupleFrameStampImageOb> {

    private final int layout;

    public StampGroupAdapter(Context context, int layout, List<CoupleFrameStampImageOb> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must contain iv_item_icon and tv_item_title.
        View cell = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        CoupleFrameStampImageOb item = getItem(position);
        ((ImageView) cell.findViewById(R.id.iv_item_icon)).setImageResource(item.getUriDrawable());
        ((TextView) cell.findViewById(R.id.tv_item_title)).setText(item.getTitleImage());
        return cell;
    }
}
