/*
 * Lets the user pick an MP3, copies it to a fixed local file and measures its length in whole
 * seconds. If the length differs from the 15- or 20-second window set by
 * AppState.isFifteenSecondDuration, it shows start and end fields whose watchers store a valid
 * range in AppState. The pick path runs from onActivityResult through copySelectedAudio, which
 * sets sourcePath, to prepareAudio, which sets AppState.audioPath. The static cropAudio cuts
 * sourcePath into croppedPath and reports through the host's AudioCropListener, so onAttach and a
 * completed copy must come first.
 */
package app.invite.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.state.AppState;

import com.pelratec.weddinginvitationvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioCropFragment extends Fragment {
    /**
     * These four fields are static so the static cropAudio can reach them without an instance.
     * Each holds the value last assigned by any instance of this fragment.
     */
    public static AudioCropListener cropListener;
    public static String croppedPath;
    public static Context appContext;
    public static String sourcePath;
    public Uri audioUri;
    /**
     * Matched in onActivityResult to tell this fragment's audio pick apart from other results.
     */
    public int pickRequestCode = 103;
    public TextView selectedAudioLabel;
    public Button uploadButton;
    public EditText startInput;
    public EditText endInput;
    public MediaPlayer mediaPlayer;
    /**
     * Length of the picked audio in whole seconds, set by prepareAudio's prepared listener. Both
     * watchers compare against it, and it is 0 until that listener runs.
     */
    public int audioDuration;
    public TextView warningText;
    public ImageView correctIcon;
    public LinearLayout editorLayout;
    public TextView cropHelpOne, cropHelpTwo, cropHelpThree;
    public TextView durationLabel;

    @Override
    public void onResume() {
        super.onResume();
        // When durationChanged is set, the stored pick and range are dropped once and the flag is
        // cleared, so the block below finds audioPath null and restores nothing.
        if (AppState.durationChanged) {
            AppState.durationChanged = false;
            AppState.audioPath = null;
            AppState.audioName = null;
            AppState.cropStartSeconds = 0;
            AppState.cropEndSeconds = 0;
        }
        // AppState outlives this fragment's views, so a stored selection is put back on the label,
        // the tick and the range text each time the fragment resumes.
        if (AppState.audioPath != null) {
            selectedAudioLabel.setText(AppState.audioName);
            correctIcon.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("Selected Crop Duration is " + AppState.cropStartSeconds + " Sec To " + AppState.cropEndSeconds + " Sec");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped but the player is not released here. prepareAudio releases it on the
        // next pick.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Builds the output file, starts the cut through c.b.a.d_2.b and reports the outcome to
     * cropListener. The length comes only from the mode flag, so cropEndSeconds is not read here.
     */
    public static void cropAudio() {
        try {
            if (AppState.audioName == null) {
                return;
            }
            File directory;
            File output;
            // Below Android 10 the output goes in a VideoInviteMaker folder on external storage,
            // otherwise in the app's files directory. copySelectedAudio uses the same two places
            // with a different file name, so the output never overwrites its own input.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                directory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                output = new File(directory, "videoinvitecropaudio.mp3");
            } else {
                output = new File(appContext.getFilesDir(), "videoinvitecropaudio.mp3");
            }
            // Any earlier result at this fixed path is removed before croppedPath is pointed at
            // it.
            while (output.exists()) {
                output.delete();
            }
            croppedPath = output.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If no copy has been made, the host is told of failure at once and nothing is started.
        if (sourcePath == null) {
            cropListener.onCropFailed();
            return;
        }
        String[] parameters;
        // The arguments are: start offset (AppState.cropStartSeconds, in seconds), input sourcePath,
        // and length 15 when isFifteenSecondDuration is true, otherwise 20. The streams are copied
        // into croppedPath without re-encoding.
        if (AppState.isFifteenSecondDuration) {
            parameters = new String[]{"-ss", String.valueOf(AppState.cropStartSeconds), "-i", sourcePath, "-t", "15", "-c", "copy", croppedPath};
        } else {
            parameters = new String[]{"-ss", String.valueOf(AppState.cropStartSeconds), "-i", sourcePath, "-t", "20", "-c", "copy", croppedPath};
        }
        try {
            c.b.a.d_2.b(parameters, new c.b.a.c_2() {
                @Override
                public void a(long executionId, int returnCode) {
                    // Return code 0 delivers croppedPath, 255 ends with no callback at all, and
                    // every other code reports failure.
                    if (returnCode == 0) {
                        cropListener.onCropSucceeded(croppedPath);
                    } else if (returnCode != 255) {
                        cropListener.onCropFailed();
                    }
                }
            });
        } catch (Exception e) {
            // If starting the cut throws, the trace is printed and the host gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AudioCropListener, or this cast throws
        // ClassCastException. Its context also gives cropAudio the files directory.
        cropListener = (AudioCropListener) context;
        appContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_add_detail_two, container, false);
        uploadButton = layout.findViewById(R.id.upload);
        selectedAudioLabel = layout.findViewById(R.id.selectedaudio);
        // Opens a chooser limited to audio/mpeg. The chosen item comes back in onActivityResult
        // under pickRequestCode.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickIntent = new Intent();
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("audio/mpeg");
                startActivityForResult(Intent.createChooser(pickIntent, "Select Audio"), pickRequestCode);
            }
        });
        startInput = layout.findViewById(R.id.startvalue);
        endInput = layout.findViewById(R.id.endvalue);
        warningText = layout.findViewById(R.id.warning);
        correctIcon = layout.findViewById(R.id.correct);
        cropHelpOne = layout.findViewById(R.id.crophelpone);
        cropHelpTwo = layout.findViewById(R.id.crophelptwo);
        cropHelpThree = layout.findViewById(R.id.crophelpthree);
        editorLayout = layout.findViewById(R.id.editorlayout);
        durationLabel = layout.findViewById(R.id.duration);
        // The window length is fixed per mode: 15 seconds when isFifteenSecondDuration is true,
        // otherwise 20.
        if (AppState.isFifteenSecondDuration) {
            durationLabel.setText("Duration : 15 sec");
        } else {
            durationLabel.setText("Duration : 20 sec");
        }
        // Runs on every edit of the start field, including the setText calls in prepareAudio.
        startInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tick is hidden on every start edit, because only the end field's watcher
                // confirms a range again.
                correctIcon.setVisibility(View.GONE);
                // An empty start, or one that leaves a full window before the end of the audio,
                // returns with the stored range untouched. With audioDuration 40 in 15-second
                // mode, start 25 passes (25 ≤ 25), while start 26 falls through and clears the
                // range and audioPath.
                if (AppState.isFifteenSecondDuration) {
                    if (s != null && s.length() > 0) {
                        if (Integer.valueOf(s.toString()) <= audioDuration - 15) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    if (s != null && s.length() > 0) {
                        if (Integer.valueOf(s.toString()) <= audioDuration - 20) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                correctIcon.setVisibility(View.GONE);
                AppState.cropStartSeconds = 0;
                AppState.cropEndSeconds = 0;
                AppState.audioPath = null;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        endInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty end changes nothing.
                    if (s != null && s.length() > 0) {
                        // An end past the audio length is rejected first, whatever the start is.
                        if (Integer.valueOf(s.toString()) > audioDuration) {
                            Toast.makeText(getActivity(), "End value is greater than audio duration!", Toast.LENGTH_SHORT).show();
                            correctIcon.setVisibility(View.GONE);
                            AppState.cropStartSeconds = 0;
                            AppState.cropEndSeconds = 0;
                            AppState.audioPath = null;
                        } else {
                            // An end of 14 or less can never close a full window from a start of 0
                            // or more, so it is rejected in either mode.
                            if (Integer.valueOf(s.toString()) > 14) {
                                if (AppState.isFifteenSecondDuration) {
                                    // The window must be exact. With start 10, only end 25 is
                                    // accepted in 15-second mode and only end 30 in 20-second
                                    // mode. On a match, start goes to cropStartSeconds and end goes
                                    // to cropEndSeconds.
                                    if ((Integer.valueOf(s.toString()) - Integer.valueOf(startInput.getText().toString())) == 15) {
                                        AppState.cropEndSeconds = Integer.valueOf(s.toString());
                                        AppState.cropStartSeconds = Integer.valueOf(startInput.getText().toString());
                                        correctIcon.setVisibility(View.VISIBLE);
                                        // Returning here skips the audioPath reset below, so a
                                        // match leaves audioPath unchanged.
                                        return;
                                    } else {
                                        Toast.makeText(getActivity(), "Select 15 seconds duration", Toast.LENGTH_SHORT).show();
                                        correctIcon.setVisibility(View.GONE);
                                        AppState.cropStartSeconds = 0;
                                        AppState.cropEndSeconds = 0;
                                    }
                                } else {
                                    if ((Integer.valueOf(s.toString()) - Integer.valueOf(startInput.getText().toString())) == 20) {
                                        AppState.cropEndSeconds = Integer.valueOf(s.toString());
                                        AppState.cropStartSeconds = Integer.valueOf(startInput.getText().toString());
                                        correctIcon.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        Toast.makeText(getActivity(), "Select 20 seconds duration", Toast.LENGTH_SHORT).show();
                                        correctIcon.setVisibility(View.GONE);
                                        AppState.cropStartSeconds = 0;
                                        AppState.cropEndSeconds = 0;
                                    }
                                }
                            } else {
                                if (AppState.isFifteenSecondDuration) {
                                    Toast.makeText(getActivity(), "Select 15 seconds duration!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Select 20 seconds duration!", Toast.LENGTH_SHORT).show();
                                }
                                correctIcon.setVisibility(View.GONE);
                                AppState.cropStartSeconds = 0;
                                AppState.cropEndSeconds = 0;
                            }
                            AppState.audioPath = null;
                        }
                    }
                } catch (Exception ex) {
                    // A start or end that is no number, such as an empty start, clears the range.
                    ex.printStackTrace();
                    correctIcon.setVisibility(View.GONE);
                    AppState.cropStartSeconds = 0;
                    AppState.cropEndSeconds = 0;
                    AppState.audioPath = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Only an OK result for this request that carries a data Uri goes further. A cancelled
        // pick leaves the earlier selection as it was.
        if (requestCode == pickRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultIntent != null) {
                    try {
                        if (resultIntent.getData() != null) {
                            audioUri = resultIntent.getData();
                            // The Uri's last path segment becomes the shown name.
                            // copySelectedAudio returns early while that name is null, so it must
                            // be set first.
                            AppState.audioName = audioUri.getLastPathSegment();
                            selectedAudioLabel.setText(AppState.audioName);
                            // The copy runs before prepareAudio because the prepared listener may
                            // assign sourcePath to AppState.audioPath.
                            copySelectedAudio();
                            editorLayout.setVisibility(View.VISIBLE);
                            prepareAudio();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Prepares a player for audioUri synchronously and relabels the upload button as Edit. Its
     * prepared listener sets audioDuration and then either opens the crop fields or accepts the
     * track as it is.
     */
    public void prepareAudio() {
        try {
            // The player of an earlier pick is released before the new one is made.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getActivity(), audioUri);
            mediaPlayer.prepare();
            uploadButton.setText("Edit");
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Integer division truncates, so 15 900 ms gives 15 and counts as exact in
                    // 15-second mode, while 16 000 ms gives 16 and opens the crop fields.
                    audioDuration = player.getDuration() / 1000;
                    if (AppState.isFifteenSecondDuration) {
                        if (audioDuration != 15) {
                            warningText.setVisibility(View.VISIBLE);
                            warningText.setText("Selected duration : " + audioDuration + " seconds.  \n\nRequired duration : 15 seconds.");
                            startInput.setVisibility(View.VISIBLE);
                            // These setText calls run both watchers. With audioDuration 40, start
                            // 0 passes (0 ≤ 25) and end gives 15 − 0 = 15, so the range becomes 0
                            // to 15 with the tick shown. With audioDuration 10, end 15 is over the
                            // length, so the watcher shows its toast and clears the range.
                            startInput.setText("0");
                            endInput.setText("15");
                            correctIcon.setVisibility(View.VISIBLE);
                            endInput.setVisibility(View.VISIBLE);
                            cropHelpOne.setVisibility(View.VISIBLE);
                            cropHelpTwo.setVisibility(View.VISIBLE);
                            cropHelpThree.setVisibility(View.VISIBLE);
                            AppState.audioPath = null;
                        } else {
                            warningText.setVisibility(View.GONE);
                            startInput.setVisibility(View.GONE);
                            endInput.setVisibility(View.GONE);
                            cropHelpOne.setVisibility(View.GONE);
                            cropHelpTwo.setVisibility(View.GONE);
                            cropHelpThree.setVisibility(View.GONE);
                            correctIcon.setVisibility(View.VISIBLE);
                            // Audio already at the required length needs no crop. The local copy
                            // becomes audioPath, marking the selection as complete.
                            AppState.audioPath = sourcePath;
                        }
                    } else {
                        // Mirrors the 15-second branch with a 20-second window: start 0 and end 20
                        // are filled in, and a track of exactly 20 whole seconds needs no crop.
                        if (audioDuration != 20) {
                            warningText.setVisibility(View.VISIBLE);
                            warningText.setText("Selected duration : " + audioDuration + " seconds.  \n\nRequired duration : 20 seconds.");
                            startInput.setVisibility(View.VISIBLE);
                            startInput.setText("0");
                            endInput.setText("20");
                            correctIcon.setVisibility(View.VISIBLE);
                            endInput.setVisibility(View.VISIBLE);
                            cropHelpOne.setVisibility(View.VISIBLE);
                            cropHelpTwo.setVisibility(View.VISIBLE);
                            cropHelpThree.setVisibility(View.VISIBLE);
                            AppState.audioPath = null;
                        } else {
                            warningText.setVisibility(View.GONE);
                            startInput.setVisibility(View.GONE);
                            endInput.setVisibility(View.GONE);
                            cropHelpOne.setVisibility(View.GONE);
                            cropHelpTwo.setVisibility(View.GONE);
                            cropHelpThree.setVisibility(View.GONE);
                            correctIcon.setVisibility(View.VISIBLE);
                            AppState.audioPath = sourcePath;
                        }
                    }
                }
            });
        } catch (IOException e) {
            // If the source cannot be set or prepared, the error is only printed, and
            // audioDuration and the shown fields keep their earlier values.
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked content Uri through the content resolver into a fixed
     * originalvideoinviteaudio.mp3, so later steps can work on a file path. Each pick replaces the
     * previous copy.
     */
    public void copySelectedAudio() {
        try {
            if (AppState.audioName == null) {
                return;
            }
            File directory;
            File output;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                directory = new File(Environment.getExternalStorageDirectory() + "/VideoInviteMaker");
                output = new File(directory, "originalvideoinviteaudio.mp3");
            } else {
                output = new File(appContext.getFilesDir(), "originalvideoinviteaudio.mp3");
            }
            while (output.exists()) {
                output.delete();
            }
            if (!output.exists()) {
                InputStream inputStream = getActivity().getApplicationContext().getContentResolver().openInputStream(audioUri);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Copies in 1024-byte chunks until read returns 0 or less; read gives -1 at the
                // end of the stream.
                byte[] buffer = new byte[1024];
                int size = -1;
                try {
                    while ((size = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, size);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed here, even after a failed read.
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // From this point sourcePath names the local copy, which cropAudio uses as its
                // input.
                sourcePath = output.getAbsolutePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity. onCropSucceeded receives croppedPath when the cut returns
     * 0, and onCropFailed is called for a missing source or any return code other than 0 and 255.
     */
    public interface AudioCropListener {
        void onCropSucceeded(String cropPath);

        void onCropFailed();
    }
}
