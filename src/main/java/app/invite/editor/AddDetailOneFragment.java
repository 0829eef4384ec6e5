/*
 * Lets the user fill up to six banner images in a fixed order and pick a clip duration, keeping
 * every choice in static AppState fields rather than in the fragment. Tapping a preview records
 * its slot number in AppState.selectedSlot and opens UploadBannerActivity. Slots two to six open
 * only once the slot before them holds a bitmap. On resume, onResume reads the same shared fields
 * back: it redraws all banners when AppState.needsImageRefresh is set, or otherwise only the one
 * for the last tapped slot. The duration radio group writes its choice to
 * AppState.isFifteenSecondDuration as the user changes it.
 */
package app.invite.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.state.AppState;

import com.pelratec.weddinginvitationvideo.Activity.UploadBannerActivity;
import com.pelratec.weddinginvitationvideo.R;

public class AddDetailOneFragment extends Fragment {
    public ImageView previewOneView,previewTwoView,previewThreeView,previewFourView,previewFiveView,previewSixView;
    public RadioGroup durationGroup;
    public RadioButton tenSecondButton,fifteenSecondButton;
    public LinearLayout topImageLayout;

    /**
     * Slot number, 1 to 6, of the preview last tapped here; it is set together with
     * AppState.selectedSlot, but onResume reads only the shared copy.
     */
    public int pendingSlot;

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Full redraw: every non-null banner is copied into its view, the duration button is
            // restored, and the flag is cleared so later resumes fall back to the single-slot path
            // below.
            if(AppState.needsImageRefresh){
                if(AppState.bannerOne!= null) {
                    previewOneView.setImageBitmap(AppState.bannerOne);
                }
                if(AppState.bannerTwo!= null) {
                    previewTwoView.setImageBitmap(AppState.bannerTwo);
                }
                if(AppState.bannerThree!= null) {
                    previewThreeView.setImageBitmap(AppState.bannerThree);
                }
                if(AppState.bannerFour!= null) {
                    previewFourView.setImageBitmap(AppState.bannerFour);
                }
                if(AppState.bannerFive!= null) {
                    previewFiveView.setImageBitmap(AppState.bannerFive);
                }
                if(AppState.bannerSix!= null) {
                    previewSixView.setImageBitmap(AppState.bannerSix);
                }
                // Mirrors onCreateView: a false flag checks fifteenSecondButton, while a true flag
                // leaves the current selection as it is.
                if(!AppState.isFifteenSecondDuration){
                    fifteenSecondButton.setChecked(true);
                }
                AppState.needsImageRefresh =false;
            }else{
                // Only the view for the last tapped slot is updated. If that banner is still null,
                // the method returns and the preview keeps its old image. The default
                // AppState.selectedSlot of 101 matches no branch, so nothing changes until a
                // preview has been tapped.
                if(AppState.selectedSlot==1) {
                    if(AppState.bannerOne == null){
                        return;
                    }
                    previewOneView.setImageBitmap(AppState.bannerOne);
                }else if(AppState.selectedSlot==2) {
                    if(AppState.bannerTwo == null){
                        return;
                    }
                    previewTwoView.setImageBitmap(AppState.bannerTwo);

                }else if(AppState.selectedSlot==3) {
                    if(AppState.bannerThree== null){
                        return;
                    }
                    previewThreeView.setImageBitmap(AppState.bannerThree);

                }else if(AppState.selectedSlot==4) {
                    if(AppState.bannerFour== null){
                        return;
                    }
                    previewFourView.setImageBitmap(AppState.bannerFour);

                }else if(AppState.selectedSlot==5) {
                    if(AppState.bannerFive== null){
                        return;
                    }
                    previewFiveView.setImageBitmap(AppState.bannerFive);

                }else if(AppState.selectedSlot==6) {
                    if(AppState.bannerSix== null){
                        return;
                    }
                    previewSixView.setImageBitmap(AppState.bannerSix);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the returned view is added to the container by the fragment
        // machinery.
        View view = inflater.inflate(R.layout.fragment_add_detail_one, container, false);
        previewOneView = view.findViewById(R.id.previewone);
        previewTwoView = view.findViewById(R.id.previewtwo);
        previewThreeView = view.findViewById(R.id.previewthree);
        previewFourView =  view.findViewById(R.id.previewfour);
        previewFiveView =  view.findViewById(R.id.previewfive);
        previewSixView =  view.findViewById(R.id.previewsix);
        topImageLayout = view.findViewById(R.id.topimagelayout);
        durationGroup = view.findViewById(R.id.durationlayout);
        tenSecondButton = view.findViewById(R.id.tensec);
        fifteenSecondButton = view.findViewById(R.id.fifteensec);
        // Both shared flags are cleared every time this view is built, not only the first time the
        // fragment is shown.
        AppState.firstLaunch = false;
        AppState.isLoaded = false;
        durationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton =  durationGroup.findViewById(checkedId);
                // The choice is keyed on the button's child position, not its id. Position 0 sets
                // the flag true, position 1 sets it false, and any other result, such as -1 for a
                // cleared group, leaves it unchanged.
                int checkedIndex = durationGroup.indexOfChild(checkedRadioButton);
                switch (checkedIndex) {
                    case 0:
                        AppState.isFifteenSecondDuration = true;
                        break;
                    case 1:
                        AppState.isFifteenSecondDuration = false;
                        break;
                }
            }
        });
        // The listener is already attached, so checking a button here fires it and rewrites
        // AppState.isFifteenSecondDuration from that button's position. A true flag checks
        // tenSecondButton and a false one checks fifteenSecondButton.
        if( AppState.isFifteenSecondDuration) {
            tenSecondButton.setChecked(true);
        }else{
            fifteenSecondButton.setChecked(true);
        }
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        previewOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                   // Slot 1 has no prerequisite. Every preview passes the same "top" extra, so the
                   // intent itself does not say which slot was tapped; the slot travels through
                   // AppState.selectedSlot.
                   pendingSlot = 1;
                    AppState.selectedSlot = 1;
                    Intent oneIntent = new Intent(getActivity(), UploadBannerActivity.class);
                    oneIntent.putExtra("key", "top");
                    startActivity(oneIntent);
                } catch (Exception e) {
                e.printStackTrace();
                }
            }
        });
        previewTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Slots must be filled in order: each preview from two to six opens the upload
                    // screen only if the banner just before it exists. For example, tapping
                    // preview four while AppState.bannerThree is null shows a toast and leaves
                    // both slot fields unchanged.
                    if(AppState.bannerOne==null) {
                        Toast.makeText(getActivity(), "Please Add First Image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    pendingSlot = 2;
                    AppState.selectedSlot = 2;
                    Intent twoIntent = new Intent(getActivity(), UploadBannerActivity.class);
                    twoIntent.putExtra("key", "top");
                    startActivity(twoIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        previewThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if(AppState.bannerTwo==null) {
                    Toast.makeText(getActivity(), "Please Add Second Image", Toast.LENGTH_SHORT).show();
                    return;
                }

                    pendingSlot = 3;
                    AppState.selectedSlot = 3;

                    Intent threeIntent = new Intent(getActivity(), UploadBannerActivity.class);
                    threeIntent.putExtra("key", "top");
                    startActivity(threeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        previewFourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(AppState.bannerThree==null) {
                        Toast.makeText(getActivity(), "Please Add Third Image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pendingSlot = 4;
                    AppState.selectedSlot = 4;
                    Intent fourIntent = new Intent(getActivity(), UploadBannerActivity.class);
                    fourIntent.putExtra("key", "top");
                    startActivity(fourIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        previewFiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                if(AppState.bannerFour==null) {
                    Toast.makeText(getActivity(), "Please Add Fourth Image", Toast.LENGTH_SHORT).show();
                    return;
                }

                    pendingSlot = 5;
                    AppState.selectedSlot = 5;
                    Intent fiveIntent = new Intent(getActivity(), UploadBannerActivity.class);
                    fiveIntent.putExtra("key", "top");
                    startActivity(fiveIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        previewSixView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                // Slot 6 is the last one; no preview checks AppState.bannerSix, so filling it
                // unlocks nothing further.
                if(AppState.bannerFive==null) {
                    Toast.makeText(getActivity(), "Please Add Fifth Image", Toast.LENGTH_SHORT).show();
                    return;
                }

                    pendingSlot = 6;
                    AppState.selectedSlot = 6;
                    Intent sixIntent = new Intent(getActivity(), UploadBannerActivity.class);
                    sixIntent.putExtra("key", "top");
                    startActivity(sixIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }
}
