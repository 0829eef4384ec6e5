/*
 * Reuses HorizontalCropFragment's crop behaviour and overrides only two things: which layout is
 * inflated and where each cropped bitmap is sent. deliver casts the host activity to
 * CropResultListener, so every crop result goes straight to that activity.
 */
package app.fragments;

import android.graphics.Bitmap;

import app.invite.editor.HorizontalCropFragment;

import com.pelratec.weddinginvitationvideo.R;

/**
 * The portrait twin of HorizontalCropFragment: the same crop frame on the image named by the host
 * intent's "path" extra, in a portrait layout, handing each crop result to onBitmapUpdated.
 */
public class VerticalCropFragment extends HorizontalCropFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_vertical_crop;
    }

    @Override
    protected void deliver(Bitmap bmp) {
        // The host activity must implement CropResultListener.
        ((CropResultListener) getActivity()).onBitmapUpdated(bmp);
    }

    public interface CropResultListener {
        void onBitmapUpdated(Bitmap resultBitmap);
    }
}
