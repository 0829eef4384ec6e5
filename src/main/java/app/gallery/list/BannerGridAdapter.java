/*
 * Shows a grid of banner templates from a list of BannerItem, loading each item's imageRes with
 * Picasso into an inflated single_banner_list_layout row. The showVideos flag chooses between a
 * plain load and a 300 by 450 resized load that also sets the selection marker from
 * AppState.selectedPosition. Each bound image gets a BannerSaveClickListener that carries this
 * adapter and the row position. That listener reads context, banners and showVideos back from the
 * public fields when tapped.
 */
package app.gallery.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BannerItem;
import app.state.AppState;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelratec.weddinginvitationvideo.R;

import java.util.ArrayList;

public class BannerGridAdapter extends RecyclerView.Adapter {


    public Context context;
    public ArrayList<BannerItem> banners;
    /**
     * Boxed Boolean that is unboxed in onBindViewHolder, so it must be non-null before the first
     * bind.
     */
    public Boolean showVideos;

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout imageLayout;
        public ImageView contentImage, selectIcon;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imglayout);
            contentImage = itemView.findViewById(R.id.content_img);
            selectIcon = itemView.findViewById(R.id.selectlayout);

        }

    }

    /**
     * The item list is stored by reference, so the adapter always binds from the caller's current
     * list contents.
     */
    public BannerGridAdapter(Context context, ArrayList<BannerItem> bannerItems, ArrayList<String> videoPaths, ArrayList<String> imagePaths, Boolean showVids, GridCallback gridCallback) {
        this.context = context;
        this.banners = bannerItems;
        this.showVideos = showVids;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_banner_list_layout, parent, false);
        return new BannerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        // In this branch the image is loaded without resizing and the marker visibility is not set
        // at all.
        if (showVideos) {
            Picasso.get().load(banners.get(position).imageRes).into(bannerViewHolder.contentImage, null);
        } else {
            RequestCreator request = Picasso.get().load(banners.get(position).imageRes);
            // Picasso decodes the resource down to a 300 by 450 pixel bitmap before it is shown in
            // the cell.
            request.resize(300, 450);
            request.into(bannerViewHolder.contentImage, null);
            // Same marker rule as BannerListAdapter: visible only on the selectedPosition row, and
            // left unchanged when that value is 1001.
            if (AppState.selectedPosition != 1001) {
                if (AppState.selectedPosition == position) {
                    bannerViewHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    bannerViewHolder.selectIcon.setVisibility(View.GONE);
                }
            }
        }
        // A new listener is made on every bind, so it always carries the position of the current
        // binding.
        bannerViewHolder.contentImage.setOnClickListener(new BannerSaveClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // only reuses a holder for the same position.
        return position;
    }

    public interface GridCallback {
    }
}
