/*
 * Lists nine per-image durations vertically. When the adapter reports a choice, the fragment
 * highlights that row, copies the matching seconds into MakerActivity and asks the activity to
 * save it.
 */
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;
import com.velvebex.birthdayvideomaker.videomaker.adapter.TimeAdapter;

public class TimeFragment extends BaseFragment implements View.OnClickListener, TimeAdapter.TimeSelectListener {

    private TimeAdapter timeAdapter;

    private MakerActivity act;

    /**
     * Seconds each image stays on screen, looked up by the row index TimeAdapter reports; valid
     * indices run from 0 to 8.
     */
    private Float[] durations = {2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        act = (MakerActivity) activity;
    }

    @Override
    public void initViews() {
        timeAdapter = new TimeAdapter(getContext(), this);
        RecyclerView rv_time = (RecyclerView) findView(R.id.rv_time);
        rv_time.setHasFixedSize(true);
        rv_time.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_time.setAdapter(timeAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Void onTimeSelected(int index) {

        timeAdapter.setSelectedIndex(index);
        // Maps the index to seconds, e.g. index 3 gives 3.5f and index 5 gives 5.0f; the field is
        // set before saveSecondsPerImage, so the save sees the new value.
        act.seconds = durations[index];
        act.saveSecondsPerImage();

        // The callback is declared to return Void, so null is the only value it can return.
        return null;
    }
}
