/*
 * Lists frames in a single scrolling row inside the MakerActivity editor, building the list in
 * initViews once BaseFragment.onViewCreated has the inflated layout ready.
 */
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.SpacesItemDecoration;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;
import com.velvebex.birthdayvideomaker.videomaker.adapter.FrameAdapter;

public class FrameFragment extends BaseFragment {
    private FrameAdapter frameAdapter;
    private RecyclerView rvFrame;
    private MakerActivity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Passed to FrameAdapter; hosting this fragment in any other activity fails here with
        // ClassCastException.
        this.act = ((MakerActivity) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frame, container, false);
    }

    @Override
    public void initViews() {
        rvFrame = (RecyclerView) findView(R.id.rvFrame);
        frameAdapter = new FrameAdapter(act);
        // Span count 1, orientation 0 (horizontal) and no reversal give one row that scrolls
        // sideways.
        rvFrame.setLayoutManager(new GridLayoutManager(getContext(), 1, 0, false));
        rvFrame.setItemAnimator(new DefaultItemAnimator());
        // The gap between items comes from the spacing dimension resource, converted to pixels for
        // the current screen density.
        rvFrame.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        rvFrame.setAdapter(frameAdapter);
    }

}
