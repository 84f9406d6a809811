/*
 * Binds each row from a fixed array of drawable IDs, where -1 at index 0 is the no-frame entry.
 * The click listener captures the row's frame value and passes it to
 * MakerActivity.setFrameResource, so -1 goes through the same call as a real drawable.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.activity.MakerActivity;

/**
 * The frame overlays, after a "none" row (-1) that removes the overlay. A tap lays the frame over
 * the preview.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {
    /**
     * Index 0 is -1 and the later entries are drawables. getItemCount is the array length, so each
     * entry added here adds a row.
     */
    private final int[] frames = {-1, R.drawable.video_frame_1, R.drawable.video_frame_2, R.drawable.video_frame_3};
    private final MakerActivity act;
    private final LayoutInflater layoutinflater;

    public FrameAdapter(MakerActivity makeractivity) {
        this.act = makeractivity;
        this.layoutinflater = LayoutInflater.from(makeractivity);
    }

    public int getItemCount() {
        return frames.length;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutinflater.inflate(R.layout.item_frame, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        final int frame = frames[position];
        if (frame == -1) {
            // The thumbnail is cleared for -1, so a recycled view that last showed a frame does
            // not keep it under the none label.
            holder.ivThumb.setImageDrawable(null);
            holder.tvNone.setVisibility(View.VISIBLE);
        } else {
            holder.ivThumb.setImageResource(frame);
            holder.tvNone.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, so the captured frame always matches the row the
        // view now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                act.setFrameResource(frame);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumb;
        public TextView tvNone;

        public MyViewHolder(View view) {
            super(view);
            this.ivThumb = view.findViewById(R.id.ivThumb);
            this.tvNone = view.findViewById(R.id.tvNone);
        }
    }
}
