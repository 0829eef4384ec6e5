package app.fragments;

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

/**
 * The portrait twin of HorizontalCropFragment: shows the image named by the host intent's "path"
 * extra in a crop frame and hands each crop result to the host activity.
 */
public class VerticalCropFragment extends Fragment {

    public CropLayout cropLayout;
    public Button cropButton;
    public CropResultListener resultListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vertical_crop, container, false);
        cropLayout = view.findViewById(R.id.crop_view);
        cropButton = view.findViewById(R.id.crop);

        File imageFile = new File(getActivity().getIntent().getStringExtra("path"));
        Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile);
        cropLayout.setUri(imageUri);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropLayout.isOffFrame()) {
                    Toast.makeText(getActivity(), "Image is Out of frame!", Toast.LENGTH_SHORT).show();
                    return;
                }
                cropLayout.crop();
            }
        });
        cropLayout.addOnCropListener(new OnCropListener() {
            @Override
            public void onSuccess(Bitmap bmp) {
                resultListener.onBitmapUpdated(bmp);
            }

            // Crop errors are dropped, as in HorizontalCropFragment.
            @Override
            public void onFailure(Exception e) {
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement CropResultListener.
        resultListener = (CropResultListener) context;
    }

    public interface CropResultListener {
        void onBitmapUpdated(Bitmap resultBitmap);
    }
}
