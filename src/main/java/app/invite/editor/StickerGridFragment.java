/*
 * Builds a fixed list of BannerItem entries without video and shows them in a two-column grid
 * through BannerGridAdapter. All the work happens in onCreateView: it inflates fragment_banners,
 * fills bannerItems, then gives the banner_list RecyclerView its grid layout manager and adapter.
 * If any step throws, the exception is printed and the inflated view is still returned, so the
 * screen may show the layout without an adapter set.
 */
package app.invite.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.list.BannerGridAdapter;
import app.model.BannerItem;

import com.pelratec.weddinginvitationvideo.R;

import java.util.ArrayList;

/**
 * Shows a fixed set of banner drawables in a two-column grid.
 */
public class StickerGridFragment extends Fragment {
    /**
     * Both fields are assigned only in onCreateView, so they are null until the fragment's view
     * has been created.
     */
    public RecyclerView bannersView;
    public ArrayList<BannerItem> bannerItems;

    /**
     * Only defers to super; no state is prepared here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banners, container, false);
        try {
            bannersView = view.findViewById(R.id.banner_list);
            // A new list is made each time the view is created, so recreating the view never
            // appends the entries a second time.
            bannerItems = new ArrayList<>();
            // The grid shows entries in list order, including the repeated onessone and onessfour
            // entries.
            bannerItems.add(new BannerItem(R.drawable.onessten, null));
            // Passing null as the video makes BannerItem store 0 in videoRes, so every entry in
            // this grid has no video.
            bannerItems.add(new BannerItem(R.drawable.onessfifteen, null));
            bannerItems.add(new BannerItem(R.drawable.onessone, null));
            bannerItems.add(new BannerItem(R.drawable.onesssix, null));
            bannerItems.add(new BannerItem(R.drawable.onesseleven, null));
            bannerItems.add(new BannerItem(R.drawable.onesseight, null));
            bannerItems.add(new BannerItem(R.drawable.onessnine, null));
            bannerItems.add(new BannerItem(R.drawable.onessfour, null));
            bannerItems.add(new BannerItem(R.drawable.onesseighteen, null));
            bannerItems.add(new BannerItem(R.drawable.onessseventeen, null));
            bannerItems.add(new BannerItem(R.drawable.onesssixteen, null));
            bannerItems.add(new BannerItem(R.drawable.onessone, null));
            bannerItems.add(new BannerItem(R.drawable.onessfour, null));
            bannerItems.add(new BannerItem(R.drawable.onessthree, null));
            // The GridCallback is an anonymous instance that overrides nothing, so any method the
            // adapter calls on it runs the interface's own default body.
            BannerGridAdapter adapter = new BannerGridAdapter(getActivity(), bannerItems,
                    null, null, true, new BannerGridAdapter.GridCallback() {
            });
            // A span count of 2 gives two columns; the 14 entries fill seven rows.
            bannersView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            bannersView.setAdapter(adapter);
        } catch (Exception ex) {
            // Setup failures are only printed, and the view is returned either way.
            ex.printStackTrace();
        }
        return view;
    }
}
