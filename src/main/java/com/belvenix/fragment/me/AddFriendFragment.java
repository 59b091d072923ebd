/*
 * Lets the user search for other users by the text in the search box and send friend requests from
 * the results. Releasing Enter runs searchFriends, which clears the list, shows the progress bar
 * and fills the adapter with the results. Each row's add button calls sendAddFriendRequest with
 * the friend's fuid and row position. The reply is written into that adapter item's
 * isSendAddFriendRequest flag, where 1 means sent, and the row then rebinds. A loading dialog is
 * shown while the request runs.
 */
package com.belvenix.fragment.me;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.api.AccountApi;
import com.belvenix.adapter.base.AdapterViewHolder;
import com.belvenix.adapter.base.SimpleListAdapter;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.AddFriendResponse;
import com.belvenix.entity.AddFriendsResponse;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AddFriendFragment extends BaseFragment {

    /**
     * Holds the current search results; it is created in initView, so both network callbacks
     * depend on initView having run.
     */
    private SimpleListAdapter<AddFriendsResponse.Friend> adapter;

    @Bind(R.id.lv_friends)
    ListView listView;
    @Bind(R.id.editTextSearch)
    EditText et_search;
    @Bind(R.id.pb_loading)
    ProgressBar pb_loading;

    /**
     * 发送添加好友请求
     */
    private void sendAddFriendRequest(String uid, final int position) {
        // The position is captured at tap time and used when the reply arrives, so it assumes the
        // list has not been replaced by a new search in between.
        AccountApi.addFriend(getHostActivity(), uid, new JsonCallback<AddFriendResponse>(AddFriendResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(getHostActivity()).showLoading();
            }

            @Override
            public void onSuccess(AddFriendResponse response) {
                super.onSuccess(response);
                // A null response or status leaves the row unchanged; only the loading dialog is
                // dismissed, in onFinish.
                if (response != null && response.status != null) {
                    // Status is compared case-insensitively. "OK" marks the row sent, while any
                    // other status resets the flag to 0 and shows the server's message.
                    if (response.status.equalsIgnoreCase("ok")) {
                        adapter.getItem(position).isSendAddFriendRequest = 1;
                    } else {
                        adapter.getItem(position).isSendAddFriendRequest = 0;
                        ToastUtils.show(getHostActivity(), response.message);
                    }
                    // Rebinding updates the add button's label, enabled state and colour from the
                    // new flag.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance(getHostActivity()).dismissLoading();
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        getHostActivity().finish();
    }

    private void searchFriends() {
        String search = et_search.getText().toString();
        // Empty input shows a toast and sends no request.
        if (StringUtils.isEmpty(search)) {
            ToastUtils.show(getHostActivity(), R.string.empty_content);
        } else {
            AccountApi.searchFriends(getHostActivity(), search, new JsonCallback<AddFriendsResponse>(AddFriendsResponse.class) {
                @Override
                public void onStart() {
                    super.onStart();
                    pb_loading.setVisibility(View.VISIBLE);
                    // Old results are cleared as soon as the search starts, so stale rows never
                    // sit beside a loading indicator.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(AddFriendsResponse response) {
                    super.onSuccess(response);
                    if (response != null && response.status != null) {
                        // An empty result still clears the list below; the toast just explains why
                        // it is blank.
                        if (response.data.size() == 0) {
                            ToastUtils.show(getHostActivity(), R.string.empty_search);
                        }
                        // Clear then addAll replaces the list rather than appending to it.
                        adapter.clear();
                        adapter.addAll(response.data);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Hides the progress bar shown in onStart.
                    pb_loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    // The list stays empty, having been cleared in onStart.
                    ToastUtils.show(getHostActivity(), R.string.error_search);
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new SimpleListAdapter<AddFriendsResponse.Friend>(getHostActivity(), R.layout.item_search_friend) {
            @Override
            protected void bindView(final AdapterViewHolder holder, final AddFriendsResponse.Friend friend) {
                // For example, a friend with flag 1 shows the sent label, a disabled button and
                // gray text. A flag of 0 shows the add-friend label, an enabled button and the tab
                // colour.
                holder.setText(R.id.tv_name, friend.nickname)
                        .loadImage(getImageLoader(), R.id.iv_avatar, friend.avatar, R.drawable.ic_default_avatar)
                        .setTextRes(R.id.tv_add, friend.isSendAddFriendRequest == 1 ? R.string.str_sended : R.string.str_add_friend)
                        .setEnabled(R.id.tv_add, friend.isSendAddFriendRequest != 1)
                        .setTextColor(R.id.tv_add, friend.isSendAddFriendRequest == 1 ? R.color.gray_light : R.color.tab_color)
                        .setOnClickListener(R.id.tv_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // holder.getPosition is read at click time, so the request carries
                                // the row's current position.
                                sendAddFriendRequest(friend.fuid, holder.getPosition());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
            }
        };
        listView.setAdapter(adapter);

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = true;
                // Only the key-up of Enter searches, so one press does not search twice. Enter
                // key-up returns true to consume it, and every other event returns false for the
                // field to handle.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchFriends();
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_friend;
    }

}
