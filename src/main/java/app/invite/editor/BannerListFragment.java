/*
 * Shows six fixed wedding templates in a two-column grid, each pairing a drawable thumbnail with a
 * raw video resource. The list is built fresh on every onCreateView. It is handed to
 * BannerListAdapter together with null for two arguments, false for the flag, and a callback that
 * overrides nothing.
 */
package app.invite.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.list.BannerListAdapter;
import app.model.BannerItem;

import com.pelratec.weddinginvitationvideo.R;

import java.util.ArrayList;

public class BannerListFragment extends Fragment{
    public RecyclerView bannerList;
    public ArrayList<BannerItem> bannerItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_detail_three, container, false);
        bannerList = view.findViewById(R.id.banner_list);
        bannerItems = new ArrayList<>();
        BannerListAdapter bannerAdapter = new BannerListAdapter(getActivity(),bannerItems,null,null, false, new BannerListAdapter.BannerCallback() {
        });
        // Order here is display order: the grid fills row by row, so six items give three rows of
        // two, with thumbone and wedding_video_one at top left.
        bannerItems.add(new BannerItem(R.drawable.thumbone,R.raw.wedding_video_one));
        bannerItems.add(new BannerItem(R.drawable.thumbtwo,R.raw.wedding_video_two));
        bannerItems.add(new BannerItem(R.drawable.thumbthree,R.raw.wedding_video_three));
        bannerItems.add(new BannerItem(R.drawable.thumbfour,R.raw.wedding_video_four));
        bannerItems.add(new BannerItem(R.drawable.thumbfive,R.raw.wedding_video_five));
        bannerItems.add(new BannerItem(R.drawable.thumbsix,R.raw.wedding_video_six));

        bannerList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        bannerList.setAdapter(bannerAdapter);
        return view;
    }
}
