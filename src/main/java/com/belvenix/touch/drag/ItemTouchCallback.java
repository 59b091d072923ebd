/*
 * Configures ItemTouchHelper for drag-only reordering of RecyclerView items, with swiping turned
 * off. A move is accepted only between holders of the same view type and is forwarded to a
 * MoveableAdapter. TouchViewHolder rows get onItemSelected when a drag starts and onItemClear when
 * it ends. Long-press dragging is disabled, so a drag begins only when ItemTouchHelper.startDrag
 * is called.
 */
package com.belvenix.touch.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder v) {
        int dragFlags;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // grids can be dragged in every direction, lists only vertically
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        // Swipe flags are 0, matching isItemViewSwipeEnabled returning false, so onSwiped stays
        // empty.
        return makeMovementFlags(dragFlags, 0);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false refuses the swap; for example, a row of view type 0 cannot be dropped
        // onto a row of type 1.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // onItemMove receives the dragged holder's and the target's current adapter positions.
        if (recyclerView.getAdapter() instanceof MoveableAdapter) {
            ((MoveableAdapter) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state notifies the holder, which here means a drag since swiping is off.
        // The return to idle is handled by clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof TouchViewHolder) {
                ((TouchViewHolder) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof TouchViewHolder) {
            ((TouchViewHolder) viewHolder).onItemClear();
        }

        super.clearView(recyclerView, viewHolder);
    }

}
