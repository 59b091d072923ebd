// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): base of adapters whose rows have
// several view types. The app's subclasses (NewsListAdapter, SpecialAdapter,
// SubscriptionDetailAdapter) are never constructed and register no layouts, so only the
// constructor they call is here.
package com.chad.library.adapter.base;

import java.util.List;

/**
 * 多种行类型的列表适配器.
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Lacks the library's addItemType registration of a layout per row type.
     */
    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }
}
