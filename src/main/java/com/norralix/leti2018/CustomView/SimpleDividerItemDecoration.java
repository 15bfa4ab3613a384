/*
 * Draws a drawable line under every attached child of a RecyclerView. The line spans the list's
 * width inside its left and right padding. It is painted over the items after they draw, and this
 * class reserves no space for it.
 */
package com.norralix.leti2018.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norralix.leti2018.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        // Loaded once; its intrinsic height sets how thick each divider is.
        mDivider = context.getResources().getDrawable(R.drawable.recycler_events_separator);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so every visible row, the last one included, gets a
        // divider.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Begins below the child's bottom margin, so the line sits under any gap between rows.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
