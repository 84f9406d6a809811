/*
 * Supplies four pager pages, creating a new fragment for each position in the order theme, edit,
 * time, frame; the string array only sets the page count.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvebex.birthdayvideomaker.videomaker.fragment.EditFragment;
import com.velvebex.birthdayvideomaker.videomaker.fragment.FrameFragment;
import com.velvebex.birthdayvideomaker.videomaker.fragment.ThemeFragment;
import com.velvebex.birthdayvideomaker.videomaker.fragment.TimeFragment;

public class ListFragmentAdapter extends FragmentStatePagerAdapter {
    public static final String EDIT = "EDIT";
    public static final String FRAME = "FRAME";
    public static final String THEME = "THEME";
    public static final String TIME = "TIME";
    /**
     * Holds the four page keys in page order; only its length is read, giving getCount a value of
     * 4.
     */
    private String[] ListFragment;

    public ListFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        ListFragment = new String[]{THEME, EDIT, TIME, FRAME};
    }

    /**
     * The pager calls this when a page needs a fragment, so each call builds a fresh instance; the
     * case order matches the array order above.
     */
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ThemeFragment();
            case 1:
                return new EditFragment();
            case 2:
                return new TimeFragment();
            case 3:
                return new FrameFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return ListFragment.length;
    }
}
