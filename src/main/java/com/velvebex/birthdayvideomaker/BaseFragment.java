package com.velvebex.birthdayvideomaker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragment to implement common interface
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Activity recorded in onAttach, preferred by getContext over the host activity.
     */
    private Context attachedContext = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedContext = activity;
    }

    @Override
    public Context getContext() {
        // Falls back only when onAttach has not stored an activity yet.
        return attachedContext != null ? attachedContext : super.getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so subclasses can use findView inside initViews.
        initViews();
    }

    public View findView(int viewId) {
        // Only valid between view creation and destruction, since getView() is null outside that
        // window.
        return getView().findViewById(viewId);
    }

    public abstract void initViews();
}
