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

import c.e.a.u;
import c.e.a.y;

import com.pelratec.weddinginvitationvideo.R;

import java.util.ArrayList;

/**
 * Grid of banner resources. Clicks are handled by BannerSaveClickListener, whose meaning depends
 * on showVideos.
 */
public class BannerGridAdapter extends RecyclerView.d_2 {


    public Context context;
    public ArrayList<BannerItem> banners;
    public Boolean showVideos;

    public class BannerViewHolder extends RecyclerView.z {

        public RelativeLayout imageLayout;
        public ImageView contentImage, selectIcon;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imglayout);
            contentImage = itemView.findViewById(R.id.content_img);
            selectIcon = itemView.findViewById(R.id.selectlayout);

        }

    }

    public BannerGridAdapter(Context context, ArrayList<BannerItem> bannerItems, ArrayList<String> videoPaths, ArrayList<String> imagePaths, Boolean showVids, GridCallback gridCallback) {
        this.context = context;
        this.banners = bannerItems;
        this.showVideos = showVids;
    }

    @Override
    public RecyclerView.z e(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_banner_list_layout, parent, false);
        return new BannerViewHolder(view);

    }

    @Override
    public void d(RecyclerView.z holder, int position) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        // With showVideos set, the image loads without the size call and the selection marker is
        // not touched.
        if (showVideos) {
            u.d().e(banners.get(position).imageRes).b(bannerViewHolder.contentImage, null);
        } else {
            y request = u.d().e(banners.get(position).imageRes);
            request.b.a(300, 450);
            request.b(bannerViewHolder.contentImage, null);
            // Same marker rule as BannerListAdapter: visible only on the pickRequestCode row, and
            // left unchanged when that value is 1001.
            if (AppState.pickRequestCode != 1001) {
                if (AppState.pickRequestCode == position) {
                    bannerViewHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    bannerViewHolder.selectIcon.setVisibility(View.GONE);
                }
            }
        }
        // A new listener is made per bind so the click uses this row's position.
        bannerViewHolder.contentImage.setOnClickListener(new BannerSaveClickListener(this, position));
    }

    @Override
    public int a() {
        // The count is banners.size() in both modes.
        return banners.size();
    }

    @Override
    public int c(int position) {
        return position;
    }

    public interface GridCallback {
    }
}
