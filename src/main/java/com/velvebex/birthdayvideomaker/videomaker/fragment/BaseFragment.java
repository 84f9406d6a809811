/*
 * Remembers the attached activity as the fragment's context and calls the subclass hook initViews
 * once the view exists, so subclasses can look up views with findView.
 */
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private Context attachedContext = null;

    public abstract void initViews();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        attachedContext = activity;
    }

    @Override
    public Context getContext() {

        if (attachedContext != null)
            return attachedContext;

        // Reached only when onAttach recorded no activity; attachedContext is never cleared, so it
        // is still returned after detach.
        return super.getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }

}
