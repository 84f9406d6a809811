/*
 * Shows a four-column grid of online images read once from Firebase Realtime Database: frames from
 * the BirthdayCake node when the "Module" argument is "Frame", stickers from the Sticker node
 * otherwise. onCreateView reads the arguments, checks connectivity, and then either calls Load or
 * shows the no-internet panel; tapping retry repeats that same check. On a successful read, Load
 * fills a fresh list from the child snapshots, then builds the grid and attaches one of the two
 * inner adapters. Both adapters use the fragment's itemSize for the cell size and the image
 * request, and a tap hands the chosen item to the host BirthdayCakeActivity.
 */
package com.velvebex.birthdayvideomaker;

import android.annotation.SuppressLint;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Fragment_OnlineBirthdayCake extends Fragment {
    /**
     * Side length in pixels of each square cell, shared by both adapters for their cell layouts
     * and Glide sizes. It stays 0 if the fragment has no arguments.
     */
    public int itemSize;

    public GridLayoutManager gridLayoutManager;

    public List<StickerInfo> sticker_list;
    public List<FrameInfo> frame_list;
    public RecyclerView rv_image;

    OnlineFrameAdapter frame_adapter;
    OnlineStickerAdapter sticker_adapter;

    /**
     * Chooses the data source in Load: exactly "Frame" selects frames, and any other value selects
     * stickers. It must be set before Load runs, because Load calls equals on it.
     */
    public String Module;
    ProgressBar pb_load;
    LinearLayout no_internet_fragment;
    TextView TaptoRetry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.online_fragment, container, false);

        rv_image = view.findViewById(R.id.rv_image);

        if (getArguments() != null) {
            Module = getArguments().getString("Module");

            // A quarter of the device width minus the "four" dimension, using integer division.
            // For example, a width of 1080 gives 270, and with an 8 px dimension the cell side
            // becomes 262.
            itemSize = getArguments().getInt("deviceWidth") / 4 - getResources().getDimensionPixelSize(R.dimen.four);
        }

        pb_load = view.findViewById(R.id.pb_load);
        no_internet_fragment = view.findViewById(R.id.no_internet_fragment);
        TaptoRetry = view.findViewById(R.id.TaptoRetry);

        // The first load and each retry use the same check, so an offline start shows the panel
        // without issuing a database read.
        if (isOnline()) {
            Load();
        } else {
            no_internet_fragment.setVisibility(View.VISIBLE);
        }

        // Retrying only starts a new Load. The panel is hidden inside Load itself, so it stays
        // visible while the device is still offline.
        TaptoRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isOnline()) {
                    Load();
                } else {
                    no_internet_fragment.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    public void Load() {


        // The branch decides the node that is read, the model class, and the adapter type. The
        // frame and sticker paths otherwise follow the same steps.
        if (Module.equals("Frame")) {


            // A new list on each call keeps a retry from adding items on top of an earlier load's
            // results.
            frame_list = new ArrayList<>();
            frame_list.clear();

            // The panel is hidden and the spinner shown before the asynchronous read, so the user
            // sees progress until a callback runs.
            no_internet_fragment.setVisibility(View.INVISIBLE);
            pb_load.setVisibility(View.VISIBLE);


            // A single-value listener reads the node once and then detaches, so later database
            // changes do not refresh the grid.
            FirebaseDatabase.getInstance().getReference("BirthdayCake/").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A read that ends after the fragment has left its activity has no grid to fill.
                    if (!isAdded()) {
                        return;
                    }
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        // Firebase maps each child's keys onto FrameInfo by name. The list keeps
                        // children in the order the snapshot returns them.
                        FrameInfo frameInfo = postSnapshot.getValue(FrameInfo.class);

                        frame_list.add(frameInfo);

                    }

                    // Reached only on success. onCancelled shows the retry panel instead.
                    pb_load.setVisibility(View.INVISIBLE);

                    // Four columns match the quarter-width division used for itemSize, so each row
                    // fills the screen width.
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4, OrientationHelper.VERTICAL, false);

                    // Fixed size is valid because the list is set once per load, and all its cells
                    // share one size.
                    rv_image.setHasFixedSize(true);
                    rv_image.setNestedScrollingEnabled(false);
                    rv_image.setLayoutManager(gridLayoutManager);

                    // The host must be a BirthdayCakeActivity; the fragment is still attached here.
                    frame_adapter = new OnlineFrameAdapter((BirthdayCakeActivity) requireActivity(), frame_list);
                    rv_image.setAdapter(frame_adapter);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read shows the retry panel in place of the spinner.
                    pb_load.setVisibility(View.INVISIBLE);
                    no_internet_fragment.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // Same flow as the frame branch, but the list, node and adapter are the sticker ones.
            sticker_list = new ArrayList<>();
            sticker_list.clear();

            no_internet_fragment.setVisibility(View.INVISIBLE);
            pb_load.setVisibility(View.VISIBLE);

            // Reads the Sticker node once. As with frames, only a success builds the grid.
            FirebaseDatabase.getInstance().getReference("Sticker/").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A read that ends after the fragment has left its activity has no grid to fill.
                    if (!isAdded()) {
                        return;
                    }
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                        // Each child is mapped onto StickerInfo by key name.
                        StickerInfo stickerInfo = postSnapshot.getValue(StickerInfo.class);

                        sticker_list.add(stickerInfo);

                    }

                    pb_load.setVisibility(View.INVISIBLE);

                    // Four columns again, matching the cell size worked out from a quarter of the
                    // width.
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4, OrientationHelper.VERTICAL, false);

                    rv_image.setHasFixedSize(true);
                    rv_image.setNestedScrollingEnabled(false);
                    rv_image.setLayoutManager(gridLayoutManager);

                    // The cast requires the host to be a BirthdayCakeActivity, which receives the
                    // tapped sticker's URL.
                    sticker_adapter = new OnlineStickerAdapter((BirthdayCakeActivity) requireActivity(), sticker_list);
                    rv_image.setAdapter(sticker_adapter);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read shows the retry panel in place of the spinner.
                    pb_load.setVisibility(View.INVISIBLE);
                    no_internet_fragment.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns true only when an active network exists and reports connected or connecting. It
     * calls getActivity, so the fragment must be attached when this runs.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Binds frame records to square image cells. A tap sends the frame's URL and its numeric
     * layout values to the activity.
     */
    public class OnlineFrameAdapter extends RecyclerView.Adapter<OnlineFrameAdapter.ViewHolder> {


        List<FrameInfo> frame_List;
        BirthdayCakeActivity activity;

        public OnlineFrameAdapter(BirthdayCakeActivity act, List<FrameInfo> TempList) {

            // Keeps the same list object Load filled, so the item count is that list's size at the
            // moment it is asked.
            this.frame_List = TempList;
            activity = act;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The item is fetched once for the Glide load; the click handler looks it up again by
            // the position captured at bind time.
            final FrameInfo frame = frame_List.get(position);


            // Loads the URL at itemSize by itemSize, showing the placeholder drawable until the
            // image arrives.
            Glide.with(getActivity())
                    .load(frame.getURL()).placeholder(R.drawable.placeholder)
                    .override(itemSize, itemSize).into(holder.ivImage);

            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each string field is parsed with Integer.parseInt and passed in this order:
                    // URL, mask X, mask Y, mask height, mask width, frame width, frame height. A
                    // non-numeric or null field throws at tap time.
                    activity.LoadOnlineFrame(
                            frame_List.get(position).getURL(),
                            Integer.parseInt(frame_List.get(position).get1MaskX()),
                            Integer.parseInt(frame_List.get(position).get1MaskY()),
                            Integer.parseInt(frame_List.get(position).get1MaskHight()),
                            Integer.parseInt(frame_List.get(position).get1MaskWidth()),
                            Integer.parseInt(frame_List.get(position).getFramesWidth()),
                            Integer.parseInt(frame_List.get(position).getFramesHight()));
                }
            });


        }

        @Override
        public int getItemCount() {
            return frame_List.size();
        }

        /**
         * Each holder resizes the rl_top container to an itemSize square once, when it is created,
         * and reuses that size on every later bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivImage;

            public ViewHolder(View itemView) {
                super(itemView);

                RelativeLayout rl_top = itemView.findViewById(R.id.rl_top);
                // Setting the layout params by hand overrides the size given in the item layout,
                // and requestLayout makes the new size take effect.
                rl_top.getLayoutParams().height = itemSize;
                rl_top.getLayoutParams().width = itemSize;
                rl_top.requestLayout();

                ivImage = itemView.findViewById(R.id.ivImage);
            }
        }
    }

    /**
     * Same cell handling as the frame adapter, but a tap passes only the sticker's URL.
     */
    public class OnlineStickerAdapter extends RecyclerView.Adapter<OnlineStickerAdapter.ViewHolder> {


        List<StickerInfo> sticker_List;
        BirthdayCakeActivity activity;

        public OnlineStickerAdapter(BirthdayCakeActivity act, List<StickerInfo> TempList) {

            this.sticker_List = TempList;
            activity = act;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Only the URL is needed, both for the thumbnail and for the click.
            final StickerInfo sticker = sticker_List.get(position);

            // Loads the sticker thumbnail at itemSize by itemSize, with the placeholder shown
            // while it loads.
            Glide.with(getActivity())
                    .load(sticker.getURL()).placeholder(R.drawable.placeholder)
                    .override(itemSize, itemSize).into(holder.ivImage);

            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the URL again from the list by the bound position and hands it to the
                    // activity.
                    activity.LoadOnlineSticker(
                            sticker_List.get(position).getURL());
                }
            });


        }

        @Override
        public int getItemCount() {
            return sticker_List.size();
        }

        /**
         * Sizes rl_top the same way as the frame holder, so both grids have identical square
         * cells.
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
     * Only calls the superclass; no reload happens on resume, so the grid keeps whatever the last
     * Load produced.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
