// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): an item of a sectioned list,
// either a header (isHeader, header) or a content row (t).
package com.chad.library.adapter.base.entity;

/**
 * 分组列表的条目：标题行或内容行.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
