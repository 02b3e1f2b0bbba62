/* Stand-in for the colour picker library's dialog: tap one of a few swatches, OK reports the colour. */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class a_2 {
    /** Gets the picked colour when OK is tapped. */
    public interface a_3 {
        void a(int color);
    }

    private static final int[] SWATCHES = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /** The colour dialog. */
    public final AlertDialog a;
    private int color = SWATCHES[0];

    public a_2(Context context, final a_3 listener) {
        int unit = (int) (40 * context.getResources().getDisplayMetrics().density);
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        LinearLayout row = new LinearLayout(context);
        for (final int swatch : SWATCHES) {
            View view = new View(context);
            view.setBackgroundColor(swatch);
            view.setContentDescription(String.format("#%08X", swatch));
            view.setOnClickListener(v -> {
                color = swatch;
                preview.setBackgroundColor(swatch);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, unit, 1);
            params.setMargins(2, 2, 2, 2);
            row.addView(view, params);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, unit);
        root.addView(row);
        a = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("OK", (dialog, which) -> listener.a(color))
                .setNegativeButton("Cancel", null)
                .create();
    }
}
