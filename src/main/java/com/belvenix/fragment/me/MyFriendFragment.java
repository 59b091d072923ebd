/*
 * Lists the user's friends with avatar, date and an unread-message badge. Tapping a row opens a
 * chat with that friend and clears its badge locally. A long press records the friend, which the
 * context menu's delete entry then removes through the server. onResume refreshes the rows once
 * data has loaded, so a badge cleared before opening a chat is gone on return.
 */
package com.belvenix.fragment.me;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.belvenix.act.ChatActivity;
import com.belvenix.adapter.base.AdapterViewHolder;
import com.belvenix.adapter.base.SimpleListAdapter;
import com.belvenix.api.AccountApi;
import com.belvenix.base.BaseFragment;
import com.belvenix.base.ListFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.MyFriendResponse;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.util.Navigator;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * Description：我的朋友(好友)
 */

public class MyFriendFragment extends ListFragment<MyFriendResponse.Friend> {
    /**
     * The long-click listener sets this just before the context menu is built. Both the menu title
     * and deleteFriend read it.
     */
    private MyFriendResponse.Friend selectedFriend;
    /**
     * Becomes true once a non-empty page has been appended. Until then onResume does not refresh
     * the adapter.
     */
    private boolean hasLoaded = false;

    public static BaseFragment newInstance() {
        return new MyFriendFragment();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadFriends();
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new SimpleListAdapter<MyFriendResponse.Friend>(getHostActivity(), R.layout.item_my_friend) {
            @Override
            protected void bindView(AdapterViewHolder holder, MyFriendResponse.Friend data) {
                // The nickname is shown, or the username when the nickname is empty. The badge is
                // visible only for a count above 0.
                holder.setText(R.id.tv_name, StringUtils.isEmpty(data.nickname) ? data.fusername : data.nickname)
                        .setText(R.id.tv_date, data.dateline)
                        .loadImage(getImageLoader(), R.id.iv_avatar, data.avatar, R.drawable.ic_default_avatar)
                        .setVisible(R.id.tv_unread_count, data.messagenum > 0);
                if (data.messagenum > 0) {
                    holder.setText(R.id.tv_unread_count, String.valueOf(data.messagenum));
                }

            }
        };
        refreshAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Bundle bundle = new Bundle();
                MyFriendResponse.Friend friend = adapter.getItem(position);
                // The count is zeroed in memory before the chat opens. When the user comes back,
                // onResume's refresh hides the badge.
                friend.messagenum = 0;
                bundle.putString("fid", friend.fuid);
                bundle.putString("title", StringUtils.isEmpty(friend.nickname) ? friend.fusername : friend.nickname);
                Navigator.start(getHostActivity(), ChatActivity.class, bundle);
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFriend = adapter.getItem(position);
                // Returning false leaves the long press unconsumed, so the list goes on to show
                // its context menu.
                return false;
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Menu item 0 deletes the friend and item 1 cancels. Only item 0 is handled in
                // onContextItemSelected.
                menu.add(Menu.NONE, 0, Menu.NONE, "删除好友 [" + selectedFriend.nickname + "]");
                menu.add(Menu.NONE, 1, Menu.NONE, "取消");
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                deleteFriend();
                break;
            }
        }
        // Every selection, including delete, is also passed to the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasLoaded) {
            adapter.notifyDataSetChanged();
        }
    }

    //加载数据
    private void loadFriends() {
        AccountApi.getMyFriends(getHostActivity(), pageIndex, new JsonCallback<MyFriendResponse>(MyFriendResponse.class) {
            @Override
            public void onSuccess(MyFriendResponse response) {
                super.onSuccess(response);
                if (response != null && response.status != null && response.data != null) {
                    // An empty first page shows the no-friends text. An empty later page, for
                    // example page 3 with 0 items, is appended as an empty list and leaves the
                    // rows already shown.
                    if (pageIndex == 1 && response.data.size() == 0) {
                        setEmptyText(R.string.empty_friend);
                    } else {
                        appendData(response.data);
                        hasLoaded = true;
                    }
                } else {
                    // A null response, status or data list is treated like having no friends.
                    setEmptyText(R.string.empty_friend);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onLoadFinished();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                onLoadError();
            }
        });
    }

    private void deleteFriend() {
        // The friend is copied to a final local, so a later long press that changes selectedFriend
        // cannot change which row the callback removes.
        final MyFriendResponse.Friend friend = selectedFriend;
        AccountApi.deleteFriend(getContext(), friend.fuid, new JsonCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (response != null && response.status != null) {
                    if ("ok".equals(response.status)) {
                        // The row is removed only on "ok". The server message is shown as a toast
                        // in either case once a status is present.
                        adapter.remove(friend);
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.show(getContext(), response.message);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // The base class's loadData runs first, and then the page at the current pageIndex is
        // fetched.
        loadFriends();
    }
}
