/*
 * Shows one image file full screen, lets the user drag it and pinch-scale it, and offers a delete
 * prompt. onCreate reads the file path from the intent, turns it into a content URI through the
 * app's FileProvider, loads it with Picasso, then attaches the touch and delete listeners. Touch
 * events pass from ImageTouchListener to handleTouch, which keeps its gesture state in the
 * activity's public fields: the mode, the finger offset and the last finger spread. The delete
 * button opens a dialog whose two buttons hand off to listener classes that are given the activity
 * and the dialog.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import app.dialogs.FullScreenDeleteListener;
import app.dialogs.FullScreenDismissListener;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;

public class FullScreenActivity extends AppCompatActivity {
    public float[] lastEvent = null;
    /**
     * Set on ACTION_UP or ACTION_OUTSIDE and cleared on ACTION_DOWN; while it is set, move events
     * are ignored.
     */
    public boolean touchReleased;
    /**
     * Gesture state for handleTouch: 0 idle, 1 one-finger drag, 2 two-finger pinch.
     */
    public int mode = 0;
    /**
     * Finger spread in pixels at the start of a pinch or at the last scaling step; each new spread
     * is divided by it.
     */
    public float oldDistance = 1.0f;
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Offset from the finger's raw screen position to the view's position, taken at ACTION_DOWN so
     * the view keeps that offset while it is dragged.
     */
    public float dX;
    public float dY;
    public ImageView imageView;
    public File imageFile;

    class DeleteClickListener implements View.OnClickListener {
        DeleteClickListener() {
        }

        @Override
        public void onClick(View view) {
            FullScreenActivity.showDeleteDialog(FullScreenActivity.this);
        }
    }

    class ImageTouchListener implements View.OnTouchListener {
        ImageTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Raises the view above its siblings; returning true consumes the event so the rest of
            // the gesture keeps arriving here.
            view.bringToFront();
            FullScreenActivity.handleTouch(FullScreenActivity.this, view, motionEvent);
            return true;
        }
    }

    // Drags the view with one finger and scales it with a two-finger pinch.
    public static void handleTouch(FullScreenActivity activity, View view, MotionEvent motionEvent) {
        // Masking drops the pointer index bits, so a second finger's down and up arrive as
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (!activity.touchReleased) {
                        if (activity.mode == 1) {
                            // Raw screen coordinates are used because the view's own coordinates
                            // shift as it moves; duration 0 makes the move immediate.
                            view.animate().x(motionEvent.getRawX() + activity.dX).y(motionEvent.getRawY() + activity.dY).setDuration(0).start();
                        }
                        if (activity.mode == 2 && motionEvent.getPointerCount() == 2) {
                            float newDistance = activity.spacing(motionEvent);
                            // Spreads of 10 pixels or less are skipped, which keeps every later
                            // divisor above 10. Example: oldDistance 100, new spread 120 and
                            // current scale 1.0 give scale 1.2.
                            if (newDistance > 10.0f) {
                                float scale = (newDistance / activity.oldDistance) * view.getScaleX();
                                view.setScaleX(scale);
                                view.setScaleY(scale);
                                // The next move scales from this spread, so the scale follows the
                                // fingers instead of compounding.
                                activity.oldDistance = newDistance;
                            }
                        }
                    }
                    return;
                }
                if (action != MotionEvent.ACTION_OUTSIDE) {
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        activity.oldDistance = activity.spacing(motionEvent);
                        // Pinch mode starts only if the two fingers are more than 10 pixels apart;
                        // otherwise mode keeps its value.
                        if (activity.oldDistance > 10.0f) {
                            activity.midPoint.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                            activity.mode = 2;
                        }
                        activity.lastEvent = new float[4];
                        activity.lastEvent[0] = motionEvent.getX(0);
                        activity.lastEvent[1] = motionEvent.getX(1);
                        activity.lastEvent[2] = motionEvent.getY(0);
                        activity.lastEvent[3] = motionEvent.getY(1);
                        return;
                    }
                    // Any other action, such as ACTION_CANCEL, leaves the state as it is.
                    if (action != MotionEvent.ACTION_POINTER_UP) {
                        return;
                    }
                } else {
                    activity.touchReleased = true;
                    activity.mode = 0;
                    activity.lastEvent = null;
                }
            } else {
                if (activity.mode == 1) {
                    Math.abs(motionEvent.getX() - activity.startPoint.x);
                    Math.abs(motionEvent.getY() - activity.startPoint.y);
                }
                activity.touchReleased = true;
                activity.mode = 0;
                activity.lastEvent = null;
            }
            // Reached on ACTION_UP, ACTION_OUTSIDE and ACTION_POINTER_UP. After a second finger
            // lifts, mode is 0 but touchReleased stays false, so the remaining finger neither
            // drags nor scales until a new ACTION_DOWN.
            activity.mode = 0;
        } else {
            activity.dX = view.getX() - motionEvent.getRawX();
            activity.dY = view.getY() - motionEvent.getRawY();
            activity.startPoint.set(motionEvent.getX(), motionEvent.getY());
            activity.touchReleased = false;
            activity.mode = 1;
        }
        activity.lastEvent = null;
    }

    /**
     * Needs at least two pointers in the event. The distance is cut to a whole number of pixels:
     * fingers at (0,0) and (30,40) give 50, and a distance of 50.9 also gives 50.
     */
    public final float spacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (int) Math.sqrt((x * x) + (y * y));
    }

    public static void showDeleteDialog(FullScreenActivity activity) {
        // The dialog cannot be closed with back or an outside touch, so the user must answer Yes
        // or No.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage("Delete Image?");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new FullScreenDeleteListener(activity, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new FullScreenDismissListener(activity, dialog));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_screen);
        // If any setup step throws, the error is only printed and the steps after it are skipped;
        // the touch listener is attached last, so it would be left off.
        try {
            this.imageView = (ImageView) findViewById(R.id.imgview);
            String path = getIntent().getStringExtra("path");
            this.imageFile = new File(path);
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared for the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.imageFile);
            findViewById(R.id.delete).setOnClickListener(new DeleteClickListener());
            Picasso.get().load(uri).into(this.imageView, null);
            this.imageView.setOnTouchListener(new ImageTouchListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
