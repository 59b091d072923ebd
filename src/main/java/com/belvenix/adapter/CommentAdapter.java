/*
 * Fills a sectioned comment list. convertHead puts the section title into header rows, and convert
 * fills each comment row with the author name, text, agree count, date, avatar and location. The
 * protected constructor lets a subclass give the two row layouts, and the stored activity loads
 * the avatar images.
 */
package com.belvenix.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.belvenix.cutv.R;
import com.belvenix.entity.CommentListResponse;
import com.belvenix.util.StringUtils;

public class CommentAdapter extends BaseSectionQuickAdapter<CommentListResponse.Comments, QuickAdapterHelper> {

    private Activity activity;

    protected void convertHeader(QuickAdapterHelper helper, CommentListResponse.Comments item) {
        helper.setText(R.id.tv_header_title, item.header);
    }

    protected void convertComment(QuickAdapterHelper helper, CommentListResponse.Comments item) {
        CommentListResponse.CommentsEntity data = item.t;
        String name;
        // The nickname is used when present. If it is empty, the username is shown instead.
        if (StringUtils.isEmpty(data.user.nickname))
            name = data.user.username;
        else
            name = data.user.nickname;
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_content, data.content)
                .setText(R.id.tv_agree, String.valueOf(data.agreenum))
                .setText(R.id.tv_date, data.date);
        // The agree icon is disabled only when isAgree is 1 and stays enabled for any other value.
        // The click listener sends its taps to the adapter's child-click callback.
        helper.getView(R.id.iv_agree).setEnabled(data.isAgree != 1);
        helper.setImageWithPlaceholder(activity, R.id.iv_avatar, data.user.avator, R.drawable.ic_default_avatar);
        helper.addOnClickListener(R.id.iv_agree);

        helper.setText(R.id.tv_location, data.address);

    }

    @Override
    protected void convert(QuickAdapterHelper helper, CommentListResponse.Comments item) {
        convertComment(helper, item);
    }

    @Override
    protected void convertHead(QuickAdapterHelper helper, CommentListResponse.Comments item) {
        convertHeader(helper, item);
    }

    /**
     * The subclass gives the comment row and section header layouts, and the activity that loads
     * the avatars.
     */
    protected CommentAdapter(Activity activity, int layoutResId, int sectionHeadResId) {
        // The list starts with no data. Rows appear once data is supplied through the base
        // adapter.
        super(layoutResId, sectionHeadResId, null);
        this.activity = activity;
    }
}
