/*
 * Lets the user lay up to six picked photos over a landscape background, move and size each one,
 * and give it start and end seconds, then turns the result into video-pixel placements and PNG
 * files. onCreateView creates one PhotoPlacement per present AppState banner in AppState.templates
 * and wires the controls. onResume shrinks each bitmap to fit the screen and fills in sizes not
 * yet set. Touching an image first stores the placement of the slot selected until then from the
 * shared static fields, then loads the touched slot and passes the event to handleImageTouch for
 * dragging. The static saveLayers reads those same fields and views, so it depends on onCreateView
 * and onResume having run.
 */
package app.invite.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.model.PhotoPlacement;
import app.state.AppState;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.pelratec.weddinginvitationvideo.Activity.AddDetailsActivity;
import com.pelratec.weddinginvitationvideo.Activity.FadingImageView;
import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoLayoutFragment extends Fragment {
    /**
     * Scale last chosen on sizeBar, shared by all slots rather than kept per slot. The touch
     * listeners multiply the newly selected bitmap's size by it before setProgress restores that
     * slot's own scale.
     */
    public float scaleFactor = 1.0f;

    /**
     * Start and end seconds per slot, written by the two text watchers for the selected slot. They
     * are copied into a slot's placement when another slot is selected and in saveLayers. They
     * start at 0, so a slot whose end was never typed has end 0.
     */
    public static int startOne = 0;
    public static int endOne = 0;
    public static int startTwo = 0;
    public static int endTwo = 0;
    public static int startThree = 0;
    public static int endThree = 0;
    public static int startFour = 0;
    public static int endFour = 0;
    public static int startFive = 0;
    public static int endFive = 0;
    public static int startSix = 0;
    public static int endSix = 0;
    /**
     * Start and end of the selected slot, filled by saveLayers just before it builds that slot's
     * final placement.
     */
    public static int currentStartTime = 0;
    public static int currentEndTime = 0;


    /**
     * Size in screen pixels of the selected image at its current scale, which is the bitmap size
     * times scaleFactor. Example: a 400 by 300 bitmap at progress 14 (scale 2.0) gives 800 by 600.
     */
    public static float currentWidth = 0;
    public static float currentHeight = 0;

    /**
     * Top-left corner of the selected image as drawn after scaling, in its parent's coordinates.
     * handleImageTouch sets it on each move, and it is restored from the stored placement when a
     * slot is selected.
     */
    public static float offsetX = 1;
    public static float offsetY = 1;

    /**
     * Raw sizeBar value, stored with the placement so that selecting the slot again puts the bar
     * back where it was.
     */
    public static int currentProgress = 0;

    /**
     * The hosting activity, kept statically so the static saveLayers and showMoveWarning can show
     * a toast and reach the app files directory.
     */
    public static Context _context;

    /**
     * Pointer position inside the view at ACTION_DOWN, recorded by handleImageTouch.
     */
    public PointF startTouchPoint = new PointF();

    public float pinchStartDistance = 1f;
    /**
     * Gesture state for handleImageTouch: 0 when idle and 1 after ACTION_DOWN while dragging. It
     * is reset to 0 on ACTION_UP, ACTION_OUTSIDE and ACTION_POINTER_UP.
     */
    public int touchMode = 0;
    /**
     * Unscaled size of the selected slot's bitmap, read from its AppState banner when the slot is
     * touched. The seekbar listener and the move handler multiply it by scaleFactor.
     */
    public float baseWidth = 0, baseHeight = 0;

    /**
     * Side of the square that scaleBitmapToFit shrinks bitmaps into: the screen width in pixels
     * less 100. onCreateView must set it before onResume calls scaleBitmapToFit.
     */
    public int maxImageWidth = 0;

    /**
     * Difference between the view's position and the raw pointer position at ACTION_DOWN. Adding
     * it to later raw positions moves the view by the finger's travel, without its corner jumping
     * to the finger.
     */
    public float dragOffsetX, dragOffsetY;

    /**
     * Set on ACTION_UP and ACTION_OUTSIDE so that any ACTION_MOVE arriving before the next
     * ACTION_DOWN leaves the view where it is.
     */
    public boolean dragEnded;

    /**
     * False until the first image is touched. While it is false, the touch listeners have no
     * previous slot to store and only set it to true.
     */
    public Boolean hasSelection = false;



    public SeekBar sizeBar;

    /**
     * Slot number 1 to 6 of the selected image, or 0 before any selection. It is static so that
     * saveLayers and both text watchers can read it. Each slot's placement is read and written at
     * index slot minus one in AppState.templates.
     */
    public static int selectedSlot = 0;

    /**
     * Views are kept statically so the static saveLayers can reach them; they point at the views
     * of the most recent onCreateView.
     */
    public static RelativeLayout videoLayout;
    public ImageView videoImage;
    public static ImageView backgroundImage;

    public EditText startTimeInput, endTimeInput;

    /**
     * One overlay image per slot, each with its own touch listener that selects it and drags it.
     */
    public static FadingImageView topImageOne, topImageTwo, topImageThree, topImageFour, topImageFive, topImageSix;

    /**
     * Containers of the six overlay images. Tapping a preview thumbnail toggles the matching
     * container between visible and invisible.
     */
    public static RelativeLayout oneBgLayout, twoBgLayout, threeBgLayout, fourBgLayout, fiveBgLayout, sixBgLayout;

    public LinearLayout editBarLayout;
    public LinearLayout imagePreviewLayout;
    /**
     * Thumbnails and their labels: a thumbnail toggles and selects its slot, and its label marks
     * the last thumbnail tapped.
     */
    public ImageView previewOne, previewTwo, previewThree, previewFour, previewFive, previewSix;
    public TextView oneActiveLabel, twoActiveLabel, threeActiveLabel, fourActiveLabel, fiveActiveLabel, sixActiveLabel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and rebuilds the placement list from the banners present now. It
        // then wires the seekbar, the six touch listeners, the two time fields and the six preview
        // thumbnails. Bitmaps are not put into the image views here; onResume does that.
        View v = inflater.inflate(R.layout.fragment_add_detail_four, container, false);
        _context = getActivity();
        // Example: on a screen 1080 pixels wide, bitmaps are later fitted into a 980 by 980
        // square.
        maxImageWidth = getActivity().getResources().getDisplayMetrics().widthPixels - 100;

        // A new list replaces any placements from an earlier view, so every slot starts from the
        // defaults below each time the view is created.
        AppState.templates = new ArrayList<PhotoPlacement>();

        int duration;
        // The duration is the default end of each new placement and also the limit saveLayers
        // clamps to: 15 seconds when the flag is set, else 20.
        if(AppState.isFifteenSecondDuration){
            duration = 15;
        }else{
            duration = 20;
        }

        // one placement per picked image, in slot order
        if(AppState.bannerOne != null){
            // Defaults are start 0, end at the full duration, size 0 until onResume() fills it from the
            // bitmap, progress 10 (scale 1.0) and offsets 0. The argument order matches the call
            // in saveLayers: start, end, width, height, progress, offsetX, offsetY.
            AppState.templates.add(new PhotoPlacement(0, duration, 0, 0, 10, 0,0));
        }

        // Placements are appended in slot order and only for non-null banners, while the rest of
        // the fragment reads slot n at index n minus one. The two agree when the banners are
        // filled from slot one upward without gaps.
        if(AppState.bannerTwo != null){

            AppState.templates.add(new PhotoPlacement(0, duration, 0, 0, 10, 0, 0));
        }

        if(AppState.bannerThree != null){

            AppState.templates.add(new PhotoPlacement(0, duration, 0, 0, 10, 0, 0));
        }

        if(AppState.bannerFour != null){
            AppState.templates.add(new PhotoPlacement(0, duration, 0, 0, 10, 0, 0));
        }

        if(AppState.bannerFive != null){

            AppState.templates.add(new PhotoPlacement(0, duration, 0, 0, 10, 0, 0));
        }

        if(AppState.bannerSix != null){

            AppState.templates.add(new PhotoPlacement(0, duration, 0, 0, 10, 0, 0));
        }

        // Widgets //
        backgroundImage = v.findViewById(R.id.backgroundimage);
        videoImage = v.findViewById(R.id.videoimage);

        // Overlay images for slots one to six; onResume sets their bitmaps.
        topImageOne = v.findViewById(R.id.topimageone);
        topImageTwo = v.findViewById(R.id.topimagetwo);
        topImageThree = v.findViewById(R.id.topimagethree);
        topImageFour = v.findViewById(R.id.topimagefour);
        topImageFive = v.findViewById(R.id.topimagefive);
        topImageSix = v.findViewById(R.id.topimagesix);


        // Fields for the selected slot's start and end seconds; their watchers write into the
        // per-slot static times.
        startTimeInput = v.findViewById(R.id.starttime);
        endTimeInput = v.findViewById(R.id.endtime);

        // Controls for the selected image, made visible when any image is touched.
        editBarLayout = v.findViewById(R.id.editbarlayout);
        oneBgLayout = v.findViewById(R.id.onebglayout);
        twoBgLayout = v.findViewById(R.id.twobglayout);
        threeBgLayout = v.findViewById(R.id.threebglayout);
        fourBgLayout = v.findViewById(R.id.fourbglayout);
        fiveBgLayout = v.findViewById(R.id.fivebglayout);
        sixBgLayout = v.findViewById(R.id.sixbglayout);
        // The container whose drawing cache gives saveLayers the on-screen size of the whole
        // composition.
        videoLayout = v.findViewById(R.id.videolayout);

        imagePreviewLayout = v.findViewById(R.id.ImagePreviewLayout);
        previewOne = v.findViewById(R.id.previewOne);
        previewTwo = v.findViewById(R.id.previewTwo);
        previewThree = v.findViewById(R.id.previewThree);
        previewFour = v.findViewById(R.id.previewFour);
        previewFive = v.findViewById(R.id.previewFive);
        previewSix = v.findViewById(R.id.previewSix);


        oneActiveLabel = v.findViewById(R.id.oneActive);
        twoActiveLabel = v.findViewById(R.id.twoActive);
        threeActiveLabel = v.findViewById(R.id.threeActive);
        fourActiveLabel = v.findViewById(R.id.fourActive);
        fiveActiveLabel = v.findViewById(R.id.fiveActive);
        sixActiveLabel = v.findViewById(R.id.sixActive);

        // Seekbar that sets the scale of the selected image. Its value is stored as the progress
        // of that slot's placement.
        sizeBar = v.findViewById(R.id.sizebar);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The raw value is kept even when no slot is selected, and the next stored
                // placement records it as its progress.
                currentProgress = i;
                try {
                    // progress 10 is the original size; above grows by 0.25 per step, below shrinks by 0.1
                    if (selectedSlot == 1) {
                        // Worked values: progress 14 gives 1.0 + 4 × 0.25 = 2.0, progress 5 gives
                        // 1.0 − 5 × 0.1 = 0.5, and progress 2 gives 0.2. Progress 10, 1 and 0
                        // match neither branch and keep 1.0.
                        float newValue = 1.0f;
                        Log.e("jdoe", currentWidth + ":" + currentHeight);
                        if (i > 10) {
                            newValue = (float) (1.0 + (i - 10) * 0.25);
                        } else if (i < 10 && i > 1) {
                            newValue = (float) (1.0 - (10 - i) * 0.1);
                        }
                        topImageOne.setScaleX(newValue);
                        topImageOne.setScaleY(newValue);
                        // The chosen scale goes into the shared scaleFactor, which
                        // handleImageTouch then uses to work out the drawn size and corner of the
                        // image.
                        scaleFactor = newValue;
                        // The size is recorded at the new scale.
                        currentWidth = baseWidth * scaleFactor;
                        currentHeight = baseHeight * scaleFactor;
                    } else if (selectedSlot == 2) {
                        // Slots two to six use the same mapping as slot one, since 1.0 + (10 − i)
                        // × −0.1 equals 1.0 − (10 − i) × 0.1. Each branch differs only in the
                        // image it scales.
                        float newValue = 1.0f;
                        if (i > 10) {
                            newValue = (float) (1.0 + (i - 10) * 0.25);
                        } else if (i < 10 && i > 1) {
                            newValue = (float) (1.0 + (10 - i) * -0.1);
                        }
                        topImageTwo.setScaleX(newValue);
                        topImageTwo.setScaleY(newValue);
                        scaleFactor = newValue;
                        currentWidth = baseWidth * scaleFactor;
                        currentHeight = baseHeight * scaleFactor;
                    } else if (selectedSlot == 3) {
                        float newValue = 1.0f;
                        if (i > 10) {
                            newValue = (float) (1.0 + (i - 10) * 0.25);
                        } else if (i < 10 && i > 1) {
                            newValue = (float) (1.0 + (10 - i) * -0.1);
                        }
                        topImageThree.setScaleX(newValue);
                        topImageThree.setScaleY(newValue);
                        scaleFactor = newValue;
                        currentWidth = baseWidth * scaleFactor;
                        currentHeight = baseHeight * scaleFactor;
                    } else if (selectedSlot == 4) {
                        float newValue = 1.0f;
                        if (i > 10) {
                            newValue = (float) (1.0 + (i - 10) * 0.25);
                        } else if (i < 10 && i > 1) {
                            newValue = (float) (1.0 + (10 - i) * -0.1);
                        }
                        topImageFour.setScaleX(newValue);
                        topImageFour.setScaleY(newValue);
                        scaleFactor = newValue;
                        currentWidth = baseWidth * scaleFactor;
                        currentHeight = baseHeight * scaleFactor;
                    } else if (selectedSlot == 5) {
                        float newValue = 1.0f;
                        if (i > 10) {
                            newValue = (float) (1.0 + (i - 10) * 0.25);
                        } else if (i < 10 && i > 1) {
                            newValue = (float) (1.0 + (10 - i) * -0.1);
                        }
                        topImageFive.setScaleX(newValue);
                        topImageFive.setScaleY(newValue);
                        scaleFactor = newValue;
                        currentWidth = baseWidth * scaleFactor;
                        currentHeight = baseHeight * scaleFactor;
                    } else if (selectedSlot == 6) {
                        float newValue = 1.0f;
                        if (i > 10) {
                            newValue = (float) (1.0 + (i - 10) * 0.25);
                        } else if (i < 10 && i > 1) {
                            newValue = (float) (1.0 + (10 - i) * -0.1);
                        }
                        topImageSix.setScaleX(newValue);
                        topImageSix.setScaleY(newValue);
                        scaleFactor = newValue;
                        currentWidth = baseWidth * scaleFactor;
                        currentHeight = baseHeight * scaleFactor;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts the bar at 10, which maps to scale 1.0. The listener only scales an image when
        // selectedSlot names a slot.
        sizeBar.setProgress(10);


        // Runs for every event of a touch on slot one, not only ACTION_DOWN. It stores the
        // placement of the slot selected until now, makes slot one the selected slot, loads its
        // stored placement into the shared fields and hands the event to handleImageTouch.
        // Synthetic taps from simulateTap come through here too.
        topImageOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                try {

                    // store the placement of the previously selected slot before switching
                    if (hasSelection) {
                        // The placement is built from the shared current fields, which describe
                        // whichever slot was selected, and it gets that slot's times below. During
                        // a drag the selected slot is already slot one, so each move rewrites slot
                        // one's own placement with its newest corner.
                        PhotoPlacement myTemplate = new PhotoPlacement(0, 0, currentWidth, currentHeight, currentProgress,
                                offsetX, offsetY);

                        // Slot n is written to index n minus one with List.set, which throws
                        // IndexOutOfBoundsException if the list is shorter. The catch below then
                        // prints it, and the rest of the selection steps are skipped.
                        if (selectedSlot == 1) {
                            myTemplate.startTime = startOne;
                            myTemplate.endTime = endOne;
                            AppState.templates.set(0, myTemplate);
                        } else if (selectedSlot == 2) {
                            myTemplate.startTime = startTwo;
                            myTemplate.endTime = endTwo;
                            AppState.templates.set(1, myTemplate);
                        } else if (selectedSlot == 3) {
                            myTemplate.startTime = startThree;
                            myTemplate.endTime = endThree;
                            AppState.templates.set(2, myTemplate);
                        } else if (selectedSlot == 4) {
                            myTemplate.startTime = startFour;
                            myTemplate.endTime = endFour;
                            AppState.templates.set(3, myTemplate);
                        } else if (selectedSlot == 5) {
                            myTemplate.startTime = startFive;
                            myTemplate.endTime = endFive;
                            AppState.templates.set(4, myTemplate);
                        } else if (selectedSlot == 6) {
                            myTemplate.startTime = startSix;
                            myTemplate.endTime = endSix;
                            AppState.templates.set(5, myTemplate);
                        }

                    } else {
                        // On the very first touch nothing is stored, because the shared fields do
                        // not yet describe any slot.
                        hasSelection = true;
                    }
                    // selectedSlot changes before the setText calls below, so the text watchers
                    // that fire from setText write into slot one's times.
                    selectedSlot = 1;
                    // The banner here is the bitmap as replaced by onResume, so this size is the
                    // on-screen size at scale 1.0.
                    baseWidth = AppState.bannerOne.getWidth();
                    baseHeight = AppState.bannerOne.getHeight();

                    // At this point scaleFactor still holds the previous slot's scale. If
                    // setProgress below changes the bar value, its listener recomputes both sizes
                    // with slot one's scale.
                    currentWidth = baseWidth * scaleFactor;
                    currentHeight = baseHeight * scaleFactor;
                    PhotoPlacement temp = AppState.templates.get(0);
                    offsetX = temp.offsetX;
                    offsetY = temp.offsetY;

                    // SeekBar calls onProgressChanged only when the value differs from the current
                    // one. With an equal value, the shared scaleFactor and the sizes stay as
                    // computed above.
                    sizeBar.setProgress(temp.progress);
                    // The red border marks the selected image, and every other image has its
                    // background cleared.
                    topImageOne.setBackground(_context.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);
                    topImageSix.setBackground(null);
                    editBarLayout.setVisibility(View.VISIBLE);

                    // Shows the slot's stored times. Each setText fires onTextChanged, which
                    // parses the text and stores the same values back into slot one's fields.
                    startTimeInput.setText(startOne + "");
                    endTimeInput.setText(endOne + "");
                    // Moves the touched image to the top of its parent's drawing order, so it is
                    // drawn over the other photos while it is dragged.
                    view.bringToFront();
                    handleImageTouch(view, event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning true consumes ACTION_DOWN, which keeps the following ACTION_MOVE and
                // ACTION_UP events coming to this listener.
                return true;
            }
        });


        // Same steps as slot one's listener, with slot two, bannerTwo, index 1 and slot two's
        // times.
        topImageTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                try {
                    if (hasSelection) {
                        PhotoPlacement myTemplate = new PhotoPlacement(0, 0, currentWidth, currentHeight, currentProgress,
                                offsetX, offsetY);

                        if (selectedSlot == 1) {
                            myTemplate.startTime = startOne;
                            myTemplate.endTime = endOne;
                            AppState.templates.set(0, myTemplate);
                        } else if (selectedSlot == 2) {
                            myTemplate.startTime = startTwo;
                            myTemplate.endTime = endTwo;
                            AppState.templates.set(1, myTemplate);
                        } else if (selectedSlot == 3) {
                            myTemplate.startTime = startThree;
                            myTemplate.endTime = endThree;
                            AppState.templates.set(2, myTemplate);
                        } else if (selectedSlot == 4) {
                            myTemplate.startTime = startFour;
                            myTemplate.endTime = endFour;
                            AppState.templates.set(3, myTemplate);
                        } else if (selectedSlot == 5) {
                            myTemplate.startTime = startFive;
                            myTemplate.endTime = endFive;
                            AppState.templates.set(4, myTemplate);
                        } else if (selectedSlot == 6) {
                            myTemplate.startTime = startSix;
                            myTemplate.endTime = endSix;
                            AppState.templates.set(5, myTemplate);
                        }

                    } else {
                        hasSelection = true;
                    }

                    selectedSlot = 2;
                    baseWidth = AppState.bannerTwo.getWidth();
                    baseHeight = AppState.bannerTwo.getHeight();

                    currentWidth = baseWidth * scaleFactor;
                    currentHeight = baseHeight * scaleFactor;

                    PhotoPlacement temp = AppState.templates.get(1);
                    offsetX = temp.offsetX;
                    offsetY = temp.offsetY;

                   sizeBar.setProgress(temp.progress);
                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(_context.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);
                    topImageSix.setBackground(null);

                    editBarLayout.setVisibility(View.VISIBLE);



                    startTimeInput.setText(startTwo + "");
                    endTimeInput.setText(endTwo + "");
                    view.bringToFront();
                    handleImageTouch(view, event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });


        // Same steps for slot three: bannerThree, index 2 and slot three's times.
        topImageThree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                try {
                    if (hasSelection) {
                        PhotoPlacement myTemplate = new PhotoPlacement(0, 0, currentWidth, currentHeight, currentProgress,
                                offsetX, offsetY);

                        if (selectedSlot == 1) {
                            myTemplate.startTime = startOne;
                            myTemplate.endTime = endOne;
                            AppState.templates.set(0, myTemplate);
                        } else if (selectedSlot == 2) {
                            myTemplate.startTime = startTwo;
                            myTemplate.endTime = endTwo;
                            AppState.templates.set(1, myTemplate);
                        } else if (selectedSlot == 3) {
                            myTemplate.startTime = startThree;
                            myTemplate.endTime = endThree;
                            AppState.templates.set(2, myTemplate);
                        } else if (selectedSlot == 4) {
                            myTemplate.startTime = startFour;
                            myTemplate.endTime = endFour;
                            AppState.templates.set(3, myTemplate);
                        } else if (selectedSlot == 5) {
                            myTemplate.startTime = startFive;
                            myTemplate.endTime = endFive;
                            AppState.templates.set(4, myTemplate);
                        } else if (selectedSlot == 6) {
                            myTemplate.startTime = startSix;
                            myTemplate.endTime = endSix;
                            AppState.templates.set(5, myTemplate);
                        }

                    } else {
                        hasSelection = true;
                    }

                    selectedSlot = 3;
                    baseWidth = AppState.bannerThree.getWidth();
                    baseHeight = AppState.bannerThree.getHeight();

                    currentWidth = baseWidth * scaleFactor;
                    currentHeight = baseHeight * scaleFactor;

                    PhotoPlacement temp = AppState.templates.get(2);
                    offsetX = temp.offsetX;
                    offsetY = temp.offsetY;

                    sizeBar.setProgress(temp.progress);
                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(_context.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);
                    topImageSix.setBackground(null);

                    editBarLayout.setVisibility(View.VISIBLE);



                    startTimeInput.setText(startThree + "");
                    endTimeInput.setText(endThree + "");
                    view.bringToFront();
                    handleImageTouch(view, event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });


        // Same steps for slot four: bannerFour, index 3 and slot four's times.
        topImageFour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                try {

                    if (hasSelection) {
                        PhotoPlacement myTemplate = new PhotoPlacement(0, 0, currentWidth, currentHeight, currentProgress,
                                offsetX, offsetY);

                        if (selectedSlot == 1) {
                            myTemplate.startTime = startOne;
                            myTemplate.endTime = endOne;
                            AppState.templates.set(0, myTemplate);
                        } else if (selectedSlot == 2) {
                            myTemplate.startTime = startTwo;
                            myTemplate.endTime = endTwo;
                            AppState.templates.set(1, myTemplate);
                        } else if (selectedSlot == 3) {
                            myTemplate.startTime = startThree;
                            myTemplate.endTime = endThree;
                            AppState.templates.set(2, myTemplate);
                        } else if (selectedSlot == 4) {
                            myTemplate.startTime = startFour;
                            myTemplate.endTime = endFour;
                            AppState.templates.set(3, myTemplate);
                        } else if (selectedSlot == 5) {
                            myTemplate.startTime = startFive;
                            myTemplate.endTime = endFive;
                            AppState.templates.set(4, myTemplate);
                        } else if (selectedSlot == 6) {
                            myTemplate.startTime = startSix;
                            myTemplate.endTime = endSix;
                            AppState.templates.set(5, myTemplate);
                        }

                    } else {
                        hasSelection = true;
                    }

                    selectedSlot = 4;
                    baseWidth = AppState.bannerFour.getWidth();
                    baseHeight = AppState.bannerFour.getHeight();

                    currentWidth = baseWidth * scaleFactor;
                    currentHeight = baseHeight * scaleFactor;

                    PhotoPlacement temp = AppState.templates.get(3);
                    offsetX = temp.offsetX;
                    offsetY = temp.offsetY;

                    sizeBar.setProgress(temp.progress);
                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(_context.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageFive.setBackground(null);
                    topImageSix.setBackground(null);
                    editBarLayout.setVisibility(View.VISIBLE);



                    startTimeInput.setText(startFour + "");
                    endTimeInput.setText(endFour + "");
                    view.bringToFront();
                    handleImageTouch(view, event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });


        // Same steps for slot five: bannerFive, index 4 and slot five's times.
        topImageFive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                try {
                    if (hasSelection) {
                        PhotoPlacement myTemplate = new PhotoPlacement(0, 0, currentWidth, currentHeight, currentProgress,
                                offsetX, offsetY);

                        if (selectedSlot == 1) {
                            myTemplate.startTime = startOne;
                            myTemplate.endTime = endOne;
                            AppState.templates.set(0, myTemplate);
                        } else if (selectedSlot == 2) {
                            myTemplate.startTime = startTwo;
                            myTemplate.endTime = endTwo;
                            AppState.templates.set(1, myTemplate);
                        } else if (selectedSlot == 3) {
                            myTemplate.startTime = startThree;
                            myTemplate.endTime = endThree;
                            AppState.templates.set(2, myTemplate);
                        } else if (selectedSlot == 4) {
                            myTemplate.startTime = startFour;
                            myTemplate.endTime = endFour;
                            AppState.templates.set(3, myTemplate);
                        } else if (selectedSlot == 5) {
                            myTemplate.startTime = startFive;
                            myTemplate.endTime = endFive;
                            AppState.templates.set(4, myTemplate);
                        } else if (selectedSlot == 6) {
                            myTemplate.startTime = startSix;
                            myTemplate.endTime = endSix;
                            AppState.templates.set(5, myTemplate);
                        }

                    } else {
                        hasSelection = true;
                    }

                    selectedSlot = 5;
                    baseWidth = AppState.bannerFive.getWidth();
                    baseHeight = AppState.bannerFive.getHeight();

                    currentWidth = baseWidth * scaleFactor;
                    currentHeight = baseHeight * scaleFactor;

                    PhotoPlacement temp = AppState.templates.get(4);
                    offsetX = temp.offsetX;
                    offsetY = temp.offsetY;

                    sizeBar.setProgress(temp.progress);
                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(_context.getResources().getDrawable(R.drawable.border_red_image, null));
                    topImageSix.setBackground(null);
                    editBarLayout.setVisibility(View.VISIBLE);



                    startTimeInput.setText(startFive + "");
                    endTimeInput.setText(endFive + "");
                    view.bringToFront();
                    handleImageTouch(view, event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });


        // Same steps for slot six: bannerSix, index 5 and slot six's times.
        topImageSix.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                try {


                    if (hasSelection) {
                        PhotoPlacement myTemplate = new PhotoPlacement(0, 0, currentWidth, currentHeight, currentProgress,
                                offsetX, offsetY);

                        if (selectedSlot == 1) {
                            myTemplate.startTime = startOne;
                            myTemplate.endTime = endOne;
                            AppState.templates.set(0, myTemplate);
                        } else if (selectedSlot == 2) {
                            myTemplate.startTime = startTwo;
                            myTemplate.endTime = endTwo;
                            AppState.templates.set(1, myTemplate);
                        } else if (selectedSlot == 3) {
                            myTemplate.startTime = startThree;
                            myTemplate.endTime = endThree;
                            AppState.templates.set(2, myTemplate);
                        } else if (selectedSlot == 4) {
                            myTemplate.startTime = startFour;
                            myTemplate.endTime = endFour;
                            AppState.templates.set(3, myTemplate);
                        } else if (selectedSlot == 5) {
                            myTemplate.startTime = startFive;
                            myTemplate.endTime = endFive;
                            AppState.templates.set(4, myTemplate);
                        } else if (selectedSlot == 6) {
                            myTemplate.startTime = startSix;
                            myTemplate.endTime = endSix;
                            AppState.templates.set(5, myTemplate);
                        }

                    } else {
                        hasSelection = true;
                    }


                    selectedSlot = 6;
                    baseWidth = AppState.bannerSix.getWidth();
                    baseHeight = AppState.bannerSix.getHeight();

                    currentWidth = baseWidth * scaleFactor;
                    currentHeight = baseHeight * scaleFactor;

                    PhotoPlacement temp = AppState.templates.get(5);
                    offsetX = temp.offsetX;
                    offsetY = temp.offsetY;

                    sizeBar.setProgress(temp.progress);
                    topImageOne.setBackground(null);
                    topImageTwo.setBackground(null);
                    topImageThree.setBackground(null);
                    topImageFour.setBackground(null);
                    topImageFive.setBackground(null);
                    topImageSix.setBackground(_context.getResources().getDrawable(R.drawable.border_red_image, null));
                    editBarLayout.setVisibility(View.VISIBLE);



                    startTimeInput.setText(startSix + "");
                    endTimeInput.setText(endSix + "");
                    view.bringToFront();
                    handleImageTouch(view, event);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });




        // Copies the start field into the selected slot's start second on each edit, including
        // edits made by setText.
        startTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Deleting digits stores each shorter number along the way, and an empty field
                // then changes nothing. Example: erasing 12 stores 1 and then keeps 1.
                if(charSequence == null || charSequence.length() <= 0){
                    return;
                }
                // Text that is not a whole number in int range is skipped the same way.
                int value;
                try {
                    value = Integer.parseInt(charSequence.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // With no slot selected (0), the parsed value is dropped.
                if (selectedSlot == 1) {
                    startOne = value;
                } else if (selectedSlot == 2) {
                    startTwo = value;
                } else if (selectedSlot == 3) {
                    startThree = value;
                } else if (selectedSlot == 4) {
                    startFour = value;
                } else if (selectedSlot == 5) {
                    startFive = value;
                } else if (selectedSlot == 6) {
                    startSix = value;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same parsing as the start field, but it writes the selected slot's end second.
        endTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(charSequence == null || charSequence.length() <= 0){
                    return;
                }
                int value;
                try {
                    value = Integer.parseInt(charSequence.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (selectedSlot == 1) {
                    endOne = value;
                } else if (selectedSlot == 2) {
                    endTwo = value;
                } else if (selectedSlot == 3) {
                    endThree = value;
                } else if (selectedSlot == 4) {
                    endFour = value;
                } else if (selectedSlot == 5) {
                    endFive = value;
                } else if (selectedSlot == 6) {
                    endSix = value;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Thumbnails and labels of slots without a banner are hidden; slot one's thumbnail is not
        // hidden here.
        if(AppState.bannerTwo == null){
            previewTwo.setVisibility(View.INVISIBLE);
            twoActiveLabel.setVisibility(View.INVISIBLE);
        }
        if(AppState.bannerThree == null){
            previewThree.setVisibility(View.INVISIBLE);
            threeActiveLabel.setVisibility(View.INVISIBLE);
        }

        if(AppState.bannerFour == null){
            previewFour.setVisibility(View.INVISIBLE);
            fourActiveLabel.setVisibility(View.INVISIBLE);
        }
        if(AppState.bannerFive == null){
            previewFive.setVisibility(View.INVISIBLE);
            fiveActiveLabel.setVisibility(View.INVISIBLE);
        }
        if(AppState.bannerSix == null){
            previewSix.setVisibility(View.INVISIBLE);
            sixActiveLabel.setVisibility(View.INVISIBLE);
        }

        // A tap on a thumbnail hides the slot's container if it is visible. Otherwise it shows the
        // container and selects the image through simulateTap. Either way, only this slot's label
        // stays visible.
        previewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(oneBgLayout.getVisibility() == View.VISIBLE){
                    oneBgLayout.setVisibility(View.INVISIBLE);
                }else {
                    oneBgLayout.setVisibility(View.VISIBLE);
                    // The synthetic tap goes through slot one's touch listener, which stores the
                    // previous slot and selects slot one as a real touch would.
                    simulateTap(topImageOne);
                }
                oneActiveLabel.setVisibility(View.VISIBLE);
                twoActiveLabel.setVisibility(View.INVISIBLE);
                threeActiveLabel.setVisibility(View.INVISIBLE);
                fourActiveLabel.setVisibility(View.INVISIBLE);
                fiveActiveLabel.setVisibility(View.INVISIBLE);
                sixActiveLabel.setVisibility(View.INVISIBLE);
            }
        });

        // Same toggle, selection and label handling for slot two.
        previewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(twoBgLayout.getVisibility() == View.VISIBLE){
                    twoBgLayout.setVisibility(View.INVISIBLE);
                }else {
                    twoBgLayout.setVisibility(View.VISIBLE);
                    simulateTap(topImageTwo);
                }
                oneActiveLabel.setVisibility(View.INVISIBLE);
                twoActiveLabel.setVisibility(View.VISIBLE);
                threeActiveLabel.setVisibility(View.INVISIBLE);
                fourActiveLabel.setVisibility(View.INVISIBLE);
                fiveActiveLabel.setVisibility(View.INVISIBLE);
                sixActiveLabel.setVisibility(View.INVISIBLE);
            }
        });

        // Same toggle, selection and label handling for slot three.
        previewThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(threeBgLayout.getVisibility() == View.VISIBLE){
                    threeBgLayout.setVisibility(View.INVISIBLE);
                }else {
                    threeBgLayout.setVisibility(View.VISIBLE);
                    simulateTap(topImageThree);
                }
                oneActiveLabel.setVisibility(View.INVISIBLE);
                twoActiveLabel.setVisibility(View.INVISIBLE);
                threeActiveLabel.setVisibility(View.VISIBLE);
                fourActiveLabel.setVisibility(View.INVISIBLE);
                fiveActiveLabel.setVisibility(View.INVISIBLE);
                sixActiveLabel.setVisibility(View.INVISIBLE);
            }
        });

        // Same toggle, selection and label handling for slot four.
        previewFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fourBgLayout.getVisibility() == View.VISIBLE){
                    fourBgLayout.setVisibility(View.INVISIBLE);
                }else {
                    fourBgLayout.setVisibility(View.VISIBLE);
                    simulateTap(topImageFour);
                }
                oneActiveLabel.setVisibility(View.INVISIBLE);
                twoActiveLabel.setVisibility(View.INVISIBLE);
                threeActiveLabel.setVisibility(View.INVISIBLE);
                fourActiveLabel.setVisibility(View.VISIBLE);
                fiveActiveLabel.setVisibility(View.INVISIBLE);
                sixActiveLabel.setVisibility(View.INVISIBLE);
            }
        });

        // Same toggle, selection and label handling for slot five.
        previewFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fiveBgLayout.getVisibility() == View.VISIBLE){
                    fiveBgLayout.setVisibility(View.INVISIBLE);
                }else {
                    fiveBgLayout.setVisibility(View.VISIBLE);
                    simulateTap(topImageFive);
                }
                oneActiveLabel.setVisibility(View.INVISIBLE);
                twoActiveLabel.setVisibility(View.INVISIBLE);
                threeActiveLabel.setVisibility(View.INVISIBLE);
                fourActiveLabel.setVisibility(View.INVISIBLE);
                fiveActiveLabel.setVisibility(View.VISIBLE);
                sixActiveLabel.setVisibility(View.INVISIBLE);
            }
        });

        // Same toggle, selection and label handling for slot six.
        previewSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sixBgLayout.getVisibility() == View.VISIBLE){
                    sixBgLayout.setVisibility(View.INVISIBLE);
                }else {
                    sixBgLayout.setVisibility(View.VISIBLE);
                    simulateTap(topImageSix);
                }
                oneActiveLabel.setVisibility(View.INVISIBLE);
                twoActiveLabel.setVisibility(View.INVISIBLE);
                threeActiveLabel.setVisibility(View.INVISIBLE);
                fourActiveLabel.setVisibility(View.INVISIBLE);
                fiveActiveLabel.setVisibility(View.INVISIBLE);
                sixActiveLabel.setVisibility(View.VISIBLE);
            }
        });


        return v;
    }

    // sends a synthetic ACTION_UP so the view's touch listener selects it
    static public void simulateTap(View v)
    {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The result
        // is a single ACTION_UP at (0.1, 0.1) inside the view, so handleImageTouch only ends any
        // drag and resets touchMode after the listener has made the selection.
        v.dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis()+100, MotionEvent.ACTION_UP, 0.1f, 0.1f, 0 ) );
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Picasso decodes the landscape drawable resized to 960 by 540 and puts it into
            // backgroundImage. saveLayers later reads the size of that bitmap to fit the
            // background to the layout width.
            RequestCreator backgroundRequest = Picasso.get().load(R.drawable.landscapebg);
            backgroundRequest.resize(960, 540);
            backgroundRequest.into(backgroundImage, null);

            if(AppState.bannerOne != null){

                // A non-null result replaces the banner itself in AppState. Later resumes then
                // find a bitmap that already fits, scaleBitmapToFit returns null, and the banner
                // stays unchanged.
                Bitmap scaledBitmap = scaleBitmapToFit(AppState.bannerOne);
                if(scaledBitmap != null){
                    AppState.bannerOne = scaledBitmap;
                }

                topImageOne.setImageBitmap(AppState.bannerOne);

                // A width of 0 marks a placement made by onCreateView with no size yet, and it
                // takes the fitted bitmap's size, which is the screen size at scale 1.0.
                // Placements that already have a size keep it.
                if(AppState.templates != null && AppState.templates.size() > 0){
                    if(AppState.templates.get(0).width==0){
                        AppState.templates.get(0).width = AppState.bannerOne.getWidth();
                        AppState.templates.get(0).height = AppState.bannerOne.getHeight();

                    }
                }
            }

            if(AppState.bannerTwo != null){

                Bitmap scaledBitmap = scaleBitmapToFit(AppState.bannerTwo);
                if( scaledBitmap != null){
                    AppState.bannerTwo  = scaledBitmap;
                }
                topImageTwo.setImageBitmap(AppState.bannerTwo);

                if(AppState.templates != null && AppState.templates.size() > 0){
                    // Index 1 is slot two's placement under the slot-order rule set in
                    // onCreateView. The same holds for indexes 2 to 5 below.
                    if(AppState.templates.get(1).width==0){
                        AppState.templates.get(1).width = AppState.bannerTwo.getWidth();
                        AppState.templates.get(1).height = AppState.bannerTwo.getHeight();

                    }
                }
            }

            if(AppState.bannerThree != null){

                Bitmap scaledBitmap = scaleBitmapToFit(AppState.bannerThree);
                if( scaledBitmap != null){
                    AppState.bannerThree  = scaledBitmap;
                }
                topImageThree.setImageBitmap(AppState.bannerThree);

                if(AppState.templates != null && AppState.templates.size() > 0){
                    if(AppState.templates.get(2).width==0){
                        AppState.templates.get(2).width = AppState.bannerThree.getWidth();
                        AppState.templates.get(2).height = AppState.bannerThree.getHeight();

                    }
                }
            }

            if(AppState.bannerFour != null){


                Bitmap scaledBitmap = scaleBitmapToFit(AppState.bannerFour);
                if( scaledBitmap != null){
                    AppState.bannerFour  = scaledBitmap;
                }
                topImageFour.setImageBitmap(AppState.bannerFour);

                if(AppState.templates != null && AppState.templates.size() > 0){
                    if(AppState.templates.get(3).width==0){
                        AppState.templates.get(3).width = AppState.bannerFour.getWidth();
                        AppState.templates.get(3).height = AppState.bannerFour.getHeight();

                    }
                }
            }

            if(AppState.bannerFive != null){

                Bitmap scaledBitmap = scaleBitmapToFit(AppState.bannerFive);
                if( scaledBitmap != null){
                    AppState.bannerFive  = scaledBitmap;
                }
                topImageFive.setImageBitmap(AppState.bannerFive);

                if(AppState.templates != null && AppState.templates.size() > 0){
                    if(AppState.templates.get(4).width==0){
                        AppState.templates.get(4).width = AppState.bannerFive.getWidth();
                        AppState.templates.get(4).height = AppState.bannerFive.getHeight();

                    }
                }
            }

            if(AppState.bannerSix != null){


                Bitmap  scaledBitmap = scaleBitmapToFit(AppState.bannerSix);
                if( scaledBitmap != null){
                    AppState.bannerSix  = scaledBitmap;
                }
                topImageSix.setImageBitmap(AppState.bannerSix);

                if(AppState.templates != null && AppState.templates.size() > 0){
                    if(AppState.templates.get(5).width==0){
                        AppState.templates.get(5).width = AppState.bannerSix.getWidth();
                        AppState.templates.get(5).height = AppState.bannerSix.getHeight();

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Moves the touched image with the finger and, on every move, recomputes the shared size and
     * corner of the selected slot from scaleFactor. The caller's listener has already made this
     * view's slot the selected one.
     */
    public void handleImageTouch(View view, MotionEvent event){

        int action = event.getAction();
        // ACTION_MASK strips the pointer index bits, so multi-touch events compare equal to the
        // plain action constants.
        int actionCode = action & MotionEvent.ACTION_MASK;
        float x, y;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // Example: a view at x 200 touched at raw x 500 gives an offset of −300. A later
                // raw x of 560 then puts the view at 260, 60 pixels to the right, following the
                // finger.
                dragOffsetX = view.getX() - event.getRawX();
                dragOffsetY = view.getY() - event.getRawY();

                startTouchPoint.set(event.getX(), event.getY());
                dragEnded = false;

                touchMode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                // After ACTION_UP or ACTION_OUTSIDE no movement is applied, and the break also
                // skips the size and corner update below.
                if (dragEnded) break;
                if (touchMode == 1) {
                    // A zero-duration animation places the view at once. The x and y set here are
                    // the unscaled left and top of the view in its parent.
                    view.animate()
                            .x(event.getRawX() + dragOffsetX)
                            .y(event.getRawY() + dragOffsetY)
                            .setDuration(0)
                            .start();
                }
                if (touchMode == 2 && event.getPointerCount() == 2) {
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);

                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance > 10f) {
                        float scalePercent = distance / pinchStartDistance;
                        float scaleX = view.getScaleX() * scalePercent;
                        view.setScaleX(scaleX);
                        view.setScaleY(scaleX);
                    }
                }

                // Recomputed here from baseWidth and scaleFactor, so the size stored with the next
                // placement matches the current seekbar scale of this slot.
                currentWidth = baseWidth * scaleFactor;
                currentHeight = baseHeight * scaleFactor;

                // view scaling is around the center, so shift to the scaled image's top-left corner
                if(scaleFactor > 1.0f){
                    // Example: a 400 pixel wide view at x 100, scaled 1.5 about its center, is
                    // drawn 600 wide, so its left edge is 100 − 400 × 0.5 / 2 = 0. At scale 0.5
                    // the branch below gives 100 + 400 × 0.5 / 2 = 200.
                    offsetX = view.getX() - (baseWidth * (scaleFactor - 1.0f))/2;
                    offsetY = view.getY() - (baseHeight * (scaleFactor - 1.0f))/2;

                }else if(scaleFactor < 1.0f){
                    offsetX = view.getX()+ ((baseWidth * (1.0f - scaleFactor))/2);
                    offsetY = view.getY()+ ((baseHeight * (1.0f - scaleFactor))/2);
                }else{
                    offsetX = view.getX();
                    offsetY = view.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                dragEnded = true;
                x = 0;
                y = 0;
                if (touchMode == 1) {
                    x = event.getX();
                    y = event.getY();
                }
                touchMode = 0;
                break;

            // touch went outside the view
            case MotionEvent.ACTION_OUTSIDE:
                dragEnded = true;
                touchMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers sets touchMode to 0. Further moves then stop
                // dragging and only refresh the size and corner, while dragEnded is left as it
                // was.
                touchMode = 0;
                break;
        }
    }



    /**
     * Short toast through the static activity context. saveLayers shows it when any placement lies
     * outside the fitted background.
     */
    public static void showMoveWarning(){
        Toast.makeText(_context, "Please move image inside background frame!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called statically. It stores the selected slot's latest values, checks and clamps the times,
     * and checks that every image lies inside the background as fitted to the layout width. It
     * then converts sizes and corners to video pixels and writes each photo, scaled to its final
     * size, as a PNG. It returns false on a time error, an out-of-bounds position, a file error or
     * any exception, and true once all files are written.
     */
    public static Boolean saveLayers(){
        // The times come from the selected slot's static fields rather than from its placement, so
        // times typed since the slot was last selected are included.
        if(selectedSlot == 1){
            currentStartTime = startOne;
            currentEndTime = endOne;
        }else  if(selectedSlot == 2){
            currentStartTime = startTwo;
            currentEndTime = endTwo;
        }else  if(selectedSlot == 3){
            currentStartTime = startThree;
            currentEndTime = endThree;
        }else  if(selectedSlot == 4){
            currentStartTime = startFour;
            currentEndTime = endFour;
        }else  if(selectedSlot == 5){
            currentStartTime = startFive;
            currentEndTime = endFive;
        }else  if(selectedSlot == 6){
            currentStartTime = startSix;
            currentEndTime = endSix;
        }

            // The selected slot's placement is rebuilt from the shared current fields, which hold
            // the values of the last slot touched. A width of 0 means no size was recorded, so the
            // size that onResume() stored from the bitmap is kept.
            PhotoPlacement layer = new PhotoPlacement(currentStartTime, currentEndTime, currentWidth, currentHeight, currentProgress, offsetX, offsetY);

            // Only the selected slot's placement is replaced here; the others keep what was stored
            // when another slot was last selected after them.
            if(selectedSlot == 1) {
                if(layer.width == 0){
                    layer.width = AppState.templates.get(0).width;
                    layer.height  = AppState.templates.get(0).height;
                }
                AppState.templates.set(0, layer);
            }else if(selectedSlot == 2) {
                if(layer.width == 0){
                    layer.width = AppState.templates.get(1).width;
                    layer.height  = AppState.templates.get(1).height;
                }
                AppState.templates.set(1, layer);
            }else if(selectedSlot == 3){
                if(layer.width == 0){
                    layer.width = AppState.templates.get(2).width;
                    layer.height  = AppState.templates.get(2).height;
                }
                AppState.templates.set(2, layer);
            }else if(selectedSlot == 4){
                if(layer.width == 0){
                    layer.width = AppState.templates.get(3).width;
                    layer.height  = AppState.templates.get(3).height;
                }
                AppState.templates.set(3, layer);
            }else if(selectedSlot == 5){
                if(layer.width == 0){
                    layer.width = AppState.templates.get(4).width;
                    layer.height  = AppState.templates.get(4).height;
                }
                AppState.templates.set(4, layer);
            }else if(selectedSlot == 6){
                if(layer.width == 0){
                    layer.width = AppState.templates.get(5).width;
                    layer.height  = AppState.templates.get(5).height;
                }
                AppState.templates.set(5, layer);
            }

        // a start at or after its end is an error; otherwise clamp times to the clip length (15 or 20)
        for(int i = 0; i < AppState.templates.size();i++){
            // Example: start 0 and end 0 count as an error, and a slot gets end 0 from the static
            // fields when it is stored before any end was typed. The loop breaks at the first bad
            // placement, so later placements are not clamped, and the flag makes the method return
            // false below.
            if(AppState.templates.get(i).startTime >= AppState.templates.get(i).endTime){
                AddDetailsActivity.durationError = true;
                break;
            }
            // With isFifteenSecondDuration the limit is 15, otherwise 20, the same values given to new
            // placements in onCreateView. An end outside 1..limit becomes the limit, and a start
            // outside 0..limit becomes 0. Example: start 3 and end 25 under the limit of 20 are
            // stored as 3 to 20.
            if(AppState.isFifteenSecondDuration){
                if(AppState.templates.get(i).endTime > 15 || AppState.templates.get(i).endTime <= 0) {
                    AppState.templates.get(i).endTime = 15;
                }


                if(AppState.templates.get(i).startTime > 15 || AppState.templates.get(i).startTime < 0) {
                    AppState.templates.get(i).startTime = 0;
                }
            }else{
                if(AppState.templates.get(i).endTime > 20 || AppState.templates.get(i).endTime <= 0) {
                    AppState.templates.get(i).endTime = 20;
                }


                if(AppState.templates.get(i).startTime > 20 || AppState.templates.get(i).startTime < 0) {
                    AppState.templates.get(i).startTime = 0;
                }
            }
        }

        // A true flag, whether set by the check above or already set in the activity, stops the
        // save before any file is written.
        if(AddDetailsActivity.durationError) {

            return false;
        }


        try {
             int width = 0, height = 0;



            // The background's drawing cache is built and stored, then overwritten a few lines
            // later by the cache of videoLayout; only the second cache is used below, for the
            // layout size.
            backgroundImage.setDrawingCacheEnabled(true);
            backgroundImage.buildDrawingCache();
            AppState.overlayBitmap = backgroundImage.getDrawingCache();

            // width and height are the pixel size of the background bitmap, which the Picasso
            // request in onResume sets to 960 by 540. The cast throws if the drawable is not a
            // BitmapDrawable, and the outer catch then returns false.
            Bitmap localBitmap = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
            width = localBitmap.getWidth();
            height = localBitmap.getHeight();


            // viewWidth and viewHeight taken from this cache are the size of the whole layout as
            // drawn on screen.
            videoLayout.setDrawingCacheEnabled(true);
            videoLayout.buildDrawingCache();
            AppState.overlayBitmap = videoLayout.getDrawingCache();

            int viewWidth = AppState.overlayBitmap.getWidth();
            int  viewHeight = AppState.overlayBitmap.getHeight();

            // height of the background when fitted to the layout width, and its vertical margin
            int newHeight = (int) (((double) viewWidth / width) * height);

            // Example: a 1080 by 1200 layout with a 960 by 540 background gives newHeight = 1080 /
            // 960 × 540 = 607 and a margin of (1200 − 607) / 2 = 296. The background band
            // therefore runs from y 296 to 903.
            final int heightOfPoint = (viewHeight-newHeight)/2;

            // With no placements the loop never runs and the flag stays false, so the save returns
            // false without showing the warning.
            Boolean layerPositionOK = false;
            for(int i = 0; i < AppState.templates.size(); i++){
                 PhotoPlacement bean = AppState.templates.get(i);

                // Each image must lie inside the band. With the numbers above, an image 400 wide
                // and 300 high needs 296 ≤ offsetY < 607 − 300 + 296 = 603 and 0 ≤ offsetX < 680,
                // with its size below 607 by 1080. The first image outside the band shows the
                // warning and ends the check.
                if(bean.offsetY-heightOfPoint >= 0  && bean.offsetX >= 0 && bean.height < newHeight && bean.width < viewWidth && bean.offsetY < (newHeight-bean.height+heightOfPoint) && bean.offsetX < (viewWidth-bean.width)){
                    layerPositionOK = true;
                }else{
                    showMoveWarning();
                    layerPositionOK = false;
                    break;
                }
            }

            if(!layerPositionOK) return false;

            // The video is 540 pixels high, and its width keeps the layout-width-to-band-height
            // aspect: 1080 / 607 × 540 = 960.7, truncated to 960.
            AppState.videoHeight = 540;
            AppState.videoWidth = 0;

            AppState.videoWidth  = (int) (((double)viewWidth / newHeight) * AppState.videoHeight);

            // An odd width is raised by one, for example 961 to 962, so the width is always even.
            if(AppState.videoWidth % 2 != 0){
                AppState.videoWidth = (AppState.videoWidth + 1);
            }


            // clear the selection border
            try {
                // Removes the red selection border from the selected image.
                if(selectedSlot == 1){
                    topImageOne.setBackground(null);
                }else if(selectedSlot == 2){
                    topImageTwo.setBackground(null);
                }else if(selectedSlot == 3){
                    topImageThree.setBackground(null);
                }else if(selectedSlot == 4){
                    topImageFour.setBackground(null);
                }else if(selectedSlot == 5){
                    topImageFive.setBackground(null);
                }else if(selectedSlot == 6){
                    topImageSix.setBackground(null);

                }
            }catch (Exception e){
                e.printStackTrace();
            }


            double ratio = 0;
            // Folder on shared external storage, used only below Android 10 (Q). From Q on, the
            // files go to the app's private files directory.
            File dir =  new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");

            // Screen-to-video factor: 540 / newHeight when isLoaded, else videoWidth / viewWidth.
            // With the numbers above both are about 0.89 (540 / 607 and 960 / 1080).
            if(AppState.isLoaded){
                ratio = (double)(AppState.videoHeight) / (double)(newHeight);
            }else{
                ratio = (double)(AppState.videoWidth) / (double)(viewWidth);
            }

            // convert layer sizes and positions from screen pixels to video pixels
            for(int i = 0; i < AppState.templates.size(); i++) {
                PhotoPlacement bean = AppState.templates.get(i);

                // The placements are changed in place, so from here on they hold video pixels
                // rather than screen pixels.
                bean.width = Double.valueOf((double)(bean.width) * ratio).floatValue();
                bean.height = Double.valueOf((double)(bean.height) * ratio).floatValue();



                if(AppState.isLoaded){
                    // When isLoaded, the corner is scaled as it is. Otherwise the band margin
                    // heightOfPoint is first taken off offsetY, so y is measured from the top of
                    // the background.
                    bean.offsetX = Double.valueOf((double)(bean.offsetX - 0) * ratio).floatValue();
                    bean.offsetY = Double.valueOf((double)(bean.offsetY) * ratio).floatValue();

                }else{
                    bean.offsetX = Double.valueOf((double)(bean.offsetX) * ratio).floatValue();
                    // Example: offsetY 400 with margin 296 and ratio 0.889 gives (400 − 296) ×
                    // 0.889, about 92.4.
                    bean.offsetY = Double.valueOf((double)(bean.offsetY - heightOfPoint) * ratio).floatValue();

                }

                AppState.templates.set(i, bean);

            }

            File file = null;
            FileOutputStream fOut;

            // From Android 10 (Q) the PNGs go to the app's files directory, and before that to the
            // folder above; the file names are the same in both places.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                  file = new File(_context.getFilesDir(), "topone.png");
            } else {
                file = new File(dir, "topone.png");
            }

            // An existing file of the same name is deleted before writing. The photo is then
            // scaled to its placement's video-pixel size, with the int cast dropping fractions, so
            // 355.6 becomes 355. Bitmap.createScaledBitmap throws for a width or height below 1,
            // which the outer catch turns into false.
            if (file.exists()) file.delete();
            AppState.maskBitmap = Bitmap.createScaledBitmap(AppState.bannerOne, (int)(AppState.templates.get(0).width), (int)(AppState.templates.get(0).height), true);
            try {
                fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect. A failed open or
                // write makes the save return false.
                AppState.maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }


            // Slots two to six are written only when their banner is present. Each goes to its own
            // file and its own AppState bitmap field, with the same delete, scale and write steps
            // as slot one.
            if(AppState.bannerTwo != null) {

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        file = new File(_context.getFilesDir(), "toptwo.png");
                    } else {
                        file = new File(dir, "toptwo.png");
                    }

                    if (file.exists()) file.delete();
                    AppState.backdropBitmap = Bitmap.createScaledBitmap(AppState.bannerTwo, (int)(AppState.templates.get(1).width), (int)(AppState.templates.get(1).height), true);
                    try {
                        fOut = new FileOutputStream(file);
                        AppState.backdropBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

            }
                if(AppState.bannerThree != null) {
                    AppState.stickerBitmap = Bitmap.createScaledBitmap(AppState.bannerThree, (int)(AppState.templates.get(2).width), (int)(AppState.templates.get(2).height), true);

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        file = new File(_context.getFilesDir(), "topthree.png");
                    } else {
                        file = new File(dir, "topthree.png");
                    }

                    if (file.exists()) file.delete();

                    try {
                        fOut = new FileOutputStream(file);
                        AppState.stickerBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                }
                if(AppState.bannerFour != null) {
                    AppState.iconBitmap = Bitmap.createScaledBitmap(AppState.bannerFour, (int)(AppState.templates.get(3).width), (int)(AppState.templates.get(3).height), true);

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        file = new File(_context.getFilesDir(), "topfour.png");
                    } else {
                        file = new File(dir, "topfour.png");
                    }

                    if (file.exists()) file.delete();

                    try {
                        fOut = new FileOutputStream(file);
                        AppState.iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                if(AppState.bannerFive != null) {
                    AppState.watermarkBitmap = Bitmap.createScaledBitmap(AppState.bannerFive, (int)(AppState.templates.get(4).width), (int)(AppState.templates.get(4).height), true);

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        file = new File(_context.getFilesDir(), "topfive.png");
                    } else {
                        file = new File(dir, "topfive.png");
                    }

                    if (file.exists()) file.delete();

                    try {
                        fOut = new FileOutputStream(file);
                        AppState.watermarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                }
                if(AppState.bannerSix != null) {
                    AppState.coverBitmap = Bitmap.createScaledBitmap(AppState.bannerSix, (int)(AppState.templates.get(5).width), (int)(AppState.templates.get(5).height), true);

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        file = new File(_context.getFilesDir(), "topsix.png");
                    } else {
                        file = new File(dir, "topsix.png");
                    }

                    if (file.exists()) file.delete();

                    try {
                        fOut = new FileOutputStream(file);
                        AppState.coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }



        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Reached only when every photo that was written succeeded and no step before threw.
        return true;
    }


    // shrinks the bitmap to fit a maxImageWidth square; returns null when it already fits
    public final Bitmap scaleBitmapToFit(Bitmap bitmap) {

        // Stays null when the bitmap already fits or when scaling throws, and the caller then
        // keeps the bitmap it has.
        Bitmap theImage = null;
        try {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Both sides start at the limit, and the branches below shrink one of them so the
            // aspect ratio is kept.
            int scaledWidth = maxImageWidth;
            int scaledHeight = maxImageWidth;

            // Wider than the limit, so the width is fitted first. Example with a 980 limit: 2000
            // by 1000 gives fitHeight 490, so the result is 980 by 490.
            if (width > maxImageWidth) {
                int fitHeight = (int)(((double)(scaledWidth) / width) * height);
                if(fitHeight > maxImageWidth){
                    // If the height still exceeds the limit after the width is fitted, the height
                    // is fitted instead. Example: 2000 by 3000 gives fitHeight 1470, then a width
                    // of 980 / 1470 × 980 = 653, so the result is 653 by 980.
                    scaledWidth = (int)(((double)(scaledHeight) / fitHeight) * maxImageWidth);
                }else{
                    scaledHeight = fitHeight;
                }
                theImage = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }else if (height > maxImageWidth) {
                // Only taller than the limit, so the height becomes the limit and the width
                // shrinks by the same factor. Example: 800 by 1500 becomes 522 by 980.
                theImage = Bitmap.createScaledBitmap(bitmap, (int)(((double)(scaledHeight) / height) * width), scaledHeight, true);
            }



        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return theImage;
    }



}
