/*
 * Opens a chat with one friend, using the intent's title extra as the heading and its fid extra to
 * build the ChatFragment.
 */
package com.belvenix.act;

import android.content.Intent;

import com.belvenix.base.BaseActivity;
import com.belvenix.fragment.me.ChatFragment;

/**
 * 与好友聊天，extras: fid 好友id，title 好友名称.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra("title"));
        replaceFragment(ChatFragment.newInstance(intent.getStringExtra("fid")));
    }
}
