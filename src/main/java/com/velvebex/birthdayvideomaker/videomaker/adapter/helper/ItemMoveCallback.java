/*
 * Reports all four drag directions and no swipe directions to ItemTouchHelper. Every onMove is
 * forwarded to the adapter's onRowMoved with the dragged and target positions. Returning true
 * tells ItemTouchHelper the move took place, so the drag continues from the new position.
 */
package com.velvebex.birthdayvideomaker.videomaker.adapter.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.birthdayvideomaker.videomaker.adapter.ArrageAdapter;

/**
 * Lets the arrange grid's items be dragged in all four directions, each step moving the item in
 * the adapter; no swipe.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final ArrageAdapter adapter;

    public ItemMoveCallback(ArrageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Left empty, because the swipe flags are 0 and no swipe is enabled.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
