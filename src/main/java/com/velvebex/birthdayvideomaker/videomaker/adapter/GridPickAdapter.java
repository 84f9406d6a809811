/*
 * Binds MyApplication's selected list directly, so pictures added elsewhere appear once the
 * adapter is notified. A press on tv_remove first reads the picture. It then removes the picture
 * through removeSelectedImage, which also lowers its selection count, and redraws the whole grid.
 * Finally it tells the click listener which picture was removed.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;
import com.velvebex.birthdayvideomaker.videomaker.data.ImageData;

/**
 * The selected pictures in the order picked. The remove mark of one takes it out of the selection.
 */
public class GridPickAdapter extends RecyclerView.Adapter<GridPickAdapter.Holder> {
    private Context context;
    private MyApplication application = MyApplication.getInstance();
    private ItemClickListener<Object> clickListener;
    public boolean isExpanded = false;

    public GridPickAdapter(Context context, boolean showRemove, boolean isFromShare) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_pick, viewGroup, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(context).load(application.getSelectedImages().get(position).imagePath).into(holder.ivImage);
    }

    public int getItemCount() {
        return application.getSelectedImages().size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView ivImage;

        public Holder(View view) {
            super(view);
            this.ivImage = view.findViewById(R.id.iv_image);
            view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Read before the removal, because afterwards this position refers to the next
                    // picture.
                    ImageData imageData = application.getSelectedImages().get(getAdapterPosition());
                    // Also lowers the picture's imageCount, so the album grid shows one fewer for
                    // it.
                    application.removeSelectedImage(getAdapterPosition());
                    // The whole grid is redrawn because every later position shifts down by one.
                    notifyDataSetChanged();
                    clickListener.onItemClick(view, imageData);
                }
            });
        }
    }
}
