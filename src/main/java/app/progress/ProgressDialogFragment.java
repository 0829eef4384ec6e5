package app.progress;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelratec.weddinginvitationvideo.R;

/**
 * Dialog showing determinate download progress; its view is built from download_progress_layout
 * with no title or buttons of its own.
 */
public class ProgressDialogFragment extends b.n.a.c_2 {
    /**
     * Both views are static, so they point at the views of the most recently built dialog and stay
     * null until one is built.
     */
    public static ProgressBar progressBar;
    public static TextView progressText;

    @Override
    public Dialog d0(Bundle savedInstanceState) {
        b.b.k.d_2.a_2 builder = new b.b.k.d_2.a_2(f());
        LayoutInflater inflater = f().getLayoutInflater();

        // Inflate the custom layout
        View dialogView = inflater.inflate(R.layout.download_progress_layout, null);
        progressBar = dialogView.findViewById(R.id.determinateBar);
        progressText =  dialogView.findViewById(R.id.progresstext);
        // With a max of 100, progress values act as percentages: setProgress(40) fills 40% of the
        // bar.
        progressBar.setMax(100);
        a0 = false;

        if (d0 != null) {
            d0.setCancelable(false);
        }
        // Attach the inflated view to the builder
        builder.a.o = dialogView;
        builder.a.n = 0;
        builder.a.p = false;
        android.app.Dialog dialog = builder.a();
        // A transparent window background means only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setProgress(0);
        return dialog;
    }
}
