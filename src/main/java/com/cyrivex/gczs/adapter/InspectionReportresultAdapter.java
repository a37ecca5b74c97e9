/*
 * Shows inspection report rows from a list of JianCheInfo, with project, item, entrust, report and
 * sample numbers, send-sample time and region, and a tap opens the row's attached images. On a
 * tap, the row's comma-separated image names are split, each name gets AppConfig.mainUrlImg in
 * front of it, and the URLs go to ImagePagerActivity starting at the first image. A row with no
 * images shows an error tip instead.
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
import com.cyrivex.gczs.entity.JianCheInfo;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.List;

import self.androidbase.activity.ImagePagerActivity;

public class InspectionReportresultAdapter extends RecyclerView.Adapter<InspectionReportresultAdapter.ViewHolder> {
    List<JianCheInfo> list = new ArrayList<>();
    Context context;

    public InspectionReportresultAdapter(Context context, List<JianCheInfo> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jianchabaogao, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If StringUtils.isEmpty rejects the image string, the split is skipped and the
                // error tip is shown.
                if (!StringUtils.isEmpty(list.get(position).getImgs())) {
                    // Each tap reads and splits the stored string again, so the prefix goes onto a
                    // new array and is never written back into the entity. For example,
                    // "a.jpg,b.jpg" becomes two URLs: mainUrlImg + "a.jpg" and mainUrlImg +
                    // "b.jpg".
                    String[] img = list.get(position).getImgs().split(",");
                    // String.split drops trailing empty strings, so a value made only of commas,
                    // such as ",,", gives a zero-length array; the length check then skips the
                    // launch, and no tip is shown either.
                    if (img != null && img.length > 0) {
                        for (int i = 0; i < img.length; i++) {
                            img[i] = AppConfig.mainUrlImg + img[i];
                        }
                        Intent intentg = new Intent(context, ImagePagerActivity.class);
                        intentg.putExtra("image_urls", img);
                        intentg.putExtra("image_index", 0);
                        context.startActivity(intentg);
                    }
                } else {
                    Toasts.showTips(context, R.drawable.tips_error, "没有附件可以查看");
                }

            }
        });
        holder.tv_gc_name.setText("" + list.get(position).getProjectName());
        holder.tv_pr_type.setText("" + list.get(position).getItemName());
        holder.tv_weituo_num.setText("" + list.get(position).getEntrustNumber());
        holder.tv_gaobao_num.setText("" + list.get(position).getReportNumber());
        holder.tv_yangpin_num.setText("" + list.get(position).getSampleNumber());
        // Only the send-sample time goes through StringUtils.formatDate before display; the other
        // fields are shown as stored.
        holder.tv_time.setText("" + StringUtils.formatDate(list.get(position).getSendSampleTime()));
        holder.tv_gc_bumen.setText("" + list.get(position).getProjectRegion());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_gc_name;
        TextView tv_pr_type;
        TextView tv_weituo_num;
        TextView tv_gaobao_num;
        TextView tv_yangpin_num;
        TextView tv_time;
        TextView tv_gc_bumen;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_gc_name = itemView.findViewById(R.id.tv_gc_name);
            tv_pr_type = itemView.findViewById(R.id.tv_pr_type);
            tv_weituo_num = itemView.findViewById(R.id.tv_weituo_num);
            tv_gaobao_num = itemView.findViewById(R.id.tv_gaobao_num);
            tv_yangpin_num = itemView.findViewById(R.id.tv_yangpin_num);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_gc_bumen = itemView.findViewById(R.id.tv_gc_bumen);
        }
    }
}
