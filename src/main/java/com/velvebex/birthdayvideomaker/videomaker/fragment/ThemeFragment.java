/*
 * Lists themes in one horizontal row inside the MakerActivity editor. The list is built in
 * initViews once BaseFragment.onViewCreated has the fragment_theme layout ready, and ThemeAdapter
 * receives the activity.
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
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.SpacesItemDecoration;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ThemeAdapter;

public class ThemeFragment extends BaseFragment {

    private ThemeAdapter themeadapter;
    private RecyclerView rv_themes;
    private MyApplication app;
    private MakerActivity act;
    private boolean hasLoaded = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // ThemeAdapter is built with this reference, so the host must be MakerActivity or attach
        // throws ClassCastException.
        this.act = ((MakerActivity) activity);
    }

    @Override
    public void initViews() {
        this.app = MyApplication.getInstance();
        themeadapter = new ThemeAdapter(act);
        rv_themes = (RecyclerView) findView(R.id.rv_themes);
        // Span count 1, orientation 0 (horizontal) and no reversal give a single row that scrolls
        // sideways; the application context is passed, not the activity.
        rv_themes.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), 1, 0, false));
        rv_themes.setItemAnimator(new DefaultItemAnimator());
        // Item gaps use the same spacing dimension as FrameFragment, so both rows are spaced
        // alike.
        rv_themes.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        rv_themes.setAdapter(themeadapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
