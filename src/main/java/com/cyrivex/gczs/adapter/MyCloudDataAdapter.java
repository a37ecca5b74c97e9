/*
 * Lists cloud data tasks with project name, stage label and add time, and a tap opens a two-entry
 * menu. One entry opens CloudDataDescActivity for the row's dataId; the other calls delData with
 * the row's taskId. delData sends the task id and the current user's id to
 * AppConfig.deleteUserTask through ApiClient. On success it shows a tip and sends an onRef
 * broadcast; it never changes the list itself, so the screen that owns the list has to reload when
 * it receives that broadcast.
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

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.CloudDataDescActivity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.views.SelfOptionMenuView;

public class MyCloudDataAdapter extends RecyclerView.Adapter<MyCloudDataAdapter.ViewHolder> {
    List<EngineeringDataInfo> list = new ArrayList<>();
    Context context;

    public MyCloudDataAdapter(Context context, List<EngineeringDataInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhiliangjiandu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_title.setText("" + list.get(position).getProjectName());
        // There is no "" prefix here, unlike the title; TextView.setText shows null as empty text,
        // so a null stage label appears blank rather than as null.
        holder.tv_jieduan.setText(list.get(position).getDtName());
        // formatDate is only called with a non-empty add time; without one the label is emptied.
        if (!StringUtils.isEmpty(list.get(position).getAddTime()))
            holder.tv_time.setText(StringUtils.formatDate(list.get(position).getAddTime()));
        else
            holder.tv_time.setText("");

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A LinkedHashMap keeps entries in the order they are put, so the menu receives
                // the view entry first and the remove entry second.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
                menus.put("查看资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CloudDataDescActivity.class).
                                putExtra("dataId", list.get(position).getDataId()));
                    }
                });
                menus.put("移除任务", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing asks for confirmation and nothing changes locally; the row stays
                        // on screen until the owning screen reloads.
                        delData(list.get(position).getTaskId());
                    }
                });
                SelfOptionMenuView.showMenu(context, menus, "选择操作");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_jieduan;
        TextView tv_time;
        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_jieduan = itemView.findViewById(R.id.tv_jieduan);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * This needs a logged-in user: getUserInfo() is dereferenced directly, so a null user info
     * throws NullPointerException before any request is sent.
     */
    public void delData(String taskId) {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(context, AppConfig.deleteUserTask, "删除中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(context, R.drawable.tips_success, "删除成功");
                // This is a global Context.sendBroadcast, so the list owner must register for the
                // action onRef through a Context, not LocalBroadcastManager, for the refresh to
                // arrive.
                context.sendBroadcast(new Intent("onRef"));
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(context, R.drawable.tips_error, msg);
            }

            // A password failure is ignored here, with no tip and no broadcast.
            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
