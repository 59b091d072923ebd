/*
 * Binds the reset-password form. The new-password field and the commit button are required views
 * cast into the fragment. The commit button also gets a debouncing listener that calls onClick.
 * unbind nulls both field references.
 */
package com.belvenix.fragment.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvenix.cutv.R;

public class ResetPasswordFragment$$ViewBinder<T extends ResetPasswordFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_new_password, "field 'et_new_password'");
        target.et_new_password = finder.castView(view, R.id.et_new_password, "field 'et_new_password'");
        // One lookup serves both the field and the click binding, so the description names both.
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
        target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.et_new_password = null;
        target.btn_commit = null;
    }
}
