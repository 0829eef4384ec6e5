/*
 * Supplies a RecyclerView with one ImageView for each drawable in the fixed STICKERS array.
 * onCreateViewHolder builds each row in code instead of inflating a layout, and getItemCount ties
 * the list length to the array. onBindViewHolder then puts the drawable at the bound position into
 * the recycled view.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratec.weddinginvitationvideo.R;

/**
 * Lists the sticker drawables, one picture a row.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    /** The stickers StickerGridFragment shows, each once. */
    public static final int[] STICKERS = {R.drawable.onessten, R.drawable.onessfifteen, R.drawable.onessone,
            R.drawable.onesssix, R.drawable.onesseleven, R.drawable.onesseight, R.drawable.onessnine,
            R.drawable.onessfour, R.drawable.onesseighteen, R.drawable.onessseventeen,
            R.drawable.onesssixteen, R.drawable.onessthree};

    public final Context context;

    /**
     * The context is only used to construct the row views in onCreateViewHolder.
     */
    public StickerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // The row matches the parent's width and wraps its height; with adjustViewBounds on, the
        // height follows the drawable's aspect ratio. A 2:1 picture in a 1000 px wide list
        // therefore gets a 500 px tall row.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setAdjustViewBounds(true);
        return new StickerHolder(image);
    }

    /**
     * The cast to ImageView holds because onCreateViewHolder always makes the item view an
     * ImageView. Position runs from 0 to STICKERS.length - 1, as set by getItemCount.
     */
    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(STICKERS[position]);
    }

    @Override
    public int getItemCount() {
        return STICKERS.length;
    }

    /**
     * The holder adds no fields; binding reaches the image through itemView.
     */
    public static class StickerHolder extends RecyclerView.ViewHolder {
        public StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
