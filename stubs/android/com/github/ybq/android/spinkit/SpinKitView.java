package com.github.ybq.android.spinkit;

// Stand-in for the SpinKit loading indicator library (no registry serves it here): a plain
// indeterminate ProgressBar under the library's class name, so layouts and screens that show and
// hide it work unchanged.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Only the platform spinner is drawn; unlike the library, this stub reads no SpinKit style or
 * colour attributes.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
