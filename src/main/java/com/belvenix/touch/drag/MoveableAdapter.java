package com.belvenix.touch.drag;

/**
 * 可拖动排序的Adapter.
 */
public interface MoveableAdapter {

    /**
     * Item 从 fromPosition 拖到 toPosition.
     */
    void onItemMove(int fromPosition, int toPosition);
}
