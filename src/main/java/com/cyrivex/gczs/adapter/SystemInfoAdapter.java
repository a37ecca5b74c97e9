/*
 * Shows notification messages with content, sender name plus time, and an icon picked by the
 * message flag. Tapping a row opens a two-entry option menu: the first entry calls intent to open
 * the detail screen for that flag, the second calls delData to delete the message on the server.
 * delData does not change the list itself; on success it sends the "onRefSystem" broadcast and
 * leaves the reload to whoever receives it.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.CloudDataDescActivity;
import com.cyrivex.gczs.activity.CollaborativeManagementDescActivity;
import com.cyrivex.gczs.activity.ExceptionReportActivity;
import com.cyrivex.gczs.activity.GGDescActivity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.SystemInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.views.SelfOptionMenuView;

public class SystemInfoAdapter extends RecyclerView.Adapter<SystemInfoAdapter.ViewHolder> {

    Context context;
    List<SystemInfo> list = new ArrayList<>();

    public SystemInfoAdapter(Context context, List<SystemInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SystemInfo systemInfo = list.get(position);

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // LinkedHashMap keeps insertion order, so the menu lists the view entry before the
                // delete entry.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
                menus.put("查看通知", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bound position is passed on so intent can read the row's flagId from
                        // the list at tap time.
                        intent(systemInfo.getFlag(),position);
                    }
                });
                menus.put("删除通知", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delData(list.get(position).getMessageId());
                    }
                });

                //显示
                SelfOptionMenuView.showMenu(context, menus, "选择操作");
            }
        });
        holder.tv_content.setText("" + list.get(position).getContent());

        // With a null or empty addTime only the user name and a trailing space are shown;
        // otherwise name, a space, then the time.
        if(!StringUtils.isEmpty(list.get(position).getAddTime())){
            holder.tv_time.setText( list.get(position).getUserName() +" " + list.get(position).getAddTime());
        }else{
            holder.tv_time.setText( list.get(position).getUserName() +" ");
        }

        // 按消息类型选择图标
        holder.iv_head.setImageResource(R.drawable.img_xiaoxi);
        // The default icon set just above stays for any flag not listed; a switch on a String
        // throws NullPointerException for a null flag, so every item needs a flag.
        switch (systemInfo.getFlag()){
            case "2":
            case "4":
            case "5":
            case "6":
                holder.iv_head.setImageResource(R.drawable.img_xiaoxi_data);
                break;
            case "9":
                holder.iv_head.setImageResource(R.drawable.img_xiaoxi);
                break;
            case "10":
                holder.iv_head.setImageResource(R.drawable.img_xiaoxi_baogao);
                break;
            case "11":
            case "7":
            case "8":
                holder.iv_head.setImageResource(R.drawable.img_xiaoxi_xiezuo);
                break;
        }
    }
    /**
     * Flags "2", "4", "5", "6" open CloudDataDescActivity with dataId, "9" opens GGDescActivity
     * with noticeId, "10" opens ExceptionReportActivity with no extra, and "7", "8", "11" open
     * CollaborativeManagementDescActivity with teamId; each id is the row's flagId. Any other flag
     * is only logged and opens nothing.
     */
    public void intent(String flag,int position){

        L.d("NEW","flag:"+flag);

        switch (flag){

            case "2": //云资料详情
            case "4":
            case "5":
            case "6":
                context.startActivity(new Intent(context, CloudDataDescActivity.class)
                        .putExtra("dataId",list.get(position).getFlagId()));
                break;
            case "9": //公告详情
                context.startActivity(new Intent(context, GGDescActivity.class)
                        .putExtra("noticeId",list.get(position).getFlagId()));
                break;
            case "10": //异常上报
                context.startActivity(new Intent(context, ExceptionReportActivity.class));
                break;
            case "11":
            case "7":
            case "8":
                context.startActivity(new Intent(context, CollaborativeManagementDescActivity.class)
                        .putExtra("teamId",list.get(position).getFlagId()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    //删除通知
    public void delData(String messageId){
        // The request carries the message id and the current user's userId from AppContext.
        Map<String,Object> map = new HashMap<>();
        map.put("messageId",messageId);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(context, AppConfig.deleteMessage, "删除中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(context,R.drawable.tips_success,"删除成功");
                // This uses Context.sendBroadcast, a system-wide broadcast rather than
                // LocalBroadcastManager, so a receiver for "onRefSystem" must be registered
                // through a Context to see it.
                context.sendBroadcast(new Intent("onRefSystem"));
            }

            @Override
            public void onFailure(String msg) {
                // The server's message is shown with the error icon; onFailurePwd below ignores
                // its message, so that case shows nothing.
                Toasts.showTips(context,R.drawable.tips_error,msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        ImageView iv_head;
        TextView tv_content, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
