/*
 * RecyclerView adapter that keeps its own list of AdInfo and inflates one row layout per item,
 * binding the title and the icon. Taps go to AdUtils.openLink with the ad's package name. The data
 * changes only through setAds, which refreshes every row.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CouplePhotoFrames.CoupleFrameApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ads (icon and title); a tap opens the ad's store page.
 */
public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.AdHolder> {

    private final Activity activity;
    /**
     * A private list, so changes a caller later makes to its own list leave the rows alone until
     * setAds runs again.
     */
    private final List<AdInfo> ads = new ArrayList<AdInfo>();

    public AdsListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the rows with a copy of the given ads.
     */
    public void setAds(List<AdInfo> newAds) {
        // Clearing comes first so the new ads replace the old rows rather than being appended to
        // them; a null argument makes addAll throw.
        ads.clear();
        ads.addAll(newAds);
        // Redraws every row with no per-item animation.
        notifyDataSetChanged();
    }

    @Override
    public AdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are built for it.
        return new AdHolder(activity.getLayoutInflater().inflate(R.layout.couple_frame_item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(AdHolder holder, int position) {
        final AdInfo ad = ads.get(position);
        holder.title.setText(ad.getTitle());
        CoupleFrameApplication.getImageLoader().displayImage(ad.getIconUrl(), holder.icon,
                CoupleFrameApplication.getDisplayImageOptions());
        // A fresh listener on each bind captures this position's ad, since holders are reused for
        // other positions as the list scrolls.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.openLink(activity, ad.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        AdHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_ad_icon);
            title = (TextView) itemView.findViewById(R.id.tv_ad_title);
        }
    }
}
