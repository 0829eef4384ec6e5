/*
 * Runs an editing screen where the user places up to two pictures (from camera or gallery) and up
 * to four text overlays, moves, scales and rotates them by touch, fades picture edges with a seek
 * bar, then saves a snapshot of the editor layout as a PNG and opens the crop screen with its
 * path. Every touch listener forwards to the static handleTouch, which keeps the gesture state in
 * shared activity fields, so only one gesture is tracked at a time. Camera, gallery and
 * text-editor results all come back through onActivityResult, keyed by request codes 1, 2 and 3.
 * The fields currentImageIndex, currentBitmap and previewBitmap tie the seek bar to whichever
 * picture was last touched or added. Views are bound only when InitViewsTask reaches
 * onPostExecute, after onCreate has run, so handlers that touch views depend on that step having
 * finished.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.data.model.ImageItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.c.b.b.a.f_2;
import c.c.b.b.a.h_2;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity is the click listener for every view registered in initViews, and onClick passes
 * each click on to customClick.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each counter is 0 while its text slot is free and 1 once filled; onActivityResult fills the
     * lowest slot still at 0, and the slot's close button sets it back to 0.
     */
    public int textOneCount = 0, textTwoCount = 0, textThreeCount = 0, textFourCount = 0;
    /**
     * Text slot, 1 to 4, whose close button the hide timer hides; onFinish treats any value other
     * than 1, 2 or 3 as slot four.
     */
    public int selectedTextIndex = 1;
    public LinearLayout backLayout, opacityLayout, opacityBarsLayout, textEditorLayout, saveLayout;
    public RelativeLayout textOneLayout, textTwoLayout, textThreeLayout, textFourLayout, editorLayout, containerLayout;
    public SeekBar fadeOpacityBar;
    public ImageView closeTextOne, closeTextTwo, closeTextThree, closeTextFour, textOneImage, textTwoImage, textThreeImage, textFourImage, opacityIcon;
    /**
     * currentBitmap is the picture of the selected slot; previewBitmap is what the seek bar
     * applies, taken from currentBitmap on first use and set back to null whenever the picture or
     * the selection changes.
     */
    public Bitmap previewBitmap, currentBitmap;
    /**
     * Offset from the finger's raw screen position to the view's position at touch-down, so a drag
     * moves the view by exactly the finger's travel.
     */
    public float dragOffsetX, dragOffsetY;
    public PointF startPoint = new PointF(), midPoint = new PointF();
    /**
     * Spread and angle from the previous two-finger step; each move compares against them and then
     * overwrites them, so scale and rotation change in small steps.
     */
    public float startDistance = 1.0F;
    public float startAngle = 0, angle = 0;
    /**
     * Non-null only between a second finger going down and the end of the gesture; rotation runs
     * only while it is set.
     */
    public float[] touchPoints = null;
    public int touchMode = 0; // 0: none, 1: drag, 2: pinch and rotate
    public CountDownTimer hideTimer;
    public FadingImageView selectedImage, topImage, secondImage;
    public TextView textOne, textTwo, textThree, textFour, opacityText;
    public LinearLayout addImageLayout, popupLayout;
    public TextView cameraText, galleryText, cancelText;
    /**
     * The camera target path is kept here across the camera activity so onActivityResult can build
     * the same uri again.
     */
    public String imagePath, cameraImagePath = "";
    /**
     * imageCount counts pictures placed so far (0 to 2); currentImageIndex is 0 for topImage and 1
     * for secondImage.
     */
    public int imageCount, currentImageIndex;
    /**
     * Keyed by picture slot; a touch that switches selection reads the entry's editedPath and
     * originalPath to reload the picture.
     */
    public HashMap<Integer, ImageItem> imageItems;
    public Boolean imageChanged;
    public Boolean textTouched = false;
    /**
     * While true, touch-downs on text layouts do not restart the hide timer; the timer's onFinish
     * sets it back to false.
     */
    public Boolean hideTimerActive = false;
    public Uri imageUri;
    public RecyclerView filterList;
    /**
     * Set when the finger lifts so that move events arriving before the next touch-down are
     * ignored.
     */
    public boolean released;
    public FrameLayout adContainer;
    public h_2 adView;

    /**
     * One finger drags the view; two fingers spread more than 10 px apart scale and rotate it. All
     * state is written into the activity's fields, so the handler depends on them being reset at
     * each touch-down.
     */
    public static void handleTouch(final EditorActivity editorActivity, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Example: a view at x 100 grabbed at raw x 250 gives an offset of -150; when the
                // finger reaches 350 the move case places the view at 200.
                editorActivity.dragOffsetX = view.getX() - motionEvent.getRawX();
                editorActivity.dragOffsetY = view.getY() - motionEvent.getRawY();
                editorActivity.startPoint.set(motionEvent.getX(), motionEvent.getY());
                editorActivity.released = false;
                editorActivity.touchMode = 1;
                editorActivity.touchPoints = null;
                // Only text layouts are RelativeLayouts, so only they restart the 2-second timer
                // that hides their close button; image touches return here.
                if (!(view instanceof RelativeLayout) || editorActivity.hideTimerActive) return;
                if (editorActivity.hideTimer != null) {
                    editorActivity.hideTimer.cancel();
                }
                editorActivity.startHideTimer();
                break;
            // There is no break in this case, so it falls through OUTSIDE and POINTER_UP: all
            // three end with touchMode 0 and touchPoints null, and only UP and OUTSIDE set
            // released.
            case MotionEvent.ACTION_UP:
                if (editorActivity.touchMode == 1) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                }
                editorActivity.released = true;
                editorActivity.touchMode = 0;
                editorActivity.touchPoints = null;
            case MotionEvent.ACTION_OUTSIDE:
                editorActivity.released = true;
            // Lifting one of two fingers sets touchMode to 0 without setting released, so moves of
            // the remaining finger match neither mode and the view stays put until a new
            // touch-down.
            case MotionEvent.ACTION_POINTER_UP:
                editorActivity.touchMode = 0;
                editorActivity.touchPoints = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!editorActivity.released) {
                    if (editorActivity.touchMode == 1) {
                        // A duration of 0 makes each move jump straight to the new position
                        // instead of animating toward it.
                        view.animate().x(editorActivity.dragOffsetX + motionEvent.getRawX()).y(editorActivity.dragOffsetY + motionEvent.getRawY()).setDuration(0).start();
                    }
                    // Scaling and rotating need exactly two pointers; a third finger pauses both
                    // until it lifts.
                    if (editorActivity.touchMode == 2 && motionEvent.getPointerCount() == 2) {
                        float distance = editorActivity.getDistance(motionEvent);
                        // Spreads of 10 px or less leave both the scale and startDistance
                        // untouched.
                        if (distance > 10) {
                            // The factor is the current finger spread over the spread at the last
                            // move (at first the second finger's down), multiplied onto the view's
                            // present scale: fingers 100 px apart then and 150 px now give 1.5.
                            float scale = distance / editorActivity.startDistance;
                            float newScale = view.getScaleX() * scale;
                            view.setScaleX(newScale);
                            view.setScaleY(newScale);
                            editorActivity.startDistance = distance;
                        }
                        if (editorActivity.touchPoints != null) {
                            editorActivity.angle = editorActivity.getRotationAngle(motionEvent);
                            // Rotation is added as the change in finger angle since the last move
                            // (at first the second finger's down), on top of the view's rotation.
                            view.setRotation(view.getRotation() + (editorActivity.angle - editorActivity.startAngle));
                            editorActivity.startAngle = editorActivity.angle;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers 10 px apart or closer leave touchMode unchanged, so the gesture keeps
                // dragging; touchPoints and startAngle are still set below.
                editorActivity.startDistance = editorActivity.getDistance(motionEvent);
                if (editorActivity.startDistance > 10) {
                    editorActivity.midPoint.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2, (motionEvent.getY(0) + motionEvent.getY(1)) / 2);
                    editorActivity.touchMode = 2;
                }
                // The values are stored as x0, x1, y0, y1, but the move case only checks that the
                // array is non-null.
                editorActivity.touchPoints = new float[4];
                editorActivity.touchPoints[0] = motionEvent.getX(0);
                editorActivity.touchPoints[1] = motionEvent.getX(1);
                editorActivity.touchPoints[2] = motionEvent.getY(0);
                editorActivity.touchPoints[3] = motionEvent.getY(1);
                // Recording the angle now means the first move rotates only by how far the fingers
                // turned after this point.
                editorActivity.startAngle = editorActivity.getRotationAngle(motionEvent);
        }
    }

    /**
     * Decodes the picture at imageUri, puts it into the next free slot (top, then second), records
     * its path and opens the opacity panel. onActivityResult sets imageUri before calling this
     * method.
     */
    public void loadSelectedImage() {
        try {
            Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            // A third pick is refused below, so it leaves the working bitmap as it was.
            if (imageCount < 2) currentBitmap = pickedBitmap;

            imagePath = imageUri.getPath();
            // The entry is written under imageCount before the slot check, so a pick made while
            // imageCount is 2 writes key 2.
            imageItems.put(imageCount, new ImageItem(imagePath, null));
            // Clearing the preview makes the next seek-bar change start from the newly loaded
            // picture.
            previewBitmap = null;
            if (imageCount == 0) {
                topImage.setImageBitmap(currentBitmap);
                selectedImage = topImage;
                currentImageIndex = 0;
                imageCount++;
            } else if (imageCount == 1) {
                secondImage.setImageBitmap(currentBitmap);
                selectedImage = secondImage;
                currentImageIndex = 1;
                imageCount++;
            } else if (imageCount == 2) {
                Toast.makeText(this, "Maximum Two images allowed!", Toast.LENGTH_SHORT).show();
            }
            try {
                // Progress 4 gives an edge length of 20 through the listener set up in initViews.
                fadeOpacityBar.setProgress(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The click goes through customClick's opacity case, which opens the panel if it is
            // hidden and closes it if it is already open.
            opacityLayout.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void customClick(View view) {
        switch (view.getId()) {
            case R.id.add_img_one:
                currentImageIndex = 1;
                break;
            case R.id.addimage:
            case R.id.cancel:
                // The same toggle opens the picker popup from the add button and closes it from
                // cancel.
                slideUpDown(popupLayout);
                break;
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.camera:
                try {
                    // The name is a timestamp down to the second plus ".jpg", so two captures
                    // within one second share a path.
                    String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                    cameraImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
                    File file = new File(cameraImagePath);
                    // The authority is the package name plus ".fileprovider", which has to match a
                    // provider the app declares for FileProvider to resolve the file.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 1 sends the result to onActivityResult's camera case, which
                    // reads cameraImagePath.
                    startActivityForResult(intent, 1);
                    slideUpDown(popupLayout);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.closetextfour:
                textFourLayout.setVisibility(View.GONE);
                textFour.setText("");
                textFourCount = 0;
                break;
            case R.id.closetextone:
                textOneLayout.setVisibility(View.GONE);
                textOne.setText("");
                textOneCount = 0;
                break;
            case R.id.closetextthree:
                textThreeLayout.setVisibility(View.GONE);
                textThree.setText("");
                textThreeCount = 0;
                break;
            case R.id.closetexttwo:
                textTwoLayout.setVisibility(View.GONE);
                textTwo.setText("");
                textTwoCount = 0;
                break;
            case R.id.gallery:
                try {
                    // Request code 2 sends the picked content uri to onActivityResult's gallery
                    // case.
                    startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                    slideUpDown(popupLayout);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.opacity:
                try {
                    // The check applies only while the top slot is selected; with slot 1 selected
                    // the panel opens even if no bitmap is loaded.
                    if (currentImageIndex == 0 && currentBitmap == null) {
                        Toast.makeText(this, "Please Add Image First", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (opacityBarsLayout.getVisibility() == View.VISIBLE) {
                            opacityBarsLayout.setVisibility(View.GONE);
                            opacityIcon.setImageResource(R.drawable.ic_baseline_opacity_24_normal);
                            opacityText.setTextColor(getResources().getColor(R.color.defaultcolor));
                        } else {
                            try {
                                // Each time the panel opens, the bar goes back to 4, so the
                                // current selection starts with a 20 px fade.
                                fadeOpacityBar.setProgress(4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            opacityBarsLayout.setVisibility(View.VISIBLE);
                            opacityIcon.setImageResource(R.drawable.ic_baseline_opacity_24);
                            opacityText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.save:
                // Saving needs an active, connected network; without one the method returns before
                // any dialog is shown.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    Toast.makeText(this, "No Internet connection!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showConfirmDialog("save");
                    break;
                }
            case R.id.texteditor:
                // Request code 3 opens the text editor; a result code of 101 adds a text overlay
                // in onActivityResult.
                startActivityForResult(new Intent(this, TextEditorActivity.class), 3);
                break;
            case R.id.topimage:
                currentImageIndex = 0;
                Toast.makeText(this, "active is" + currentImageIndex, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * For type "back" it asks whether to cancel editing and finishes the activity on Yes; for any
     * other type it asks whether to save and runs SaveImageTask on Yes. The dialog cannot be
     * dismissed by back or by an outside tap, so one of the two buttons has to be chosen.
     */
    public final void showConfirmDialog(final String type) {
        try {
            String msg;
            final AlertDialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            dialog = builder.create();
            if (type.equals("back")) msg = "Cancel Editing?";
            else
                msg = "Save Image?";
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    if (type.equals("back")) finish();
                    else new SaveImageTask().execute();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works out the screen width in dp, for example 1080 px at density 2.75 gives 392.7, truncated
     * to 392. It passes that to f_2.a, uses the result's b value as the container's minimum
     * height, shows containerLayout and hands the request to adView.b.
     */
    public final void loadAd() {
        c.c.b.b.a.e_2 adRequest = new c.c.b.b.a.e_2(new c.c.b.b.a.e_2.a_2());
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        f_2 adSize = f_2.a(this, adWidth);
        int adHeight = adSize.b(this);
        adContainer.setMinimumHeight(adHeight);
        adView.setAdSize(adSize);

        containerLayout.setVisibility(View.VISIBLE);
        adView.b(adRequest);
    }

    /**
     * Toggles a view: a visible view slides down and is hidden, a hidden one slides up and is
     * shown.
     */
    public void slideUpDown(View view) {
        if ((view.getVisibility() == View.VISIBLE)) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_down));
            view.setVisibility(View.GONE);
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a text image the size of the style drawable. The text is drawn from x 0 on a baseline
     * at y 300, so glyph parts that fall outside the bitmap are cut off. index 1 to 3 selects that
     * slot's image view, and any other value goes to slot four; the slot's image view has to be
     * looked up first, which onActivityResult does just before calling this method.
     */
    public void renderStyledText(String fontAsset, String selectedText, int styleResId, int index, int size) {
        Bitmap source = BitmapFactory.decodeResource(getResources(), styleResId);
        Bitmap textImage = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(textImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        // The black only provides coverage; SRC_IN then replaces it with the style bitmap's
        // colours at the text's alpha.
        paint.setARGB(0xff, 0, 0, 0);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), fontAsset));
        // The 2 px blurred shadow also counts as coverage, so the style colours spread slightly
        // past the glyph edges.
        paint.setShadowLayer(2f, 0, 0, Color.BLACK);

        // the style bitmap is drawn only where the text was painted
        canvas.drawText(selectedText, 0, 300, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        paint.setXfermode(null);

        if (index == 1) textOneImage.setImageBitmap(textImage);
        else if (index == 2) textTwoImage.setImageBitmap(textImage);
        else if (index == 3) textThreeImage.setImageBitmap(textImage);
        else textFourImage.setImageBitmap(textImage);

    }

    /**
     * Binds the views, registers the activity as click listener, and installs the seek-bar and
     * touch listeners. InitViewsTask.onPostExecute calls it, so every field it sets stays null
     * until then.
     */
    public void initViews() {
        topImage = findViewById(R.id.topimage);
        fadeOpacityBar = findViewById(R.id.fadeopacitybar);

        filterList = findViewById(R.id.fiterList);
        opacityText = findViewById(R.id.opacity_text);
        secondImage = findViewById(R.id.add_img_one);
        secondImage.setOnClickListener(this);

        opacityIcon = findViewById(R.id.opacity_image);

        cameraText = findViewById(R.id.camera);
        galleryText = findViewById(R.id.gallery);
        cancelText = findViewById(R.id.cancel);
        addImageLayout = findViewById(R.id.addimage);
        popupLayout = findViewById(R.id.popuplayout);
        addImageLayout.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        galleryText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // On Android 10 (Q) and later the camera option is hidden, leaving only the gallery.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            cameraText.setVisibility(View.GONE);

        textOne = findViewById(R.id.textviewone);
        textOneLayout = findViewById(R.id.textonefulllayout);
        closeTextOne = findViewById(R.id.closetextone);
        closeTextOne.setOnClickListener(this);

        textTwo = findViewById(R.id.textviewtwo);
        textTwoLayout = findViewById(R.id.texttwofulllayout);
        closeTextTwo = findViewById(R.id.closetexttwo);
        closeTextTwo.setOnClickListener(this);


        textThree = findViewById(R.id.textviewthree);
        textThreeLayout = findViewById(R.id.textthreefulllayout);
        closeTextThree = findViewById(R.id.closetextthree);
        closeTextThree.setOnClickListener(this);

        textFour = findViewById(R.id.textviewfour);
        textFourLayout = findViewById(R.id.textfourfulllayout);
        closeTextFour = findViewById(R.id.closetextfour);
        closeTextFour.setOnClickListener(this);

        backLayout = findViewById(R.id.backbtn);
        backLayout.setOnClickListener(this);

        opacityLayout = findViewById(R.id.opacity);
        opacityLayout.setOnClickListener(this);

        opacityBarsLayout = findViewById(R.id.opacitybars);
        opacityBarsLayout.setOnClickListener(this);

        textEditorLayout = findViewById(R.id.texteditor);
        textEditorLayout.setOnClickListener(this);

        saveLayout = findViewById(R.id.save);
        saveLayout.setOnClickListener(this);

        editorLayout = findViewById(R.id.editor_layout);

        fadeOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                {
                    // The preview falls back to the selected bitmap; if both are null nothing is
                    // applied and a toast asks for an image.
                    if (previewBitmap == null) {
                        previewBitmap = currentBitmap;
                    }
                    if (previewBitmap == null) {
                        Toast.makeText(EditorActivity.this, "Please select Image", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try {
                            if (currentImageIndex == 0) {
                                // 5 px of fade per step: progress 4 fades all four edges by 20 px,
                                // and progress 0 removes the fade.
                                topImage.setEdgeLength(5 * progress);
                                topImage.fadeTop = true;
                                topImage.fadeBottom = true;
                                topImage.fadeLeft = true;
                                topImage.fadeRight = true;
                                topImage.setImageBitmap(previewBitmap);
                            } else if (currentImageIndex == 1) {
                                secondImage.setEdgeLength(5 * progress);
                                secondImage.fadeTop = true;
                                secondImage.fadeBottom = true;
                                secondImage.fadeLeft = true;
                                secondImage.fadeRight = true;
                                secondImage.setImageBitmap(previewBitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        topImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    // Switching selection reloads currentBitmap from the edited file if one is
                    // recorded, otherwise from the original. If that file does not exist it takes
                    // the bitmap from the view's drawable, which works only when that drawable is
                    // a BitmapDrawable.
                    if (currentImageIndex != 0) {
                        currentImageIndex = 0;
                        selectedImage = topImage;
                        imageChanged = true;
                        File imageFile;
                        if (imageItems.get(currentImageIndex).editedPath == null)
                            imageFile = new File(imageItems.get(currentImageIndex).originalPath);
                        else imageFile = new File(imageItems.get(currentImageIndex).editedPath);
                        if (imageFile.exists()) {
                            currentBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        } else {
                            currentBitmap = ((BitmapDrawable) topImage.getDrawable()).getBitmap();
                        }
                        // imageUri becomes a file uri built from the original path, even when the
                        // bitmap came from the edited file.
                        imageUri = Uri.parse("file://" + imageItems.get(currentImageIndex).originalPath);
                        previewBitmap = null;
                        // Closing the panel here means reopening it resets the bar for the newly
                        // selected picture.
                        if (opacityBarsLayout.getVisibility() == View.VISIBLE) {
                            opacityBarsLayout.setVisibility(View.GONE);
                            opacityIcon.setImageResource(R.drawable.ic_baseline_opacity_24_normal);
                            opacityText.setTextColor(getResources().getColor(R.color.defaultcolor));
                        }
                    }
                    ImageView imageView = (ImageView) view;
                    // Raising the touched picture above its siblings keeps it visible while it is
                    // dragged over the other one.
                    imageView.bringToFront();
                    handleTouch(EditorActivity.this, imageView, motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the touch-down, so the rest of the gesture keeps
                // arriving at this listener.
                return true;
            }
        });

        // Same steps as the topImage listener, for slot 1.
        secondImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                try {
                    if (currentImageIndex != 1) {
                        currentImageIndex = 1;
                        selectedImage = secondImage;
                        imageChanged = true;
                        File imageFile;
                        if (imageItems.get(currentImageIndex).editedPath == null)
                            imageFile = new File(imageItems.get(currentImageIndex).originalPath);
                        else imageFile = new File(imageItems.get(currentImageIndex).editedPath);
                        if (imageFile.exists()) {
                            currentBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        } else {
                            currentBitmap = ((BitmapDrawable) secondImage.getDrawable()).getBitmap();
                        }
                        imageUri = Uri.parse("file://" + imageItems.get(currentImageIndex).originalPath);
                        previewBitmap = null;
                        if (opacityBarsLayout.getVisibility() == View.VISIBLE) {
                            opacityBarsLayout.setVisibility(View.GONE);
                            opacityIcon.setImageResource(R.drawable.ic_baseline_opacity_24_normal);
                            opacityText.setTextColor(getResources().getColor(R.color.defaultcolor));
                        }
                    }
                    ImageView imageView = (ImageView) v;
                    imageView.bringToFront();
                    handleTouch(EditorActivity.this, imageView, motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Each text layout records its slot, shows its close button and forwards the gesture;
        // because it is a RelativeLayout, the touch-down starts the timer that hides the button
        // again.
        textOneLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                try {
                    RelativeLayout textLayout = (RelativeLayout) v;
                    selectedTextIndex = 1;
                    textTouched = true;
                    v.bringToFront();
                    closeTextOne.setVisibility(View.VISIBLE);
                    handleTouch(EditorActivity.this, textLayout, motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        textTwoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                try {
                    selectedTextIndex = 2;
                    textTouched = true;
                    RelativeLayout textLayout = (RelativeLayout) v;
                    v.bringToFront();
                    closeTextTwo.setVisibility(View.VISIBLE);
                    handleTouch(EditorActivity.this, textLayout, motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        textThreeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                try {
                    selectedTextIndex = 3;
                    textTouched = true;
                    RelativeLayout textLayout = (RelativeLayout) v;
                    v.bringToFront();
                    closeTextThree.setVisibility(View.VISIBLE);
                    handleTouch(EditorActivity.this, textLayout, motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        textFourLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                try {
                    selectedTextIndex = 4;
                    textTouched = true;
                    RelativeLayout textLayout = (RelativeLayout) v;
                    v.bringToFront();
                    closeTextFour.setVisibility(View.VISIBLE);
                    handleTouch(EditorActivity.this, textLayout, motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Angle, in degrees from -180 to 180, of the line from pointer 1 to pointer 0: a dx of 10 and
     * dy of 10 gives 45.
     */
    public final float getRotationAngle(MotionEvent motionEvent) {
        double deltaX = (motionEvent.getX(0) - motionEvent.getX(1));
        double deltaY = (motionEvent.getY(0) - motionEvent.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the first two pointers, truncated to whole pixels: offsets of 30 and 40
     * give 50, offsets of 3 and 3 give 4.24, returned as 4.
     */
    public final float getDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (int) Math.sqrt((x * x + y * y));
    }

    /**
     * Counts down 2000 ms with empty 1000 ms ticks; when it finishes it hides the close button of
     * selectedTextIndex, if a text was touched, and clears hideTimerActive. handleTouch cancels
     * any earlier timer before calling this method.
     */
    public void startHideTimer() {
        try {
            hideTimer = new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (textTouched) {
                        if (selectedTextIndex == 1) {
                            closeTextOne.setVisibility(View.GONE);
                        } else if (selectedTextIndex == 2) {
                            closeTextTwo.setVisibility(View.GONE);
                        } else if (selectedTextIndex == 3) {
                            closeTextThree.setVisibility(View.GONE);
                        } else {
                            closeTextFour.setVisibility(View.GONE);
                        }
                    }
                    hideTimerActive = false;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            {
                if (requestCode == 1) {
                    if (resultCode != RESULT_OK) {
                        return;
                    } else {
                        File imageFile = new File(cameraImagePath);
                        // The uri is rebuilt from the stored path because the camera writes to
                        // EXTRA_OUTPUT and does not reliably return a uri in data.
                        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                        loadSelectedImage();
                    }
                } else if (requestCode == 2) {
                    if (resultCode != RESULT_OK) {
                        return;
                    } else {
                        try {
                            imageUri = data.getData();
                            loadSelectedImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (requestCode == 3) {
                    if (resultCode == 101) {
                        // The text goes into the lowest free slot; when all four counters are 1,
                        // only the toast below is shown.
                        if (textOneCount == 0) {
                            textOneImage = findViewById(R.id.textviewoneimg);
                            textOne.setText(data.getStringExtra("text"));
                            Typeface tfce = null;
                            if (data.getStringExtra("selectedfont") != null) {
                                tfce = Typeface.createFromAsset(getAssets(), data.getStringExtra("selectedfont"));
                            }
                            // A colour of 0 counts as no colour: the styled-bitmap branch runs if
                            // selectedstyle is non-zero, and with neither value the slot is shown
                            // with its text set and its visibility flags left as they were.
                            if (data.getIntExtra("selectedcolor", 0) != 0) {
                                textOne.setTextColor(data.getIntExtra("selectedcolor", 0));
                                if (tfce != null) textOne.setTypeface(tfce);
                                textOneImage.setVisibility(View.GONE);
                                textOne.setVisibility(View.VISIBLE);
                                if (data.hasExtra("shadow") && data.getBooleanExtra("shadow", false)) {
                                    int DX = data.getIntExtra("DX", 0);
                                    int DY = data.getIntExtra("DY", 0);
                                    int DR = data.getIntExtra("DR", 0);
                                    int SHADOW_COLOR = data.getIntExtra("SHADOW_COLOR", 0);
                                    // DR is the blur radius, DX and DY are the shadow offset in
                                    // pixels, and SHADOW_COLOR is its colour.
                                    textOne.setShadowLayer(DR, DX, DY, SHADOW_COLOR);
                                }

                            } else if (data.getIntExtra("selectedstyle", 0) != 0) {
                                // size is used as the Paint text size in pixels for the styled
                                // bitmap.
                                int size = data.getIntExtra("size", 0);
                                renderStyledText(data.getStringExtra("selectedfont"), data.getStringExtra("text"), data.getIntExtra("selectedstyle", 0), 1, size);
                                textOneImage.setVisibility(View.VISIBLE);
                                textOne.setVisibility(View.GONE);
                            }
                            textOneLayout.setVisibility(View.VISIBLE);
                            // The slot is marked used only after its setup succeeds; an exception
                            // before this point leaves the counter at 0.
                            textOneCount = 1;
                        } else if (textTwoCount == 0) {
                            textTwoImage = findViewById(R.id.textviewtwoimg);
                            textTwo.setText(data.getStringExtra("text"));
                            Typeface tfce = null;
                            if (data.getStringExtra("selectedfont") != null) {
                                tfce = Typeface.createFromAsset(getAssets(), data.getStringExtra("selectedfont"));
                            }
                            if (data.getIntExtra("selectedcolor", 0) != 0) {
                                textTwo.setTextColor(data.getIntExtra("selectedcolor", 0));
                                if (tfce != null) textTwo.setTypeface(tfce);
                                textTwoImage.setVisibility(View.GONE);
                                textTwo.setVisibility(View.VISIBLE);
                                if (data.hasExtra("shadow") && data.getBooleanExtra("shadow", false)) {
                                    int DX = data.getIntExtra("DX", 0);
                                    int DY = data.getIntExtra("DY", 0);
                                    int DR = data.getIntExtra("DR", 0);
                                    int SHADOW_COLOR = data.getIntExtra("SHADOW_COLOR", 0);
                                    textTwo.setShadowLayer(DR, DX, DY, SHADOW_COLOR);
                                }

                            } else if (data.getIntExtra("selectedstyle", 0) != 0) {
                                int size = data.getIntExtra("size", 0);
                                renderStyledText(data.getStringExtra("selectedfont"), data.getStringExtra("text"), data.getIntExtra("selectedstyle", 0), 2, size);
                                textTwoImage.setVisibility(View.VISIBLE);
                                textTwo.setVisibility(View.GONE);
                            }
                            textTwoLayout.setVisibility(View.VISIBLE);
                            textTwoCount = 1;
                        } else if (textThreeCount == 0) {
                            textThreeImage = findViewById(R.id.textviewthreeimg);
                            textThree.setText(data.getStringExtra("text"));
                            Typeface tfce = null;
                            if (data.getStringExtra("selectedfont") != null) {
                                tfce = Typeface.createFromAsset(getAssets(), data.getStringExtra("selectedfont"));
                            }
                            if (data.getIntExtra("selectedcolor", 0) != 0) {
                                textThree.setTextColor(data.getIntExtra("selectedcolor", 0));
                                if (tfce != null) textThree.setTypeface(tfce);
                                textThreeImage.setVisibility(View.GONE);
                                textThree.setVisibility(View.VISIBLE);
                                if (data.hasExtra("shadow") && data.getBooleanExtra("shadow", false)) {
                                    int DX = data.getIntExtra("DX", 0);
                                    int DY = data.getIntExtra("DY", 0);
                                    int DR = data.getIntExtra("DR", 0);
                                    int SHADOW_COLOR = data.getIntExtra("SHADOW_COLOR", 0);
                                    textThree.setShadowLayer(DR, DX, DY, SHADOW_COLOR);
                                }

                            } else if (data.getIntExtra("selectedstyle", 0) != 0) {
                                int size = data.getIntExtra("size", 0);
                                renderStyledText(data.getStringExtra("selectedfont"), data.getStringExtra("text"), data.getIntExtra("selectedstyle", 0), 3, size);
                                textThreeImage.setVisibility(View.VISIBLE);
                                textThree.setVisibility(View.GONE);
                            }
                            textThreeLayout.setVisibility(View.VISIBLE);
                            textThreeCount = 1;
                        } else if (textFourCount == 0) {
                            textFourImage = findViewById(R.id.textviewfourimg);
                            textFour.setText(data.getStringExtra("text"));
                            Typeface tfce = null;
                            if (data.getStringExtra("selectedfont") != null) {
                                tfce = Typeface.createFromAsset(getAssets(), data.getStringExtra("selectedfont"));
                            }
                            if (data.getIntExtra("selectedcolor", 0) != 0) {
                                textFour.setTextColor(data.getIntExtra("selectedcolor", 0));
                                if (tfce != null) textFour.setTypeface(tfce);
                                textFourImage.setVisibility(View.GONE);
                                textFour.setVisibility(View.VISIBLE);
                                if (data.hasExtra("shadow") && data.getBooleanExtra("shadow", false)) {
                                    int DX = data.getIntExtra("DX", 0);
                                    int DY = data.getIntExtra("DY", 0);
                                    int DR = data.getIntExtra("DR", 0);
                                    int SHADOW_COLOR = data.getIntExtra("SHADOW_COLOR", 0);
                                    textFour.setShadowLayer(DR, DX, DY, SHADOW_COLOR);
                                }

                            } else if (data.getIntExtra("selectedstyle", 0) != 0) {
                                int size = data.getIntExtra("size", 0);
                                renderStyledText(data.getStringExtra("selectedfont"), data.getStringExtra("text"), data.getIntExtra("selectedstyle", 0), 4, size);
                                textFourImage.setVisibility(View.VISIBLE);
                                textFour.setVisibility(View.GONE);
                            }
                            textFourLayout.setVisibility(View.VISIBLE);
                            textFourCount = 1;
                        } else {
                            Toast.makeText(this, "Only 4 texts are allowed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An open picker popup is closed first; only when it is not visible does back ask to cancel
     * editing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (popupLayout.getVisibility() == View.VISIBLE) {
                popupLayout.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showConfirmDialog("back");
    }

    @Override
    public void onClick(View view) {
        customClick(view);
    }

    /**
     * The adView setup is inside a try so that a failure there does not stop the editor from
     * loading. imageItems is created before InitViewsTask, whose onPostExecute binds the views
     * later on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        try {
            containerLayout = findViewById(R.id.containerLayout);
            adContainer = findViewById(R.id.ad_view_container);
            adView = new h_2(this);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            adContainer.addView(adView);
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageItems = new HashMap<>();
        new InitViewsTask().execute();
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where constructing adView threw in onCreate; adView's own
        // a, c and d calls are forwarded at destroy, pause and resume.
        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.c();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }

    /**
     * Its background step does nothing; the task only delays initViews until onPostExecute runs on
     * the UI thread.
     */
    public class InitViewsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Views are set up on the UI thread.
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raw AsyncTask whose result is the saved file's absolute path as a String, or null on any
     * failure. A loading dialog stays up from onPreExecute until onPostExecute.
     */
    public class SaveImageTask extends AsyncTask {
        public AlertDialog loadingDialog;

        @Override
        public Object doInBackground(Object[] objects) {
            String imgFilePath = null;
            // The drawing cache of editorLayout captures every picture and text overlay as laid
            // out on screen.
            editorLayout.setDrawingCacheEnabled(true);
            editorLayout.buildDrawingCache();
            Bitmap bitmap = editorLayout.getDrawingCache();
            // No snapshot means no file; onPostExecute shows the error.
            if (bitmap == null) return null;

            Random random = new Random();
            // nextInt(90) gives 0 to 89, so the suffix is always two digits from 10 to 99, which
            // separates most saves made within the same second.
            int randomSuffix = random.nextInt(90) + 10;
            File imageFile = null;

            try {
                String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + randomSuffix + "creative.png";
                // On Android 10 (Q) and later the file goes to the app's internal files directory;
                // earlier versions use a folder on external storage, created when missing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    imageFile = new File(getApplicationContext().getFilesDir(), fileName);
                } else {
                    File createdFolder = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                    boolean success = true;
                    if (!createdFolder.exists()) {
                        // If the folder cannot be created, imageFile stays null, and the code
                        // below logs an error and returns null.
                        success = createdFolder.mkdirs();
                    }
                    if (success) {
                        imageFile = new File(createdFolder.getPath() + File.separator + fileName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imageFile == null) {
                Log.e("Error", "Error creating File");
            } else {
                try {
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value of 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                    outputStream.close();
                    imgFilePath = imageFile.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    Log.d("error", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("error", "Error accessing file: " + e.getMessage());
                }
            }
            return imgFilePath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
            builder.setCancelable(false);
            builder.setView(R.layout.layout_loading_dialog);
            loadingDialog = builder.create();
            loadingDialog.show();
        }

        @Override
        public void onPostExecute(Object object) {
            // The cast is needed because of the raw AsyncTask type; doInBackground returns either
            // a String path or null.
            String path = (String) object;
            super.onPostExecute(path);
            if (path == null) {
                Toast.makeText(EditorActivity.this, "Error occured! Please try again", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            } else {
                loadingDialog.dismiss();
                // The crop screen gets the absolute path under "path", and the editor finishes so
                // that back does not return to it.
                Intent intent = new Intent(EditorActivity.this, ImageCropActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
                finish();
            }
        }
    }
}
