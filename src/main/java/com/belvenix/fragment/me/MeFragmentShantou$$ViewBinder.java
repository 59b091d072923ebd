/*
 * Binds the "me" screen's views and click handlers. bind looks up three required views by id,
 * casts them into the fragment's fields, and then attaches ButterKnife's debouncing click
 * listeners to five more views. Each listener forwards to one fragment method: onViewClick,
 * clearCache, skipToLegal or chkVersionUpdate. unbind clears only the three view fields.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

public class MeFragmentShantou$$ViewBinder<T extends MeFragmentShantou> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is used only to label the error ButterKnife raises when a
        // required id is absent from the layout.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, R.id.tv_username, "field 'tvUserName'");
        view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tvCacheSize'");
        target.tvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'tvCacheSize'");
        // Both layout_user and layout_me_share route to onViewClick, which tells them apart by
        // view id and adds its own 500 ms gate on top of this listener's debounce.
        view = finder.findRequiredView(source, R.id.layout_user, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_me_share, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.set_layout_clear_cache, "method 'clearCache'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearCache();
            }
        });
        view = finder.findRequiredView(source, R.id.set_tv_legal, "method 'skipToLegal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skipToLegal();
            }
        });
        view = finder.findRequiredView(source, R.id.set_tv_update, "method 'chkVersionUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chkVersionUpdate();
            }
        });
    }

    /**
     * Only the field references are cleared here; the click listeners set in bind are not removed.
     */
    @Override
    public void unbind(T target) {
        target.ivAvatar = null;
        target.tvUserName = null;
        target.tvCacheSize = null;
    }
}
