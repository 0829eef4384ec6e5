package i.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the dialog of a colour-picker library: shows the starting colour, and OK tells the
 * listener.
 */
public class g_2 {

    /** The dialog to show. */
    public final AlertDialog a;

    public g_2(Context context, int color, final a_2 listener) {
        View swatch = new View(context);
        swatch.setBackgroundColor(color);
        swatch.setMinimumHeight(Math.round(48 * context.getResources().getDisplayMetrics().density));
        a = new AlertDialog.Builder(context)
                .setView(swatch)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(g_2.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Told when the user confirms. */
    public interface a_2 {
        void a(g_2 dialog);
    }
}
