/*
 * Reads and reorders MyApplication's selected list directly rather than a copy, so the order on
 * screen is the video's order. ItemMoveCallback calls onRowMoved for each drag step. A touch on
 * the drag handle starts the drag by handing the holder to the StartDragListener. A tap on the
 * picture passes its position and path to the ItemClickListener.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.MyApplication;

/**
 * The selected pictures in video order. A tap on a picture opens it in the editor; a touch on its
 * drag handle starts a drag, and each step of the drag moves it in the selection.
 */
public class ArrageAdapter extends RecyclerView.Adapter<ArrageAdapter.Holder> {
    private Context context;
    private MyApplication application = MyApplication.getInstance();
    private ItemClickListener clickListener;
    private StartDragListener dragListener;

    public interface ItemClickListener {
        void openEditor(int position, String id);
    }

    public interface StartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public ArrageAdapter(Context context, ItemClickListener clickListener, StartDragListener dragListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.dragListener = dragListener;
    }

    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_arrage, viewGroup, false));
    }

    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(context).load(application.getSelectedImages().get(position).imagePath).into(holder.ivImage);
    }

    public int getItemCount() {
        return application.getSelectedImages().size();
    }

    /**
     * Remove-then-insert shifts the items in between. For example, moving 0 to 2 in [A,B,C] gives
     * [B,C,A]. This works in either direction, because remove returns the item at fromPosition
     * before it is inserted at toPosition.
     */
    public void onRowMoved(int fromPosition, int toPosition) {
        application.getSelectedImages().add(toPosition, application.getSelectedImages().remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView ivImage;

        public Holder(View view) {
            super(view);
            this.ivImage = view.findViewById(R.id.iv_image);
            this.ivImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Passes the picture's path as the id argument.
                    clickListener.openEditor(getAdapterPosition(), application.getSelectedImages().get(getAdapterPosition()).imagePath);
                }
            });
            view.findViewById(R.id.tv_drag).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // The drag starts on ACTION_DOWN alone, at the first touch of the handle.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(Holder.this);
                    }
                    // Returning false leaves the touch unconsumed, so the rest of the gesture
                    // still reaches the view and the drag handling.
                    return false;
                }
            });
        }
    }
}
