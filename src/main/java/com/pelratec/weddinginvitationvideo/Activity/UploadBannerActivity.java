/*
 * Lets the user pick a gallery image and stores it as a Bitmap in one of six static banner fields
 * of AppState, then closes. onCreate makes the toolbar's up button call onBackPressed and attaches
 * a two-page adapter to the ViewPager. It also makes the upload button open the gallery picker
 * only when an active network is connected. The picker's result returns through onActivityResult,
 * which uses AppState.selectedSlot to choose the destination field and finishes once the bitmap is
 * stored. The adapter caches its two fragments in this activity's fields, so each page fragment is
 * built at most once per activity instance.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.invite.editor.StickerGridFragment;
import app.invite.editor.CreativeListFragment;
import app.state.AppState;

import com.google.android.material.tabs.TabLayout;
import com.pelratec.weddinginvitationvideo.R;

import java.io.ByteArrayOutputStream;

public class UploadBannerActivity extends AppCompatActivity  {

    /**
     * Shared by the picker launch and the result check; the two only match while this field keeps
     * its value of 2, and onActivityResult ignores any other code.
     */
    public int requestCode=2;
    public Button uploadButton;
    public Toolbar toolbar;
    public boolean pickerActive;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public CreativeListFragment textStylesFragment;
    public StickerGridFragment stickersFragment;
    public BannerPagerAdapter pagerAdapter;
    /**
     * Nothing happens unless the code matches, the result is RESULT_OK and data is non-null, so a
     * cancelled pick leaves the activity open and AppState untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this.requestCode is needed to compare against the
        // value the upload button passed.
        if(requestCode==this.requestCode){
            if(resultCode==RESULT_OK){
                if (data != null) {
                    try {
                        // The six branches differ only in which AppState field they write; for
                        // example selectedSlot 4 stores the image in bannerFour. A value outside 1
                        // to 6 writes nothing yet still reaches finish().
                        if(AppState.selectedSlot==1){
                            Uri uri = data.getData();
                            // getBitmap decodes the full image from the content URI; if it throws,
                            // the catch below runs and finish() is skipped.
                            AppState.bannerOne = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            String lastValue = uri.getLastPathSegment();
                            if (lastValue != null && lastValue.endsWith("jpg")) {
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                AppState.bannerOne.compress(Bitmap.CompressFormat.JPEG, 10, bs);
                            }
                        }else if(AppState.selectedSlot==2){
                            Uri uri = data.getData();
                            AppState.bannerTwo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            String lastValue = uri.getLastPathSegment();
                            if (lastValue != null && lastValue.endsWith("jpg")) {
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                AppState.bannerTwo.compress(Bitmap.CompressFormat.JPEG, 10, bs);
                            }
                        }else if(AppState.selectedSlot==3){
                            Uri uri = data.getData();
                            AppState.bannerThree = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            String lastValue = uri.getLastPathSegment();
                            if (lastValue != null && lastValue.endsWith("jpg")) {
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                AppState.bannerThree.compress(Bitmap.CompressFormat.JPEG, 10, bs);
                            }
                        }else if(AppState.selectedSlot==4){
                            Uri uri = data.getData();
                            AppState.bannerFour = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            String lastValue = uri.getLastPathSegment();
                            if (lastValue != null && lastValue.endsWith("jpg")) {
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                AppState.bannerFour.compress(Bitmap.CompressFormat.JPEG, 10, bs);
                            }
                        }else if(AppState.selectedSlot==5){
                            Uri uri = data.getData();
                            AppState.bannerFive = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            String lastValue = uri.getLastPathSegment();
                            if (lastValue != null && lastValue.endsWith("jpg")) {
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                AppState.bannerFive.compress(Bitmap.CompressFormat.JPEG, 10, bs);
                            }
                        }else if(AppState.selectedSlot==6){
                            Uri uri = data.getData();
                            AppState.bannerSix = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            String lastValue = uri.getLastPathSegment();
                            if (lastValue != null && lastValue.endsWith("jpg")) {
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                AppState.bannerSix.compress(Bitmap.CompressFormat.JPEG, 10, bs);
                            }
                        }


                        // Reached only when nothing above threw; the bitmap stays in the static
                        // AppState field after this activity closes.
                        this.finish();
                    } catch (Exception e) {
                        // Failures are only logged, so the user sees no message and stays on this
                        // screen.
                        e.printStackTrace();
                    }

                }
            }

        }
    }
    /**
     * getCount() returns 2, which matches the two positions that getItem() builds and getPageTitle() titles.
     */
    public class BannerPagerAdapter extends FragmentPagerAdapter {

        public BannerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }
        /**
         * Returns the cached fragment for a page, creating it on first request; any position other
         * than 0 or 1 yields null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    try {
                        if (textStylesFragment == null) {
                            textStylesFragment = new CreativeListFragment();
                        }
                        return textStylesFragment;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reached only if construction throws, which falls through to the null return
                    // at the end.
                    break;
                case 1:
                    try {
                        if (stickersFragment == null) {
                            // lastSlot is set to 3 only when the stickers fragment is first
                            // created, just before its constructor runs; later calls that reuse
                            // the cached fragment leave it unchanged.
                            AppState.lastSlot=3;
                            stickersFragment = new StickerGridFragment();
                        }
                        return stickersFragment;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                default:
                    return null;
            }
            return null;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Only position 0 is checked, so every other position, including out-of-range ones, is
            // titled STICKERS.
            if (position == 0) {
                return "TEXT STYLES";
            }
            else {
               return "STICKERS";
            }

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_banner);
            viewPager = (ViewPager) findViewById(R.id.pager);
            tabLayout=(TabLayout) findViewById(R.id.tab_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having run first, so that getSupportActionBar
        // returns this toolbar's bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        uploadButton= (Button) findViewById(R.id.upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no default network, so the
                    // null check must come before isConnected; without a connection the picker
                    // stays closed and a short toast is shown instead.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        pickerActive = false;
                        // ACTION_PICK on the external images URI opens a gallery chooser; the
                        // chosen image's URI comes back to onActivityResult under requestCode.
                        startActivityForResult((new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)), requestCode);
                    } else {
                        Toast.makeText(UploadBannerActivity.this, "No Internet connection!", Toast.LENGTH_SHORT).show();
                    }

                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
            try {
                // The pager calls getItem on this adapter, which fills textStylesFragment and
                // stickersFragment lazily as pages are requested.
                pagerAdapter=new BannerPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                uploadButton.setText("Upload");
                getSupportActionBar().setTitle("Select Image");

            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
