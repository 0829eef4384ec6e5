/*
 * Builds a non-cancellable dialog that shows a percentage progress bar and a text line on a
 * transparent window. The bar and text are kept in static fields so other code can update them
 * without holding this fragment. Each new dialog overwrites those fields, so they point at the
 * views of the most recently created one.
 */
package app.progress;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelratec.weddinginvitationvideo.R;

public class ProgressDialogFragment extends DialogFragment {
    public static ProgressBar progressBar;
    public static TextView progressText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate the custom layout
        View dialogView = inflater.inflate(R.layout.download_progress_layout, null);
        progressBar = dialogView.findViewById(R.id.determinateBar);
        progressText =  dialogView.findViewById(R.id.progresstext);
        // With a maximum of 100, progress values are percentages, and the bar starts at 0.
        progressBar.setMax(100);
        // Back presses and outside taps do not dismiss the dialog; it has to be closed from code.
        setCancelable(false);
        // Attach the inflated view to the builder
        builder.setView(dialogView);
        android.app.Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setProgress(0);
        return dialog;
    }
}
