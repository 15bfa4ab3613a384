package com.norralix.leti2018.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image that works as a button and writes its word (its content description) over itself, so
 * the word shows and hides with it where code toggles the image (accept, decline, pending, message).
 */
public class LabeledImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 12 sp, so it follows the user's font scale; a scaledDensity of 2 gives 24
        // px.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // This centres the baseline vertically. For a height of 100, an ascent of -11 and a
            // descent of 3, it gives (100 + 11 - 3) / 2 = 54.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
