/*
 * Shows two edit buttons and forwards their clicks to the hosting MakerActivity: the image button
 * opens the arrange screen and the music button opens the song picker.
 */
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;

public class EditFragment extends BaseFragment implements View.OnClickListener {

    private MakerActivity makerActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editimage_editmusic, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast means only MakerActivity can host this fragment; any other host throws
        // ClassCastException at attach.
        this.makerActivity = (MakerActivity) activity;
    }

    @Override
    public void initViews() {

        // Runs from BaseFragment.onViewCreated, so the inflated layout is already in place for
        // findView.
        findView(R.id.iv_edit_image).setOnClickListener(this);
        findView(R.id.iv_edit_music).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_edit_image:
                makerActivity.openArrangeScreen();
                break;

            case R.id.iv_edit_music:
                makerActivity.openSongPicker();
                break;

        }
    }

}
