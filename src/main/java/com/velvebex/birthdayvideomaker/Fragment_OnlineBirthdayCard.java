/*
 * Shows a four-column grid of online images that are read once from Firebase Realtime Database.
 * The "Module" argument picks the data: card frames under "BirthdayCard/" or stickers under
 * "Sticker/". onCreateView reads the arguments, sizes each cell and calls Load when a network is
 * reported. Otherwise, or when a read fails, a retry panel appears, and tapping it repeats the
 * check and Load. Load fills a new list from the snapshot's children, then installs a new layout
 * manager and adapter. Tapping a cell passes the item's URL to the host, which must be
 * BirthdayPhotoCardActivity for the cast to succeed.
 */
package com.velvebex.birthdayvideomaker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Fragment_OnlineBirthdayCard extends Fragment {

    /**
     * Replaced by a new four-column vertical manager on each successful read.
     */
    public GridLayoutManager gridLayoutManager;
    /**
     * Becomes a fresh list on each frame Load and is given directly to the new adapter, which
     * keeps the same reference rather than a copy.
     */
    public List<FrameInfo> frame_list;
    public List<StickerInfo> sticker_list;
    OnlineStickerAdapter sticker_adapter;
    public RecyclerView rv_image;
    /**
     * Picks the data set in Load: exactly "Frame" selects frames, and any other value selects
     * stickers.
     */
    public String Module;
    /**
     * Side of each square grid cell in pixels. Both adapters' view holders use it, and so does
     * Glide's resize request.
     */
    public int itemSize;

    ProgressBar pb_load;
    LinearLayout no_internet_fragment;
    TextView TaptoRetry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_fragment, container, false);
        rv_image = view.findViewById(R.id.rv_image);

        // Module and itemSize are set only from the arguments bundle; without one they keep their
        // field defaults, null and 0.
        if (getArguments() != null) {
            Module = getArguments().getString("Module");
            // A quarter of the device width, using integer division, minus a spacing dimension.
            // For example, deviceWidth 1080 with a dimension that resolves to 8 px gives 270 - 8 =
            // 262 px per cell.
            itemSize = (getArguments().getInt("deviceWidth") / 4)
                    - getResources().getDimensionPixelSize(R.dimen.four);
        }

        pb_load = view.findViewById(R.id.pb_load);
        no_internet_fragment = view.findViewById(R.id.no_internet_fragment);
        TaptoRetry = view.findViewById(R.id.TaptoRetry);

        // The check only asks whether a network is active or connecting. A read that still fails
        // ends in onCancelled, which shows the same panel.
        if (isOnline()) {
            Load();
        } else {
            no_internet_fragment.setVisibility(View.VISIBLE);
        }

        // Retry runs the same check. Load hides the panel and shows the spinner itself, so a
        // successful retry needs no extra view changes here.
        TaptoRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    Load();
                } else {
                    no_internet_fragment.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Starts one asynchronous read for the chosen module and returns at once. The grid is built
     * later, in the callback, which Firebase delivers on the main thread.
     */
    public void Load() {
        if (Module.equals("Frame")) {
            frame_list = new ArrayList<>();
            frame_list.clear();

            // INVISIBLE hides the panel but keeps its space in the layout.
            no_internet_fragment.setVisibility(View.INVISIBLE);
            pb_load.setVisibility(View.VISIBLE);

            // A single-value listener gets one snapshot of the node and is then removed. Each Load
            // call adds its own listener, so repeated retries each start a separate read.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("BirthdayCard/");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A read that ends after the fragment has left its activity has no grid to fill.
                    if (!isAdded()) {
                        return;
                    }
                    // Each child becomes one FrameInfo through Firebase's class mapping. An empty
                    // node leaves the list empty, and the grid then shows no cells.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        FrameInfo frameInfo = postSnapshot.getValue(FrameInfo.class);
                        frame_list.add(frameInfo);
                    }

                    pb_load.setVisibility(View.INVISIBLE);
                    // The four columns match the width-divided-by-four used to compute itemSize.
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
                    // Fixed size tells RecyclerView that changes to its items do not alter its own
                    // dimensions, so it can skip re-laying out itself.
                    rv_image.setHasFixedSize(true);
                    // With nested scrolling off, the grid does not pass scroll events to a
                    // scrolling parent.
                    rv_image.setNestedScrollingEnabled(false);
                    rv_image.setLayoutManager(gridLayoutManager);
                    // The host must be BirthdayPhotoCardActivity or the cast throws. The fragment
                    // is still attached here.
                    frame_adapter = new OnlineFrameAdapter((BirthdayPhotoCardActivity) requireActivity(), frame_list);
                    // Setting the new adapter replaces the adapter from any earlier load.
                    rv_image.setAdapter(frame_adapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A failed read shows the retry panel in place of the spinner.
                    pb_load.setVisibility(View.INVISIBLE);
                    no_internet_fragment.setVisibility(View.VISIBLE);
                }
            });
        } else{
            sticker_list = new ArrayList<>();
            sticker_list.clear();

            no_internet_fragment.setVisibility(View.INVISIBLE);
            pb_load.setVisibility(View.VISIBLE);

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Sticker/");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A read that ends after the fragment has left its activity has no grid to fill.
                    if (!isAdded()) {
                        return;
                    }
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        StickerInfo stickerInfo = postSnapshot.getValue(StickerInfo.class);
                        sticker_list.add(stickerInfo);
                    }

                    pb_load.setVisibility(View.INVISIBLE);
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
                    rv_image.setHasFixedSize(true);
                    rv_image.setNestedScrollingEnabled(false);
                    rv_image.setLayoutManager(gridLayoutManager);
                    sticker_adapter = new OnlineStickerAdapter((BirthdayPhotoCardActivity) requireActivity(), sticker_list);
                    rv_image.setAdapter(sticker_adapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A failed read shows the retry panel in place of the spinner.
                    pb_load.setVisibility(View.INVISIBLE);
                    no_internet_fragment.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * True when the active network is connected or still connecting. It calls getActivity(), so
     * the fragment must be attached when this runs.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Holds the adapter from the latest successful frame load; sticker loads leave it untouched.
     */
    OnlineFrameAdapter frame_adapter;

    /**
     * Binds frame records to square image cells and sends taps to the card activity. It keeps the
     * list it is given, so any change to that list has to be reported to the adapter.
     */
    public class OnlineFrameAdapter extends RecyclerView.Adapter<OnlineFrameAdapter.ViewHolder> {

        List<FrameInfo> frame_List;
        BirthdayPhotoCardActivity activity;

        public OnlineFrameAdapter(BirthdayPhotoCardActivity act, List<FrameInfo> frames) {
            this.frame_List = frames;
            this.activity = act;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            FrameInfo frame_list_item = frame_List.get(position);
            // Glide shows the placeholder until the image is ready and decodes it at itemSize by
            // itemSize, so the bitmap matches the cell.
            Glide.with(getActivity()).load(frame_list_item.getURL()).
                    placeholder(R.drawable.placeholder).override(itemSize, itemSize).into(holder.ivImage);
            // Each bind sets a new click listener, which captures the position this holder was
            // bound at.
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the URL of the tapped frame to the host through LoadOnlineFrame.
                    activity.LoadOnlineFrame(frame_list.get(position).getURL());
                }
            });
        }

        @Override
        public int getItemCount() {
            return frame_List.size();
        }

        /**
         * Before the image view is looked up, each holder resizes the item's root container to an
         * itemSize square; requestLayout makes the new size take effect.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivImage;

            public ViewHolder(View itemView) {
                super(itemView);
                RelativeLayout rl_top = itemView.findViewById(R.id.rl_top);
                rl_top.getLayoutParams().height = itemSize;
                rl_top.getLayoutParams().width = itemSize;
                rl_top.requestLayout();
                ivImage = itemView.findViewById(R.id.ivImage);
            }
        }
    }

    /**
     * Same grid and image loading as the frame adapter, but over sticker records; a tap calls
     * LoadOnlineSticker with the sticker's URL.
     */
    public class OnlineStickerAdapter extends RecyclerView.Adapter<OnlineStickerAdapter.ViewHolder> {

        List<StickerInfo> sticker_List;
        BirthdayPhotoCardActivity activity;

        public OnlineStickerAdapter(BirthdayPhotoCardActivity act, List<StickerInfo> stickers) {
            this.sticker_List = stickers;
            this.activity = act;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            StickerInfo sticker_list_item = sticker_List.get(position);
            Glide.with(getActivity()).load(sticker_list_item.getURL()).
                    placeholder(R.drawable.placeholder).override(itemSize, itemSize).into(holder.ivImage);
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.LoadOnlineSticker(sticker_List.get(position).getURL());
                }
            });
        }

        @Override
        public int getItemCount() {
            return sticker_List.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivImage;

            public ViewHolder(View itemView) {
                super(itemView);
                RelativeLayout rl_top = itemView.findViewById(R.id.rl_top);
                rl_top.getLayoutParams().height = itemSize;
                rl_top.getLayoutParams().width = itemSize;
                rl_top.requestLayout();
                ivImage = itemView.findViewById(R.id.ivImage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
