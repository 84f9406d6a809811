/*
 * Takes a snapshot of the folder names of allAlbums, in their insertion order, when constructed,
 * so initAlbums must already have filled the map. Each row binds the album's name, its picture
 * count, and its first picture loaded with Glide. A tap first stores the row's position as
 * MyApplication's selected position, which ImageFromAlbumAdapter uses to index the albums in the
 * same order. It then passes the folder name to the listener.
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
 * The albums of MyApplication.allAlbums, each with its first picture, name and size. A tap makes
 * the album the selected one (read by ImageFromAlbumAdapter) and tells the listener its name.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private Context context;
    private MyApplication application = MyApplication.getInstance();
    private ArrayList<String> folders;
    private AlbumSelectListener listener;

    public interface AlbumSelectListener {
        void onAlbumSelected(String folderName);
    }

    public AlbumAdapter(Context context) {
        this.context = context;
        // Row i matches the i-th album of allAlbums only while the map is the same one. The
        // snapshot is not refreshed if allAlbums is replaced.
        this.folders = new ArrayList<>(application.allAlbums.keySet());
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album, viewGroup, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        ArrayList<ImageData> images = application.allAlbums.get(folders.get(position));
        holder.tvAlbumName.setText(folders.get(position));
        holder.tvAlbumCount.setText(String.valueOf(images.size()));
        // initAlbums creates an album only when it adds a picture to it, so each album has at
        // least one image. Because the query sorts by date added, descending, the first image is
        // the newest.
        Glide.with(context).load(images.get(0).imagePath).into(holder.ivAlbum);
    }

    public int getItemCount() {
        return folders.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView ivAlbum;
        public TextView tvAlbumName;
        public TextView tvAlbumCount;

        public Holder(View view) {
            super(view);
            this.ivAlbum = view.findViewById(R.id.iv_album);
            this.tvAlbumName = view.findViewById(R.id.tv_album_name);
            this.tvAlbumCount = view.findViewById(R.id.tv_album_count);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is stored before the listener is told, so whatever the listener
                    // opens already sees the new album as selected.
                    application.setSelectedPosition(getAdapterPosition());
                    listener.onAlbumSelected(folders.get(getAdapterPosition()));
                }
            });
        }
    }
}
