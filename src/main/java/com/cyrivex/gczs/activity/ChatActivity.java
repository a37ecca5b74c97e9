/*
 * Shows one chat conversation and sends text into it. onCreate reads userId and chatType from the
 * extras. initView sets the title and attaches ChatAdapter: the title is a fixed group-chat label
 * when chatType is 2, otherwise the nick UserDao holds for userId. initData copies every message
 * of the conversation keyed by userId into messageList. send builds a text message whose status
 * callback, on success, clears the input and runs initData again. ChatAdapter draws messageList
 * through EaseChatRow views and rebinds recycled rows with setUpView.
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.db.UserDao;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.EaseChatRow;
import com.cyrivex.gczs.view.Toasts;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the conversation with a user (extra userId = the user's login name) or with a group (userId =
 * the group id, chatType 2), and a box that sends text to it.
 */
public class ChatActivity extends BasesActivity {
    private LinearLayout ll_back;
    private TextView tv_title, tv_send;
    private EditText et_content;
    private ListView list_view;
    private String userId;
    private int chatType;
    private List<EMMessage> messageList = new ArrayList<>();
    private ChatAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("userId");
            // chatType defaults to 1. Only the value 2 is treated as a group chat; any other value
            // is a one-to-one chat. Without extras, userId stays null and chatType stays 0.
            chatType = getIntent().getExtras().getInt("chatType", 1);
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (chatType == 2) {
            tv_title.setText("群聊");
        } else {
            // The "" + prefix turns a null nick into the text "null" in the title.
            tv_title.setText("" + UserDao.getUserInfo(userId).getNick());
        }
        list_view = (ListView) findViewById(R.id.list_view);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_send = (TextView) findViewById(R.id.tv_send);
        chatAdapter = new ChatAdapter();
        list_view.setAdapter(chatAdapter);
    }

    /**
     * Shows the conversation's messages, the newest at the bottom.
     */
    @Override
    public void initData() {
        messageList.clear();
        // The list is replaced as a whole, so each reload shows the conversation's full message
        // set rather than appending to what was shown.
        messageList.addAll(EMClient.getInstance().chatManager().getConversation(userId).getAllMessages());
        chatAdapter.notifyDataSetChanged();
        // Selecting the last index scrolls the list to its final row, which is the newest message.
        list_view.setSelection(messageList.size() - 1);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_send:
                send();
                break;
        }
    }

    /**
     * 发送消息
     */
    public void send() {
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(content)) {
            Toasts.showTips(ChatActivity.this, R.drawable.tips_error, "请输入消息内容");
            return;
        }
        // The message goes to userId, which is the group id in a group chat. setChatType below
        // marks it as a group message; otherwise it keeps the default chat type.
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // The callback is attached before sendMessage, so the send result reaches this listener.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The input is cleared only on success, so a failed send leaves the typed text in
                // place for another try.
                et_content.setText("");
                initData();
            }

            @Override
            public void onError(int code, String error) {
                Toasts.showTips(ChatActivity.this, R.drawable.tips_error, "发送失败");
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * ChatAdapter reads messageList directly. A change to the list shows only after
     * notifyDataSetChanged.
     */
    class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EaseChatRow row;
            // A new EaseChatRow is built only when no recycled view is offered. A recycled row is
            // cast back and rebound to this position's message.
            if (convertView == null) {
                row = new EaseChatRow(ChatActivity.this, messageList.get(position), position, this);
            } else {
                row = (EaseChatRow) convertView;
                row.setUpView(messageList.get(position), position, this);
            }
            return row;
        }
    }
}
