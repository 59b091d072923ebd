/*
 * Shows the about screen: after base setup it sets a fixed title and places an AboutFragment in
 * the container.
 */
package com.belvenix.act;

import com.belvenix.base.BaseActivity;
import com.belvenix.fragment.me.AboutFragment;

/**
 * 关于页面，显示AboutFragment.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void initData() {
        super.initData();
        setTitleText("关于");
        replaceFragment(new AboutFragment());
    }
}
