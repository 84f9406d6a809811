/*
 * Shows a four-column grid of online frames or stickers, read once from Firebase Realtime Database
 * under "BirthdayFrame/" or "Sticker/" according to the "Module" argument. onCreateView sets the
 * cell size from the device width and starts Load when a network is reported. Otherwise, or when a
 * read fails, a retry panel appears whose tap repeats the check. Each successful read builds a new
 * list, layout manager and adapter. Tapping a frame sends its URL and parsed mask and frame sizes
 * to the host, and tapping a sticker sends only its URL. The host must be
 * BirthdayPhotoFrameActivity for the casts to succeed.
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

public class Fragment_OnlineBirthdayFrame extends Fragment {

    /**
     * A new four-column vertical manager is created on each successful read.
     */
    public GridLayoutManager gridLayoutManager;
    /**
     * Replaced with a new list on each frame Load; the frame adapter reads this same list object.
     */
    public List<FrameInfo> frame_list;
    public List<StickerInfo> sticker_list;
    OnlineStickerAdapter sticker_adapter;
    public RecyclerView rv_image;
    /**
     * Only the exact value "Frame" takes the frame branch in Load; anything else loads stickers.
     */
    public String Module;
    /**
     * Cell side in pixels, used by the view holders and by Glide's decode size.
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

        // The arguments are the only source for Module and itemSize; without them the fields stay
        // null and 0.
        if (getArguments() != null) {
            Module = getArguments().getString("Module");
            // Integer division then a spacing subtraction. For example, deviceWidth 720 with a
            // dimension of 6 px gives 180 - 6 = 174 px.
            itemSize = (getArguments().getInt("deviceWidth") / 4)
                    - getResources().getDimensionPixelSize(R.dimen.four);
        }

        pb_load = view.findViewById(R.id.pb_load);
        no_internet_fragment = view.findViewById(R.id.no_internet_fragment);
        TaptoRetry = view.findViewById(R.id.TaptoRetry);

        // Only the presence of an active network is checked before reading; connection problems
        // during the read surface in onCancelled instead.
        if (isOnline()) {
            Load();
        } else {
            no_internet_fragment.setVisibility(View.VISIBLE);
        }

        // The retry tap repeats the network check; Load resets the panel and spinner when it runs.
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
     * Chooses a database node by Module and sets one listener that fills the list and builds the
     * grid when the snapshot arrives; until then the spinner stays visible.
     */
    public void Load() {
        if (Module.equals("Frame")) {
            frame_list = new ArrayList<>();
            frame_list.clear();

            // The panel is hidden before the spinner is shown, so a retry swaps one for the other.
            no_internet_fragment.setVisibility(View.INVISIBLE);
            pb_load.setVisibility(View.VISIBLE);

            // Each call adds a new single-value listener, which fires once with the node's current
            // contents and is then removed.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("BirthdayFrame/");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A read that ends after the fragment has left its activity has no grid to fill.
                    if (!isAdded()) {
                        return;
                    }
                    // Each child is mapped to a FrameInfo through its public fields; children come
                    // in the order the snapshot yields them.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        FrameInfo frameInfo = postSnapshot.getValue(FrameInfo.class);
                        frame_list.add(frameInfo);
                    }

                    pb_load.setVisibility(View.INVISIBLE);
                    // Four columns, consistent with itemSize being a quarter of the width.
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
                    // Fixed size lets RecyclerView skip resizing itself when its items change.
                    rv_image.setHasFixedSize(true);
                    // Turning off nested scrolling keeps the grid's scroll events from reaching a
                    // scrolling parent.
                    rv_image.setNestedScrollingEnabled(false);
                    rv_image.setLayoutManager(gridLayoutManager);
                    // The cast requires BirthdayPhotoFrameActivity as host; the fragment is still
                    // attached here.
                    frame_adapter = new OnlineFrameAdapter((BirthdayPhotoFrameActivity) requireActivity(), frame_list);
                    // The new adapter replaces any adapter set by an earlier load.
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

            // Sticker mode reads the same "Sticker/" node as the card fragment.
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
                    sticker_adapter = new OnlineStickerAdapter((BirthdayPhotoFrameActivity) requireActivity(), sticker_list);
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
     * Returns true while a network is connected or connecting. getActivity() must be non-null,
     * which holds while the fragment is attached.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    /**
     * Assigned after each successful frame read.
     */
    OnlineFrameAdapter frame_adapter;
    /**
     * Frame adapter for the frame activity. Unlike the card version, a tap also passes the first
     * mask's geometry and the frame size, all parsed from strings.
     */
    public class OnlineFrameAdapter extends RecyclerView.Adapter<OnlineFrameAdapter.ViewHolder> {

        List<FrameInfo> frame_List;
        BirthdayPhotoFrameActivity activity;

        /**
         * Stores the list reference as given, so later changes to that list show up in this
         * adapter once it is notified.
         */
        public OnlineFrameAdapter(BirthdayPhotoFrameActivity act, List<FrameInfo> TempList) {
            this.frame_List = TempList;
            this.activity = act;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            FrameInfo frame_list_item = frame_List.get(position);
            // Placeholder until loaded; override decodes at itemSize square to match the cell.
            Glide.with(getActivity()).load(frame_list_item.getURL()).
                    placeholder(R.drawable.placeholder).override(itemSize, itemSize).into(holder.ivImage);
            // Set again on every bind, using the position captured at bind time.
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is URL, mask X, mask Y, mask height, mask width, frame width,
                    // frame height; height comes before width for the mask, but width comes before
                    // height for the frame. Integer.parseInt throws NumberFormatException if any
                    // of these strings is null or not a plain integer, such as "12.5".
                    activity.LoadOnlineFrame(frame_List.get(position).getURL(),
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
         * The holder forces the item container to an itemSize square, so every cell matches the
         * grid's column width regardless of the item layout.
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
     * Sticker adapter for the frame activity: the same cells and image loading, with a tap passing
     * only the sticker's URL to LoadOnlineSticker.
     */
    public class OnlineStickerAdapter extends RecyclerView.Adapter<OnlineStickerAdapter.ViewHolder> {

        List<StickerInfo> sticker_List;
        BirthdayPhotoFrameActivity activity;

        public OnlineStickerAdapter(BirthdayPhotoFrameActivity act, List<StickerInfo> TempList) {
            this.sticker_List = TempList;
            this.activity = act;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            StickerInfo sticker_list_item = sticker_List.get(position);
            Glide.with(getActivity()).load(sticker_list_item.getURL()).
                    placeholder(R.drawable.placeholder).override(itemSize, itemSize).into(holder.ivImage);
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the URL from the adapter's own list at the position bound to this
                    // holder.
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
                // Same square sizing as the frame holder, so both grids share one cell size.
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
