/*
 * Finds its album on each call by copying the values of allAlbums into a list and taking the entry
 * at MyApplication's selected position. AlbumAdapter sets that position using the same insertion
 * order. Each picture is a shared ImageData object, so the selection and count changes made here
 * are seen by GridPickAdapter and by removeSelectedImage. A picture can be added any number of
 * times, and each tap appends another reference.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;

import java.util.ArrayList;

/**
 * The pictures of the selected album, each with how many times it is selected. A tap adds the
 * picture to the selection once more.
 */
public class ImageFromAlbumAdapter extends RecyclerView.Adapter<ImageFromAlbumAdapter.Holder> {
    private Context context;
    private MyApplication application = MyApplication.getInstance();
    private ItemClickListener<Object> clickListener;

    public ImageFromAlbumAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    private ArrayList<ImageData> getImages() {
        // The map keeps insertion order, so the n-th value is the album in AlbumAdapter's row n.
        // The selected position must be set before this adapter binds.
        return new ArrayList<>(application.allAlbums.values()).get(application.getSelectedPosition());
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_album, viewGroup, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        ImageData imageData = getImages().get(position);
        holder.tvCount.setText(String.valueOf(imageData.imageCount));
        // The badge shows only when the picture is selected at least once: an imageCount of 2
        // shows "2", and 0 hides the badge.
        holder.tvCount.setVisibility(imageData.imageCount > 0 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(imageData.imagePath).into(holder.ivImage);
    }

    public int getItemCount() {
        return getImages().size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvCount;

        public Holder(View view) {
            super(view);
            this.ivImage = view.findViewById(R.id.iv_image);
            this.tvCount = view.findViewById(R.id.tv_count);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ImageData imageData = getImages().get(getAdapterPosition());
                    // Repeat taps append the same ImageData again, so three taps leave it in the
                    // selection three times with imageCount 3.
                    imageData.imageCount++;
                    application.getSelectedImages().add(imageData);
                    // Only this row is redrawn, to update its count.
                    notifyItemChanged(getAdapterPosition());
                    clickListener.onItemClick(view, imageData);
                }
            });
        }
    }
}
