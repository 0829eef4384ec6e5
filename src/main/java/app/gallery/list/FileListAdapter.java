/*
 * Shows image files from a list of paths, one per row. Picasso loads each file from disk and
 * center-crops it to 400 by 200. The animate flag plays a scale-up animation on each bind. Through
 * FileItemClickListener, the same flag switches a tap between opening the file full screen and
 * assigning it to a banner slot.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<String> paths;
    /**
     * Boxed flag that must be non-null, since both this adapter and FileItemClickListener unbox
     * it.
     */
    public Boolean animate;

    public FileListAdapter(Context context, ArrayList<String> paths, Boolean animate) {
        this.context = context;
        this.paths = paths;
        this.animate = animate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_banner_list_layout, parent, false);
        return new FileViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        RequestCreator request = Picasso.get().load(new File(paths.get(position)));
        // Resizing and then center-cropping scales the image to cover 400 by 200 and trims the
        // excess. Wide and tall files therefore fill the same box.
        request.resize(400, 200);
        request.centerCrop();
        request.into(fileViewHolder.contentImage, null);
        fileViewHolder.contentImage.setOnClickListener(new FileItemClickListener(this, position));
        // Grows the row from zero to full size around its centre over 1000 ms, on every bind.
        if (animate){
            View itemView = fileViewHolder.itemView;
            ScaleAnimation upAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            upAnim.setDuration(1000);
            itemView.startAnimation(upAnim);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row it was made
        // for.
        return position;
    }

    /**
     * Looks up only the layout container and the content image. The row's selection marker is
     * never touched by this adapter.
     */
    public class FileViewHolder extends  RecyclerView.ViewHolder {

        public RelativeLayout imageLayout;
        public ImageView contentImage;

        public FileViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.imglayout);
            contentImage = itemView.findViewById(R.id.content_img);
        }
    }

}
