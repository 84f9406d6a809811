/*
 * Shows the images of one album folder as a four-column grid inside PickerActivity, with a toolbar
 * titled by the folder name and a back arrow that pops the fragment. It reuses the picker's
 * adapter instead of creating one, and on each item click it sends a broadcast and then notifies
 * the host through AlbumSelectionListener. The host must be a PickerActivity that also implements
 * AlbumSelectionListener.
 */
package com.velvebex.birthdayvideomaker.videomaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.activity.PickerActivity;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ImageFromAlbumAdapter;
import com.velvebex.birthdayvideomaker.videomaker.adapter.ItemClickListener;
import com.velvebex.birthdayvideomaker.videomaker.custom.WrapContentGridLayoutManager;

public class ImageByAlbumAdpater extends Fragment {
    private ImageFromAlbumAdapter albumAdapter;
    private RecyclerView recyclerView;
    public AlbumSelectionListener listener;

    /**
     * Create through this factory so the arguments carry the FOLDER_NAME string that setupToolbar
     * reads; a fragment built without arguments gets null from getArguments there.
     */
    public static ImageByAlbumAdpater newInstance(Bundle args){
        ImageByAlbumAdpater fragment = new ImageByAlbumAdpater();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement AlbumSelectionListener, or attach throws
        // ClassCastException.
        listener = (AlbumSelectionListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_by_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both setup steps call getView, which works here because onCreateView has already
        // returned the layout.
        setupRecyclerView();
        setupToolbar();
    }

    private void setupToolbar() {
        String folderName = getArguments().getString("FOLDER_NAME");
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(folderName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Pops the top back-stack entry and returns to the screen shown before this album.
                getFragmentManager().popBackStack();
            }
        });
    }

    private void setupRecyclerView(){
        // The picker's own adapter, so that the picker refreshes the grid shown here.
        albumAdapter=((PickerActivity) getActivity()).albumImagesAdapter;
        recyclerView = getView().findViewById(R.id.rvImageAlbum);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                // The broadcast is sent first and the host is told directly after; the clicked
                // item's data is passed to neither.
                getActivity().sendBroadcast(new Intent("action_update_image_selected"));
                listener.onImageSelected();
            }
        });
    }

    public interface AlbumSelectionListener{
        void onImageSelected();
    }
}
