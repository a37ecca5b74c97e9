/*
 * Shows the detail of one exception report as a list of three row kinds chosen by getItemViewType.
 * Position 0 is a header filled from its JSON parsed as JianCheInfo, and rows titled "1" parse
 * their JSON as ProcessingRecordInfo and show time, name, remark and a PicGridView of image URLs.
 * Rows titled "2" read their JSON field as comma-separated image paths shown through the inner
 * GridViewAdapter. That row and GridViewAdapter share listImg, listImgZJ and imgContent: binding
 * refills them, and the grid's click handlers read and shrink them.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.ExceptionReportDescInfo;
import com.cyrivex.gczs.entity.JianCheInfo;
import com.cyrivex.gczs.entity.ProcessingRecordInfo;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.MyGridView;
import com.cyrivex.gczs.view.PicGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.utils.DensityUtils;

/**
 * 异常报表的详情
 */
public class ExceptionReportDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct and none may be -1, which getItemViewType gives for an unknown
     * title.
     */
    private int headView = 0;
    private int contentView = 1;
    private int zhuanfaView = 2;
    /**
     * Replaced by the constructor argument, so the caller's list is held by reference and its
     * later changes show after a notify call.
     */
    List<ExceptionReportDescInfo> list = new ArrayList<>();
    /**
     * Images the picture grid displays; this same list object is handed to GridViewAdapter, so
     * clearing or refilling it changes the grid's data.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * Working copy of the picture row's image URLs: deletes remove from it, the close handler
     * rebuilds listImg from it, and the image pager is given it as an array.
     */
    List<String> listImgZJ = new ArrayList<>();
    /**
     * When false, a tap on a picture opens the image pager; when true, it shows a delete
     * confirmation instead.
     */
    private boolean isUpdate = false;
    /**
     * Free picture slots out of nine. Each bind of the picture row sets it to nine less that row's
     * image count, and each delete raises it by one.
     */
    int imgContent = 9;

    /**
     * Used to build grid cells, start activities and show the delete dialog.
     */
    Context context;

    public ExceptionReportDescAdapter(Context context, List<ExceptionReportDescInfo> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout for the view type; any type other than the three codes, such as -1,
        // gets null.
        return viewType == headView ? new HeadView(LayoutInflater.from((parent.getContext()))
                .inflate(R.layout.item_exception_head_desc, parent, false)) :
                viewType == contentView ? new ViewHolder(LayoutInflater.from((parent.getContext()))
                        .inflate(R.layout.item_exception_sy_desc, parent, false)) : viewType == zhuanfaView ? new ZFHolder(
                        LayoutInflater.from((parent.getContext()))
                                .inflate(R.layout.item_exception_pic_desc, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every row kind reads its data from the same entry; only how its JSON field is read
        // differs.
        final ExceptionReportDescInfo exceptionReportDescInfo = list.get(position);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).ll_rongqi.removeAllViews();
            // Parses the row's JSON; the "" + ... concatenations below show a null field as the
            // text "null" instead of throwing.
            ProcessingRecordInfo processingRecordInfo = JSON.parseObject(exceptionReportDescInfo.getJson(), ProcessingRecordInfo.class);
            ((ViewHolder) holder).tv_time.setText("" + processingRecordInfo.getAddTime());
            ((ViewHolder) holder).tv_name.setText("" + processingRecordInfo.getUserName());
            ((ViewHolder) holder).tv_content.setText("" + processingRecordInfo.getRemark());
            // Local list that shadows the listImg field, so content rows never touch the picture
            // row's shared lists.
            List<String> listImg = new ArrayList<>();
            if (!StringUtils.isEmpty(processingRecordInfo.getImgs())) {
                // Each comma-separated path gets AppConfig.mainUrlImg in front; for example
                // "a.jpg,b.jpg" gives two URLs, and "a.jpg," gives one because split drops
                // trailing empty strings.
                String[] imgs = processingRecordInfo.getImgs().split(",");
                if (imgs != null && imgs.length > 0) {
                    for (int i=0; i<imgs.length; i++) {
                        listImg.add(AppConfig.mainUrlImg + imgs[i]);
                    }
                }
            }
            PicGridView picGridView = new PicGridView(context, listImg);
            ((ViewHolder) holder).ll_rongqi.addView(picGridView);
        } else if (holder instanceof HeadView) {
            // The header row reads the same JSON field, but as JianCheInfo.
            JianCheInfo jianCheInfo = JSON.parseObject(exceptionReportDescInfo.getJson(), JianCheInfo.class);
            ((HeadView) holder).tv_gc_name.setText("" + jianCheInfo.getProjectName());
            ((HeadView) holder).tv_gongcheng_buwei.setText("" + jianCheInfo.getProjectRegion());
            ((HeadView) holder).tv_file_type.setText("" + jianCheInfo.getItemName());
            ((HeadView) holder).tv_weituo_num.setText("" + jianCheInfo.getEntrustNumber());
            ((HeadView) holder).tv_baogao_num.setText("" + jianCheInfo.getReportNumber());
        } else if (holder instanceof ZFHolder) {
            // Both shared lists are cleared before refilling so a rebind does not append the same
            // URLs again; after the loop they hold the same URLs in the same order.
            listImg.clear();
            listImgZJ.clear();
            if (!StringUtils.isEmpty(exceptionReportDescInfo.getJson())) {
                String[] imgs = exceptionReportDescInfo.getJson().split(",");
                if (imgs != null && imgs.length > 0) {
                    for (int i=0; i<imgs.length; i++) {
                        listImg.add(AppConfig.mainUrlImg + imgs[i]);
                        listImgZJ.add(AppConfig.mainUrlImg + imgs[i]);
                    }
                    // For example three paths leave 9 - 3 = 6 free slots; when the JSON is empty,
                    // imgContent keeps whatever value it had.
                    imgContent = 9 - imgs.length;
                }
            }
            // A new grid adapter is made on each bind and given the shared listImg itself, not a
            // copy.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(context, listImg);
            ((ZFHolder) holder).gview.setAdapter(gridViewAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever its title; later rows map title "1" to contentView,
        // "2" to zhuanfaView and anything else to -1.
        return position == 0 ? headView : "1".equals(list.get(position).getTitle()) ? contentView : "2".equals(list.get(position).getTitle()) ? zhuanfaView : -1;
    }

    /**
     * Holder for processing-record rows; ll_rongqi is the container that receives a fresh
     * PicGridView on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private LinearLayout ll_rongqi;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_rongqi = (LinearLayout) itemView.findViewById(R.id.ll_rongqi);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holder for the picture row, whose gview shows the shared listImg.
     */
    public class ZFHolder extends RecyclerView.ViewHolder {

        MyGridView gview;

        public ZFHolder(View itemView) {
            super(itemView);
            gview = (MyGridView) itemView.findViewById(R.id.gview);
        }
    }

    /**
     * Holder for the header row's five project and report fields.
     */
    public class HeadView extends RecyclerView.ViewHolder {
        TextView tv_gc_name;
        TextView tv_gongcheng_buwei;
        TextView tv_file_type;
        TextView tv_weituo_num;
        TextView tv_baogao_num;

        public HeadView(View itemView) {
            super(itemView);
            tv_gc_name = (TextView) itemView.findViewById(R.id.tv_gc_name);
            tv_gongcheng_buwei = (TextView) itemView.findViewById(R.id.tv_gongcheng_buwei);
            tv_file_type = (TextView) itemView.findViewById(R.id.tv_file_type);
            tv_weituo_num = (TextView) itemView.findViewById(R.id.tv_weituo_num);
            tv_baogao_num = (TextView) itemView.findViewById(R.id.tv_baogao_num);
        }
    }

    /**
     * Grid adapter for the picture row; its list field shadows the outer one, so list below means
     * the URLs it was given, which is the outer listImg. Its click handlers also change the outer
     * listImgZJ and imgContent.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<String> list;
        Context context;

        public GridViewAdapter(Context _context, List<String> _list) {
            list = _list;
            context = _context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call, with a null parent, and does not reuse
            // convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            final ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            // 图片宽高设为屏幕宽度的四分之一
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            // On a 1080 px wide screen this gives (int)(1080 / 4.0F) = 270 px for both sides.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            iv_photo.setLayoutParams(linearParams);

            // An empty URL is the add placeholder cell and gets no image.
            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);
                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", "" + file.exists());
            }
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            // This later call wins, so the close icon ends up hidden in every cell whatever the
            // branch above set.
            img_close.setVisibility(View.GONE);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the URL is still in listImgZJ, then rebuilds listImg from it
                    // and appends an empty placeholder unless nine remain. For example, with three
                    // pictures, closing one leaves two in listImgZJ, listImg becomes those two
                    // plus a placeholder, and imgContent rises by one.
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent++;
                        listImgZJ.remove(list.get(position));//拿出UI上的，在删除原数据
                        listImg.clear();
                        listImg.addAll(listImgZJ);
                        if (listImgZJ.size() != 9) {
                            listImg.add("");
                        }
                        // Inside GridViewAdapter this resolves to its own BaseAdapter method, so
                        // only the grid redraws.
                        notifyDataSetChanged();
                    }
                }
            });
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL marks the placeholder cell; only non-empty cells open or delete
                    // a picture.
                    if (StringUtils.isEmpty(list.get(position))) {
                        if (position + 1 <= 9) {
                        }
                    } else {
                        if (!isUpdate) {
                            // The pager gets listImgZJ as an array with this cell's position as
                            // start index, which points at the same picture while listImg and
                            // listImgZJ hold the same order.
                            String[] strImg = new String[listImgZJ.size()];
                            for(int i=0;i<listImgZJ.size();i++){
                                strImg[i]=listImgZJ.get(i);
                            }
                            context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_index", position).putExtra("image_urls", strImg));
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setTitle("系統提示");
                            alertDialog.setMessage("确定删除这张图片?");
                            alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    L.d("NEW", "listImg:" + listImg.size());
                                    L.d("NEW", "listImgZJ:" + listImgZJ.size());
                                    L.d("NEW", "listImgZJ:" + position);
                                    // Raised on every confirm, before the contains check below.
                                    imgContent++;
                                    if (listImg.contains(list.get(position))) {
                                        // remove(Object) drops only the first equal URL from each
                                        // list; listImgZJ is changed before listImg.
                                        listImgZJ.remove(list.get(position));//拿出UI上的，在删除原数据
                                        listImg.remove(list.get(position));
                                    }
                                    // BaseAdapter has no notifyItemChanged, so this calls the
                                    // outer RecyclerView adapter and rebinds its position 0.
                                    notifyItemChanged(0);
                                }

                            });
                            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }
                    }
                }
            });

            return view;
        }
    }
}
