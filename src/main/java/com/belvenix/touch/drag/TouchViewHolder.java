package com.belvenix.touch.drag;

/**
 * 拖动时需要改变外观的ViewHolder.
 */
public interface TouchViewHolder {

    /**
     * 开始拖动.
     */
    void onItemSelected();

    /**
     * 拖动结束.
     */
    void onItemClear();
}
