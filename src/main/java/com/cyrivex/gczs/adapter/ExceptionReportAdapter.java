/*
 * Lists exception reports, each row showing project name, region, item name, entrust number and
 * report number. Tapping a row opens ExceptionReportDescActivity with the whole entry and an
 * isShow flag, false once the entry is handled. lookPic builds full image addresses from the
 * entry's comma-separated paths and opens an image pager over them. When there are no paths, it
 * shows an error toast instead.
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
import com.cyrivex.gczs.activity.ExceptionReportDescActivity;
import com.cyrivex.gczs.entity.JianCheInfo;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.List;

import self.androidbase.activity.ImagePagerActivity;

public class ExceptionReportAdapter extends RecyclerView.Adapter<ExceptionReportAdapter.ViewHolder> {

    List<JianCheInfo> list = new ArrayList<>();
    Context context;

    public ExceptionReportAdapter(Context context, List<JianCheInfo> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exception_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The click reads list.get(position) with the position captured at bind time, so the list
        // must not change without a notify call.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact string 1 counts as handled and gives isShow false; null or any
                // other value gives true, and the constant comes first so a null value cannot
                // throw.
                if("1".equals(list.get(position).getIsHandle())){

                    // The entry goes into the intent whole, so JianCheInfo is Serializable or
                    // Parcelable.
                    context.startActivity(new Intent(context,ExceptionReportDescActivity.class)
                            .putExtra("jianCheInfo",list.get(position))
                            .putExtra("isShow",false));
                }
                else {
                    context.startActivity(new Intent(context,ExceptionReportDescActivity.class)
                            .putExtra("jianCheInfo",list.get(position))
                            .putExtra("isShow",true));
                }

            }
        });

        // Concatenating with an empty string turns a null field into the text null.
        holder.tv_gc_name.setText(list.get(position).getProjectName()+"");
        holder.tv_gc_bumen.setText(list.get(position).getProjectRegion()+"");

        holder.tv_pr_type.setText(list.get(position).getItemName()+"");
        holder.tv_weituo_num.setText(list.get(position).getEntrustNumber()+"");
        holder.tv_gaobao_num.setText(list.get(position).getReportNumber()+"");



    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item;

        TextView tv_gc_name,tv_pr_type,tv_weituo_num,tv_gaobao_num,tv_yangpin_num,tv_time,tv_gc_bumen;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_item=(LinearLayout)itemView.findViewById(R.id.ll_item);

            tv_gc_name = (TextView)itemView.findViewById(R.id.tv_gc_name);
            tv_pr_type = (TextView)itemView.findViewById(R.id.tv_pr_type);
            tv_weituo_num = (TextView)itemView.findViewById(R.id.tv_weituo_num);
            tv_gaobao_num = (TextView)itemView.findViewById(R.id.tv_gaobao_num);
            tv_yangpin_num = (TextView)itemView.findViewById(R.id.tv_yangpin_num);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            tv_gc_bumen = (TextView)itemView.findViewById(R.id.tv_gc_bumen);

        }
    }


    /**
     * position must index into list, or get throws.
     */
    public void lookPic(int position){

        if (!StringUtils.isEmpty(list.get(position).getImgs())) {

            // Example: a.jpg,b.jpg splits into two paths; split drops trailing empty parts, so
            // a.jpg, gives one.
            String[] img = list.get(position).getImgs().split(",");

            // A value made only of commas splits into an empty array, so nothing opens and no
            // toast shows.
            if (img != null && img.length > 0) {

                for (int i = 0;i<img.length;i++){

                    // Rewrites the array in place, each element becoming AppConfig.mainUrlImg
                    // followed by the stored path.
                    img[i] = AppConfig.mainUrlImg+img[i];

                }

                Intent intentg = new Intent(context, ImagePagerActivity.class);
                intentg.putExtra("image_urls", img);
                // The pager always opens at the first image.
                intentg.putExtra("image_index", 0);
                context.startActivity(intentg);
            }

        } else {

            // An empty image field gives an error toast instead of an empty pager.
            Toasts.showTips(context, R.drawable.tips_error, "没有详情可以查看");
        }
    }
}
