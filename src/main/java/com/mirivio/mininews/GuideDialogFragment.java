/*
 * Shows the first-run guide as a full-screen, black, top-anchored dialog that holds a vertical
 * pager of two GuideFragment pages. onCreateView inflates the layout and sets up the dialog
 * window. onActivityCreated then sizes the window and attaches the pager adapter. The view field
 * carries the inflated layout from onCreateView to onActivityCreated, so it must be set before the
 * pager is looked up.
 */
package com.mirivio.mininews;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mirivio.mininews.ui.VerticalViewPager;

public class GuideDialogFragment extends DialogFragment {
    private  View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public GuideDialogFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_guide, container);

        // Window features can only be requested before the dialog's content is set, and
        // DialogFragment sets that content after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getDialog().setCancelable(true);
        getDialog().getWindow().setGravity(Gravity.TOP);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the dialog window to fill the screen, so the pager gets the full width and
        // height.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        VerticalViewPager viewPagerGuide = view.findViewById(R.id.vp_guide);
        // The child fragment manager is used because the pages are nested inside this dialog
        // fragment, not added straight to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPagerGuide.setAdapter(adapter);
        viewPagerGuide.setCurrentItem(0);
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(position);
        }


        @Override
        public int getCount() {
            // There are exactly two pages, positions 0 and 1, which match the two layouts that
            // GuideFragment switches between.
            return 2;
        }
    }

}
