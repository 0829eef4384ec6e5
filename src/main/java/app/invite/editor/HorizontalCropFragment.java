/*
 * Crops the image whose path the host activity passed as the "path" intent extra. The file is
 * turned into a content Uri through the FileProvider whose authority is the package name plus
 * ".fileprovider", then loaded into the CropLayout. The button starts a crop only when the image
 * fills the frame, and a successful bitmap goes through deliver to the host's CropResultListener.
 * layoutId and deliver are the points a subclass overrides.
 */
package app.invite.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.pelratec.weddinginvitationvideo.R;
import com.takusemba.cropme.CropLayout;
import com.takusemba.cropme.OnCropListener;

import java.io.File;

public class HorizontalCropFragment extends Fragment {

    public CropLayout cropLayout;
    public Button cropButton;
    public CropResultListener resultListener;
    public File imageFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        cropLayout = view.findViewById(R.id.crop_view);
        cropButton = view.findViewById(R.id.crop);

        // The extra must be present, because a null path makes the File constructor throw
        // NullPointerException.
        String filePath = getActivity().getIntent().getStringExtra("path");
        imageFile = new File(filePath);
        Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile);
        cropLayout.setUri(imageUri);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An image that does not fill the frame is refused with a toast, and no crop is
                // started.
                if (cropLayout.isOffFrame()) {
                    Toast.makeText(getActivity(), "Image is Out of frame!", Toast.LENGTH_SHORT).show();
                    return;
                }
                cropLayout.crop();
            }
        });
        // Register the crop result listener once
        cropLayout.addOnCropListener(new OnCropListener() {
            @Override
            public void onSuccess(Bitmap bmp) {
                deliver(bmp);
            }

            // A crop error is shown to the user; the host receives no callback for it.
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getActivity(), "Crop Failed! Please try again", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement CropResultListener, or this cast throws
        // ClassCastException.
        resultListener = (CropResultListener) context;
    }

    /** The layout holding crop_view and crop: landscape here, portrait in VerticalCropFragment. */
    protected int layoutId() {
        return R.layout.fragment_horizontal_crop;
    }

    /** Hands a crop result to the host activity. */
    protected void deliver(Bitmap bmp) {
        resultListener.onBitmapCropped(bmp);
    }

    /**
     * Implemented by the host activity and called with the resulting bitmap on each successful
     * crop.
     */
    public interface CropResultListener {
        void onBitmapCropped(Bitmap resultBitmap);
    }
}
