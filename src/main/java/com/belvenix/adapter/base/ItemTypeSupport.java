/*
 * Describes list items of several kinds: how many types there are, and which type and layout each
 * position uses.
 */
package com.belvenix.adapter.base;

/**
 * 多种Item类型的支持: 类型数、每个位置的类型和布局.
 */
public interface ItemTypeSupport<T> {

    /**
     * 类型数量，类型值取 1..getViewTypeCount()（0 留给加载中的Footer）.
     */
    int getViewTypeCount();

    int getItemViewType(int position, T item);

    int getLayoutId(int position, T item);
}
