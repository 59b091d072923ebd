/*
 * Shows a paged chat conversation with one friend and sends new messages to that friend through a
 * ChatPresenter. The friend id comes from the fragment arguments, initView builds a two-layout
 * list adapter and wires pull-to-refresh, and the first time the fragment becomes visible loadData
 * requests page 1. Each pull requests the next page, and showMessages receives the presenter's
 * results, appending sent messages (type 1) and prepending pages of any other type. The presenter
 * must be set through setUiCallback before any load or send, since every request goes through it.
 */
package com.belvenix.fragment.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.adapter.base.AdapterViewHolder;
import com.belvenix.adapter.base.ItemTypeSupport;
import com.belvenix.adapter.base.SimpleListAdapter;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.bean.ChatBean;
import com.belvenix.mvp.contract.ChatPresenter;
import com.belvenix.mvp.contract.ChatView;
import com.belvenix.presenter.NotifyPresenter;
import com.belvenix.util.StringUtils;
import com.belvenix.util.SwipeRefreshUtil;
import com.belvenix.util.ToastUtils;
import com.liuguangqiang.android.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChatView {

	@Bind(R.id.lv_chat)
	ListView lvChat;
	@Bind(R.id.et_content)
	EditText etContent;
	@Bind(R.id.swipe_refresh)
	SwipeRefreshLayout swipeRefreshLayout;
	private ChatPresenter presenter;
	private String friendId;

	@Override
	public void loadData() {
		super.loadData();
		// Resetting page to 1 makes the next type 0 result clear the list before inserting, so a
		// reload replaces the rows instead of duplicating them.
		page = pageStart;
		presenter.loadMessages(getHostActivity(), page, friendId, this);
	}

	@Override
	public void onFirstVisible() {
		super.onFirstVisible();
		// The first load waits until the fragment is first shown rather than running in initView.
		loadData();
	}

	/**
	 * The friend id goes in the arguments so it survives fragment recreation. initView reads it
	 * back.
	 */
	public static BaseFragment newInstance(String fid) {
		ChatFragment frg = new ChatFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fid", fid);
		frg.setArguments(bundle);
		return frg;
	}

	public void setPresenter(ChatPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_chat;
	}

	private ArrayList<ChatBean> chatList;
	private SimpleListAdapter<ChatBean> chatAdapter;
	private final int pageStart = 1;
	/**
	 * The friend's rows use the literal type 1 and all other rows use this value 2; getLayoutId
	 * maps 1 to item_chat_you and anything else to item_chat_me.
	 */
	private final int viewTypeSelf = 2;
	private final int viewTypeCount = 2;
	/**
	 * Page counter shared by loadData and onRefresh: loadData sets it to 1 and each accepted pull
	 * adds one, so a load followed by two pulls requests page 3.
	 */
	private int page = pageStart;
	private boolean loading = false;

	@Override
	protected void initView() {
		super.initView();
		// Requires creation through newInstance, since getArguments is null otherwise; friendId
		// then drives both the row layout and every presenter call.
		friendId = getArguments().getString("fid");

		SwipeRefreshUtil.setup(swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);

		chatList = new ArrayList<ChatBean>();
		ItemTypeSupport itemTypeSupport = new ItemTypeSupport<ChatBean>() {
			@Override
			public int getViewTypeCount() {
				return viewTypeCount;
			}

			@Override
			public int getLayoutId(int position, ChatBean item) {
				int id = R.layout.item_chat_me;
				switch (getItemViewType(position, item)) {
				case 1:
					id = R.layout.item_chat_you;
					break;
				}
				return id;
			}

			@Override
			public int getItemViewType(int position, ChatBean item) {
				// fromuid must be non-null here, because equals is called on it.
				return item.fromuid.equals(friendId) ? 1 : viewTypeSelf;
			}
		};

		chatAdapter = new SimpleListAdapter<ChatBean>(getHostActivity(), chatList, itemTypeSupport) {
			@Override
			protected void bindView(AdapterViewHolder holder, ChatBean item) {
				if (item != null) {
					// Show the date only on the first item or where it differs from the previous one
					boolean showDate = false;
					// For example, rows dated A, A, B show a date at positions 0 and 2 only; a
					// null dateline on this row or the previous one hides the date.
					if (holder.getPosition() == 0)
						showDate = true;
					else
						showDate = chatAdapter.getCount() > 1 && item.dateline != null && chatAdapter.getItem(holder.getPosition() - 1).dateline != null
								&& !chatAdapter.getItem(holder.getPosition() - 1).dateline.equals(item.dateline);
					// Visibility is set on every bind because ListView reuses row views, which may
					// still show a date from another row; the text is written only when the date
					// is shown.
					holder.setHtmlText(R.id.tv_content, item.message).loadImage(ChatFragment.this.getImageLoader(), R.id.iv_avatar, item.avatar).setVisible(R.id.tv_date, showDate);
					if (showDate)
						holder.setText(R.id.tv_date, item.dateline);
				}
			}
		};
		lvChat.setAdapter(chatAdapter);
	}

	@Override
	public void hideRefresh() {
		// loading is cleared only together with the spinner, so while the guard fails, further
		// pulls stay blocked.
		if (isAdded() && !isRemoving() && swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			loading = false;
		}
	}

	@OnClick(R.id.btn_send)
	public void onClick() {
		// Trimming makes whitespace-only input count as empty, which shows a toast instead of
		// sending.
		String content = etContent.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.show(getHostActivity(), R.string.empty_content);
		} else {
			presenter.sendMessage(getHostActivity(), content, friendId, this);
		}
	}

	@Override
	public void onRefresh() {
		// The loading flag drops repeated pulls until hideRefresh clears it. Each accepted pull
		// asks for the next page of older messages.
		if (!loading) {
			loading = true;
			// page moves forward before the response arrives; after loadData the first pull asks
			// for page 2.
			page++;
			presenter.loadMessages(getHostActivity(), page, friendId, this);
		}
	}

	@Override
	public void showMessages(List<ChatBean> list, int type) {
		if (isAdded()) {
			// A loaded page 1 replaces the whole list (loadData resets page to 1); a sent message is appended.
			if (page == pageStart && type == 0) {
				chatAdapter.clear();
			}
			if (type == 1) {
				chatAdapter.addAll(list);
				// Selecting the count scrolls to the end of the list, where the sent message was
				// appended.
				lvChat.setSelection((chatAdapter.getCount()));
				// The input is cleared once the sent message is delivered; a loaded page keeps a draft.
				etContent.setText("");
			} else {
				// Older pages go on top, and selecting list.size() - 1 lands on the last inserted
				// row, just above the previous first message; for 20 loaded rows that is index 19.
				chatAdapter.addAll(0, list);
				lvChat.setSelection(list.size() - 1);
			}
		}
	}

	@Override
	public Presenter createPresenter() {
		return new NotifyPresenter(getHostActivity(), this);
	}

	@Override
	public void setUiCallback(Object uiCallback) {
		// The received object is cast to ChatPresenter, so any other type throws
		// ClassCastException.
		setPresenter((ChatPresenter) uiCallback);
	}
}
