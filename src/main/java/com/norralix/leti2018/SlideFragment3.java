package com.norralix.leti2018;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slide 3 of the first start (SlidesPagerAdapter): a title and a placeholder image.
 */
public class SlideFragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the page's view itself.
        return inflater.inflate(R.layout.fragment_slide3, container, false);
    }
}
