/*
 * Lists either banner templates or saved gallery items in the same row layout, depending on
 * showVideos. Banner mode loads BannerItem.imageRes at 400 by 250 and keeps the selection marker
 * in step with AppState.selectedPosition. Video mode loads thumbnail files from imagePaths,
 * center-crops them, turns the marker into a play badge and plays a scale-up animation.
 * getItemCount follows the same flag. GalleryItemClickListener is attached to each image and reads
 * the public fields back when tapped.
 */
package app.gallery.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BannerItem;
import app.state.AppState;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.util.ArrayList;

public class BannerListAdapter extends RecyclerView.Adapter {


    public Context context;
    public ArrayList<BannerItem> banners;
    /**
     * Not read while binding. The click listener searches this list for the video that matches a
     * tapped thumbnail.
     */
    public ArrayList<String> videoPaths;
    /**
     * Thumbnail file paths. In video mode the index here picks the image shown, and the list size
     * sets the row count.
     */
    public ArrayList<String> imagePaths;
    public Boolean showVideos;

    public class SelectableViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout imageLayout;
        public ImageView contentImage, selectIcon;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imglayout);
            contentImage = itemView.findViewById(R.id.content_img);
            selectIcon = itemView.findViewById(R.id.selectlayout);

        }

    }

    public BannerListAdapter(Context context, ArrayList<BannerItem> bannerItems, ArrayList<String> videoPaths, ArrayList<String> imagePaths, Boolean showVids, BannerCallback bannerCallback) {
        this.context = context;
        this.banners = bannerItems;
        this.videoPaths = videoPaths;
        this.imagePaths = imagePaths;
        this.showVideos = showVids;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_banner_list_layout, parent, false);
        return new SelectableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableViewHolder viewHolder = (SelectableViewHolder) holder;
        // Banner mode shows the selection marker only on the row whose index equals
        // AppState.selectedPosition. With selectedPosition at 1001, the marker visibility is left as
        // it was.
        if (!showVideos) {
            RequestCreator request = Picasso.get().load(banners.get(position).imageRes);
            request.resize(400, 250);
            request.into(viewHolder.contentImage, null);
            if (AppState.selectedPosition != 1001) {
                if (AppState.selectedPosition == position) {
                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // The thumbnail comes from a file on disk rather than a resource. centerCrop scales it
            // to cover the 400 by 250 box and trims what spills over.
            RequestCreator request = Picasso.get().load(new File(imagePaths.get(position)));
            request.resize(400, 250);
            request.centerCrop();
            request.into(viewHolder.contentImage, null);
            // The selection marker view is reused as a play badge, so every video row shows it.
            viewHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_play_circle_filled_24));
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.contentImage.setOnClickListener(new GalleryItemClickListener(this, position));
        // The scale runs from 0 to full size on both axes around the row centre (0.5, 0.5 relative
        // to itself) over 1000 ms. It restarts on every bind, including rebinds after scrolling.
        if (showVideos){
            View itemView = viewHolder.itemView;
            ScaleAnimation upAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            upAnim.setDuration(1000);
            itemView.startAnimation(upAnim);
        }
    }

    @Override
    public int getItemCount() {
        // The count must come from the same list the bind reads, imagePaths or banners, or
        // get(position) would run past the end.
        return showVideos ? imagePaths.size() : banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only recycled for the same row.
        return position;
    }



    public interface BannerCallback {
    }
}
