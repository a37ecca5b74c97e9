/*
 * Adapter for processing records, one item_exception_sy_desc row per ProcessingRecordInfo, showing
 * time, user name, remark and a photo grid. The photos come from imgs, a comma-separated list of
 * relative paths; each path is prefixed with AppConfig.mainUrlImg and the full URLs go to a new
 * PicGridView. The grid is placed in the ll_rongqi container each time a row is bound.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.ProcessingRecordInfo;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.PicGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理记录: time, user, remark and the record's photos (a tap opens them in the pager), as the
 * records are shown on the report detail (ExceptionReportDescAdapter).
 */
public class ProcessingRecordAdapter extends RecyclerView.Adapter<ProcessingRecordAdapter.ViewHolder> {
    List<ProcessingRecordInfo> list = new ArrayList<>();
    Context context;

    public ProcessingRecordAdapter(Context context, List<ProcessingRecordInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exception_sy_desc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProcessingRecordInfo processingRecordInfo = list.get(position);
        // Holders are recycled, so the grid from the previous bind must be removed; without this,
        // grids would pile up in one row.
        holder.ll_rongqi.removeAllViews();
        // addTime is shown as received, unlike the list adapters that format it.
        holder.tv_time.setText("" + processingRecordInfo.getAddTime());
        holder.tv_name.setText("" + processingRecordInfo.getUserName());
        holder.tv_content.setText("" + processingRecordInfo.getRemark());
        // For example, imgs "a.jpg,b.jpg" gives [mainUrlImg + "a.jpg", mainUrlImg + "b.jpg"].
        // split drops trailing empty pieces, so "a.jpg," yields one entry. Empty imgs leaves the
        // list empty, and an empty grid is still added.
        List<String> listImg = new ArrayList<>();
        if (!StringUtils.isEmpty(processingRecordInfo.getImgs())) {
            String[] imgs = processingRecordInfo.getImgs().split(",");
            for (int i = 0; i < imgs.length; i++) {
                listImg.add(AppConfig.mainUrlImg + imgs[i]);
            }
        }
        holder.ll_rongqi.addView(new PicGridView(context, listImg));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        LinearLayout ll_rongqi;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_rongqi = (LinearLayout) itemView.findViewById(R.id.ll_rongqi);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
