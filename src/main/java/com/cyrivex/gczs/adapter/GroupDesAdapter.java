/*
 * Shows group members by name and opens a one-to-one chat with a tapped member. While binding, it
 * looks up the member's stored contact by login name. When the stored nickname differs from the
 * member's name, it writes the new name back through UserDao, so scrolling the list keeps local
 * nicknames current. Tapping the logged-in user's own row shows an error tip instead of opening
 * ChatActivity.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.ChatActivity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.db.UserDao;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.List;

public class GroupDesAdapter extends RecyclerView.Adapter<GroupDesAdapter.ViewHolder> {
    List<UserInfo> list = new ArrayList<>();

    Context context;

    /**
     * Instance used for saveContact; getUserInfo is called statically on the class.
     */
    UserDao userDao;

    public GroupDesAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        userDao = new UserDao(context);
        this.list = list;
    }

    @Override
    public GroupDesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groups_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_username.setText("" + list.get(position).getUserName());

        // Contact record looked up by the member's login name, not by display name.
        EaseUser user = UserDao.getUserInfo(list.get(position).getUserLoginName());
        // Compares with "" + name, so a null name is compared and saved as the text "null"; equal
        // names skip the write.
        if(!(""+list.get(position).getUserName()).equals(user.getNick())){
            user.setNick(""+list.get(position).getUserName());
            userDao.saveContact(user);
        }
        holder.ll_group_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat is keyed by login name, which is passed as the "userId" extra.
                if (!AppContext.getInstance().getUserInfo().getUserLoginName().equals(list.get(position).getUserLoginName())) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", "" + list.get(position).getUserLoginName());
                    context.startActivity(intent);
                } else {
                    Toasts.showTips(context, R.drawable.tips_error, "不能与自己聊天");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_group_item;
        TextView tv_username;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_group_item = (LinearLayout) itemView.findViewById(R.id.ll_group_item);
            tv_username = (TextView) itemView.findViewById(R.id.tv_groupname);
        }
    }
}
