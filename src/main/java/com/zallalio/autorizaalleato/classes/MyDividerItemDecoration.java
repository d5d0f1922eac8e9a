/*
 * Wraps the default divider drawable from DividerItemDecoration in an InsetDrawable. The margin is
 * converted from dp to pixels and inset at both ends of each line.
 */
package com.zallalio.autorizaalleato.classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between rows, inset at both ends by the margin, in dp.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        super(context, orientation);
        // dp to pixels, rounded. For example, margin 16 at density 2.0 gives 32 px, and at 1.5 it
        // gives 24 px.
        int inset = Math.round(margin * context.getResources().getDisplayMetrics().density);
        Drawable divider = getDrawable();
        if (divider != null) {
            // A vertical list draws horizontal lines, so it is inset left and right. A horizontal
            // list draws vertical lines, so it is inset top and bottom.
            setDrawable(orientation == VERTICAL ? new InsetDrawable(divider, inset, 0, inset, 0) : new InsetDrawable(divider, 0, inset, 0, inset));
        }
    }
}
