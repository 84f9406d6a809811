/*
 * Fills a four-column grid from the fragment's arguments and sends each tap to a host activity.
 * initViews reads "Module" to choose between this class's frames() and the shared Helper.Sticker
 * list, and sizes every cell from "deviceWidth". A tap goes to loadFrame or loadSticker, which
 * subclasses override to supply their own frames and reach their own host activity.
 */
package com.velvebex.birthdayvideomaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * The "Free" page of the card editor: a four-column grid of the bundled cards (Module "Frame") or
 * stickers (Module "Sticker"). Tapping a cell hands its drawable, and a frame's index, to the host.
 * The cake and photo frame editors' pages differ only in their frames and their host.
 */
public class Fragment_OfflineBirthdayCard extends BaseFragment {

    private final int[] cards = {R.drawable.card0, R.drawable.card1, R.drawable.card2, R.drawable.card3,
            R.drawable.card4, R.drawable.card5, R.drawable.card6, R.drawable.card7};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offline_fragment, container, false);
    }

    @Override
    public void initViews() {
        // The arguments must carry "Module". Any value other than "Frame" shows the stickers.
        final boolean frame = getArguments().getString("Module").equals("Frame");
        final int[] items = frame ? frames() : Helper.Sticker;
        // Each cell is a quarter of the device width, less the R.dimen.four margin, using integer
        // division. For example, if four resolves to 8 px, a width of 1080 gives 1080 / 4 - 8 =
        // 262 px.
        final int itemSize = getArguments().getInt("deviceWidth") / 4 - getResources().getDimensionPixelSize(R.dimen.four);
        RecyclerView rv_image = (RecyclerView) findView(R.id.rv_image);
        rv_image.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_image.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
                // Setting both sides here overrides the size from image_item, so every cell is the
                // same square.
                view.getLayoutParams().width = itemSize;
                view.getLayoutParams().height = itemSize;
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                ImageView ivImage = holder.itemView.findViewById(R.id.ivImage);
                Glide.with(Fragment_OfflineBirthdayCard.this).load(items[position]).into(ivImage);
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the cell is tapped, not when it was bound,
                        // because a recycled holder may have been rebound to another item since.
                        int position = holder.getAdapterPosition();
                        if (frame) {
                            // The index passed is the item's place in frames(), so the order of
                            // that array decides which index each picture is reported with.
                            loadFrame(items[position], position);
                        } else {
                            loadSticker(items[position]);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.length;
            }
        });
    }

    /**
     * Subclasses override this to swap in their own drawables. The grid reads it once per
     * initViews.
     */
    protected int[] frames() {
        return cards;
    }

    /**
     * Casts the host to BirthdayPhotoCardActivity, so this class must be shown in that activity.
     * Subclasses override this and loadSticker for their own hosts.
     */
    protected void loadFrame(int path, int position) {
        ((BirthdayPhotoCardActivity) getActivity()).LoadOfflineFrame(path, position);
    }

    protected void loadSticker(int path) {
        ((BirthdayPhotoCardActivity) getActivity()).LoadOfflineSticker(path);
    }
}
