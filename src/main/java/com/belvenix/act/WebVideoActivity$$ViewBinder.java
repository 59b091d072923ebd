/*
 * Binds a WebVideoActivity's player container and comment bar to the views with those ids. It
 * fails with the quoted field description if either view is missing, and unbind sets both fields
 * back to null.
 */
package com.belvenix.act;

import android.view.View;

import butterknife.ButterKnife;

import com.belvenix.cutv.R;

public class WebVideoActivity$$ViewBinder<T extends com.belvenix.act.WebVideoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.player_container, "field 'playerContainer'");
        // castView converts the found view to the declared type of the target field, FrameLayout
        // for playerContainer and CommentLayout for commentLayout.
        target.playerContainer = finder.castView(view, R.id.player_container, "field 'playerContainer'");
        view = finder.findRequiredView(source, R.id.comment, "field 'commentLayout'");
        target.commentLayout = finder.castView(view, R.id.comment, "field 'commentLayout'");
    }

    @Override
    public void unbind(T target) {
        target.playerContainer = null;
        target.commentLayout = null;
    }
}
