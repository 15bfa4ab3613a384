/*
 * Supplies the pages of a three-page slide pager, creating a new fragment for each position the
 * FragmentPagerAdapter asks for.
 */
package com.norralix.leti2018.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norralix.leti2018.SlideFragment1;
import com.norralix.leti2018.SlideFragment2;
import com.norralix.leti2018.SlideFragment3;

public class SlidesPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Public and static, so getCount reports whatever value it holds at call time; it must match
     * the positions handled in getItem.
     */
    public static int totalPage = 3;

    public SlidesPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Positions outside 0 to 2 fall through the switch and get this blank Fragment.
        Fragment fragment = new Fragment();

        switch (position) {
            case 0:
                fragment = new SlideFragment1();
                break;
            case 1:
                fragment = new SlideFragment2();
                break;
            case 2:
                fragment = new SlideFragment3();
                break;
        }

        return fragment;

    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
