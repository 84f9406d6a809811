/*
 * Gives every child view of the RecyclerView one shared click listener as the child attaches, and
 * turns each click into that child's adapter position before calling the registered
 * OnItemClickListener. addTo hooks the attach listener at once. setOnItemClickListener may be
 * called later, because the listener field is read at click time. A click that comes before a
 * listener is set is dropped, and so is a click on a view with no adapter position.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item taps of a RecyclerView reported with the item's adapter position, so the adapter itself
 * needs no click listeners.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * One listener object serves all children. The clicked view is mapped back to its position at
     * click time, so a recycled view reports the item it shows now.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION comes back for a view that is being removed, or that has not been laid
            // out again after a data change; such clicks are ignored.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on every attach, so both new and recycled views get it. Detach leaves the
                // listener in place, and the next attach sets it again.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call creates a new instance and registers another attach listener. The returned object
     * allows chaining into setOnItemClickListener.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
