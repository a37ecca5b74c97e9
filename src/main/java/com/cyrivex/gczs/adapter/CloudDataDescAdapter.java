/*
 * Shows a detail screen as one list: the first row is a header built from project data, and later
 * rows are either record entries or image grids, chosen by each row's title. Each row keeps its
 * payload as text in its JSON field. Binding parses that text per holder type. Image rows fill the
 * shared listImg, listImgZJ and imgContent fields, and the inner GridViewAdapter's click handlers
 * later read and change those same fields, so they reflect whichever image row was bound last.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.cyrivex.gczs.entity.CloudDataDescInfo;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.TaskInfo;
import com.cyrivex.gczs.entity.UserInfo;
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

public class CloudDataDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; code 0 is
     * used only for the first position.
     */
    private int headView = 0;
    private int contentView = 1;
    private int zhuanfaView = 2;
    /**
     * The constructor replaces this initial list with the caller's list by reference, so later
     * changes to the caller's list show after a notify.
     */
    List<CloudDataDescInfo> list = new ArrayList<>();
    /**
     * URLs of the most recently bound image row; a new list is assigned on each image-row bind,
     * and the grid's remove handlers edit it.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * Working copy of the same URLs that removal edits; it is cleared and refilled on each
     * image-row bind, then copied back into listImg by the close handler.
     */
    List<String> listImgZJ = new ArrayList<>();
    /**
     * Chooses what a tap on a grid image does: false opens the image pager, true asks whether to
     * delete the image.
     */
    private boolean isUpdate = false;
    /**
     * Set to the header data's user list only when that list is non-empty; otherwise it keeps its
     * previous value.
     */
    List<UserInfo> userInfoList = new ArrayList<>();
    /**
     * Starts as an empty instance; the header bind fills it only while it is null.
     */
    FileTypeInfo fileTypeInfo = new FileTypeInfo();
    /**
     * Built on the first header bind whose parse succeeds and kept afterward, so later header data
     * does not replace it.
     */
    GCNameInfo gcNameInfo;
    Context context;
    /**
     * Free image slots out of 9; image-row bind sets it to 9 minus the image count, and each
     * removal adds one.
     */
    int imgContent = 9;

    /**
     * A null list is allowed and makes getItemCount report 0.
     */
    public CloudDataDescAdapter(Context context, List<CloudDataDescInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to its layout and holder: header, record entry or image grid; any
        // other type gets null.
        return viewType == headView ? new HeadView(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_clouddata_head_desc, parent, false)) : viewType == contentView ? new ViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout
                        .item_clouddata_sy_desc, parent, false)) : viewType == zhuanfaView ? new ZFHolder
                (LayoutInflater
                        .from(parent.getContext()).inflate(R.layout
                                .item_clouddata_pic_desc, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The JSON field holds a different payload per holder: a TaskInfo object for record rows,
        // an EngineeringDataInfo object for the header, and a comma-separated path list for image
        // rows.
        CloudDataDescInfo cloudDataDescInfo = list.get(position);
        // Record rows are recycled, so the state label is made visible again and old image grids
        // are removed before a new one is added.
        if (holder instanceof ViewHolder) {
            ((CloudDataDescAdapter.ViewHolder) holder).tv_state.setVisibility(View.VISIBLE);
            ((CloudDataDescAdapter.ViewHolder) holder).ll_rongqi.removeAllViews();
            // When parsing yields null, nothing below is rebound and the recycled holder keeps its
            // previous text.
            TaskInfo taskInfo = JSON.parseObject(cloudDataDescInfo.getJson(), TaskInfo.class);
            if (taskInfo != null) {
                // Type "0" is a review entry showing author, remark, time and images; any other
                // type is a forward entry showing recipients.
                if ("0".equals(taskInfo.getType())) {
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_name.setText("" + taskInfo.getUserName());
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_content.setText("" + taskInfo.getRemark());
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_time.setText("" + StringUtils.formatDate(taskInfo
                            .getAddTime()));

                    // This local list hides the listImg field on purpose. The field backs the
                    // last bound image row's grid, so filling it here would change what that row
                    // shows.
                    List<String> listImg = new ArrayList<>();
                    if (!StringUtils.isEmpty(taskInfo.getImgs())) {
                        String[] imgs = taskInfo.getImgs().split(",");
                        if (imgs != null && imgs.length > 0) {
                            for (int i = 0; i < imgs.length; i++) {
                                // Each stored path gets the image base URL as a prefix;
                                // "a.jpg,b.jpg" gives two URLs, base plus "a.jpg" and base plus
                                // "b.jpg".
                                listImg.add(AppConfig.mainUrlImg + imgs[i]);
                            }
                        }
                    }
                    ((CloudDataDescAdapter.ViewHolder) holder).ll_rongqi.addView(new PicGridView(context, listImg));
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_state.setText("已审阅");
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_state.setTextColor(Color.parseColor("#49C2E6"));

                } else {
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_state.setVisibility(View.VISIBLE);
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_state.setText("已转发");
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_state.setTextColor(Color.parseColor("#49C2E6"));
                    // str stays null when no forward names are set, which makes the shown count 0
                    // and the content text empty.
                    String[] str = null;
                    if (!StringUtils.isEmpty(taskInfo.getForwardUserNames())) {
                        // Recipients are counted by commas: "A,B,C" gives 3.
                        str = taskInfo.getForwardUserNames().split(",");
                    }
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_name.setText(taskInfo.getUserName()+"转发"+(str == null ? 0 : str.length)+"人");
                    if (str != null && str.length > 0) {
                        ((CloudDataDescAdapter.ViewHolder) holder).tv_content.setText("转发给:" + taskInfo
                                .getForwardUserNames());
                    } else {
                        ((CloudDataDescAdapter.ViewHolder) holder).tv_content.setText("");
                    }
                    ((CloudDataDescAdapter.ViewHolder) holder).tv_time.setText("" + StringUtils.formatDate
                            (taskInfo.getAddTime()));
                }
            }
        } else if (holder instanceof HeadView) {//详情
            // The header row reads the project payload; the user-list field is set from it before
            // the names are shown.
            EngineeringDataInfo dataInfo = JSON.parseObject(cloudDataDescInfo.getJson(), EngineeringDataInfo.class);

            if (dataInfo != null) {
                if (gcNameInfo == null) {
                    gcNameInfo = new GCNameInfo();
                    // Appending "" turns a null name or id into the text "null" rather than
                    // failing.
                    gcNameInfo.setProjectName(dataInfo.getProjectName() + "");
                    gcNameInfo.setProjectId(dataInfo.getProjectId() + "");
                }
                if (fileTypeInfo == null) {
                    fileTypeInfo = new FileTypeInfo();
                    fileTypeInfo.setDtName(dataInfo.getDtName() + "");
                    fileTypeInfo.setDtId(dataInfo.getDtTypeId());
                }
                if (dataInfo.getUserId().equals(AppContext.getInstance().getUserInfo().getUserId())) {

                }
                ((CloudDataDescAdapter.HeadView) holder).tv_gc_name.setText(dataInfo.getProjectName() + "");
                ((CloudDataDescAdapter.HeadView) holder).tv_file_type.setText(dataInfo.getDtName() + "");
                // Names are joined with commas and no trailing comma: users A, B and C give
                // "A,B,C". With a null or empty list, tv_renyuan keeps whatever text it had.
                if (dataInfo.getUserList() != null && dataInfo.getUserList().size() > 0) {
                    userInfoList = dataInfo.getUserList();
                    String str = "";
                    for (int i = 0; i < dataInfo.getUserList().size(); i++) {
                        if (i == dataInfo.getUserList().size() - 1) {
                            str = str + dataInfo.getUserList().get(i).getUserName();
                            ((CloudDataDescAdapter.HeadView) holder).tv_renyuan.setText(dataInfo.getUserList().get
                                    (i).getUserName());
                        } else {
                            str = str + dataInfo.getUserList().get(i).getUserName() + ",";
                        }
                    }
                    ((CloudDataDescAdapter.HeadView) holder).tv_renyuan.setText(str);

                }
                // An empty remark shows fixed placeholder text; the field is then disabled so it
                // only displays.
                if (StringUtils.isEmpty(dataInfo.getRemark())) {
                    ((CloudDataDescAdapter.HeadView) holder).et_beizhu.setText("暂无备注信息");
                } else {
                    ((CloudDataDescAdapter.HeadView) holder).et_beizhu.setText(dataInfo.getRemark() + "");
                }
                ((CloudDataDescAdapter.HeadView) holder).et_beizhu.setEnabled(false);
                ((CloudDataDescAdapter.HeadView) holder).tv_gc_username.setText(dataInfo.getUserName() + "");
                ((CloudDataDescAdapter.HeadView) holder).tv_gc_time.setText(dataInfo.getAddTime() + "");

            }
        } else if (holder instanceof ZFHolder) {
            // Both lists are rebuilt on every bind and hold the same URLs in the same order.
            // listImg is a new list for each image row and feeds that row's grid, which previews
            // its own list; listImgZJ is the set that removal works on.
            listImg = new ArrayList<>();
            listImgZJ.clear();
            // An empty payload leaves both lists empty and imgContent unchanged, so the grid shows
            // no cells.
            if (!StringUtils.isEmpty(cloudDataDescInfo.getJson())) {
                String[] imgs = cloudDataDescInfo.getJson().split(",");
                if (imgs != null && imgs.length > 0) {
                    for (int i = 0; i < imgs.length; i++) {
                        listImg.add(AppConfig.mainUrlImg + imgs[i]);
                        listImgZJ.add(AppConfig.mainUrlImg + imgs[i]);
                    }
                    // The remaining-slot count is 9 less the number of images bound. For
                    // example, 3 images leave 6.
                    imgContent = 9 - imgs.length;
                }
            }
            // The grid adapter is backed by this row's listImg, so later edits to that list appear
            // after a notify.
            ((CloudDataDescAdapter.ZFHolder) holder).gview.setAdapter(new GridViewAdapter(context, listImg));
        }
    }

    @Override
    public int getItemCount() {
        // A null row list gives 0 rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header whatever its title; elsewhere title "1" gives a record
        // row, "2" an image row, and any other title gives -1.
        return position == 0 ? headView : ("1".equals(list.get(position).getTitle())) ? contentView : ("2".equals
                (list.get(position).getTitle())) ? zhuanfaView : -1;
    }

    /**
     * Holder for a record row; ll_rongqi receives a fresh PicGridView on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_rongqi;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_state;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_rongqi = (LinearLayout) itemView.findViewById(R.id.ll_rongqi);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Holder for an image row; its grid gets a new GridViewAdapter on each bind.
     */
    public class ZFHolder extends RecyclerView.ViewHolder {
        MyGridView gview;

        public ZFHolder(View itemView) {
            super(itemView);
            gview = (MyGridView) itemView.findViewById(R.id.gview);
        }
    }

    /**
     * Holder for the header row: project name, file type, user names, remark, creator and time.
     */
    public class HeadView extends RecyclerView.ViewHolder {

        TextView tv_gc_username;
        TextView tv_gc_time;
        TextView tv_file_type;
        TextView tv_renyuan;
        TextView et_beizhu;
        TextView tv_gc_name;

        public HeadView(View itemView) {
            super(itemView);
            tv_gc_username = (TextView) itemView.findViewById(R.id.tv_gc_username);
            tv_gc_time = (TextView) itemView.findViewById(R.id.tv_gc_time);
            tv_file_type = (TextView) itemView.findViewById(R.id.tv_file_type);
            tv_renyuan = (TextView) itemView.findViewById(R.id.tv_renyuan);
            et_beizhu = (TextView) itemView.findViewById(R.id.et_beizhu);
            tv_gc_name = (TextView) itemView.findViewById(R.id.tv_gc_name);


        }
    }

    /**
     * Grid adapter for one image row. Its list is the listImg instance assigned when that row was
     * bound. Its click handlers also use the outer listImg, listImgZJ and imgContent fields, which
     * belong to the last bound image row.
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
            // An empty URL still counts as a cell, so an appended empty entry shows as a blank
            // cell.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            // Each photo is a square a quarter of the screen width; on a 1080 px wide screen that
            // is 270 px.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            iv_photo.setLayoutParams(linearParams);
            // Empty entries get no image load and stay blank.
            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext
                        .image_display_options);
                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", "" + file.exists());

            }
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            // The last visibility call wins, so the close button ends up hidden for every entry.
            img_close.setVisibility(View.GONE);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close handler removes by value: it drops the first equal URL from
                    // listImgZJ, rebuilds listImg from it, and appends an empty entry unless 9
                    // remain. For example, removing one of 3 images leaves 2 URLs plus one empty
                    // entry, and imgContent rises by one.
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent++;
                        listImgZJ.remove(list.get(position));
                        listImg.clear();
                        listImg.addAll(listImgZJ);
                        if (listImgZJ.size() == 9) {
                        } else {
                            listImg.add("");
                        }
                        // This call resolves to the grid adapter's own method, so only this grid
                        // redraws, not the outer list.
                        notifyDataSetChanged();
                    }
                }
            });
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(list.get(position))) {
                        // isUpdate starts false, so a tap opens the pager on this grid's own
                        // images at the tapped index.
                        if (!isUpdate) {
                            // Copies the grid's list into an array for the pager, including any
                            // empty entry; the tapped position is passed as the start index.
                            String[] strImg = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                strImg[i] = list.get(i);
                            }
                            context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra
                                    ("image_index", position).putExtra("image_urls", strImg));
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog
                                    .Builder(context);
                            alertDialog.setTitle("系統提示");
                            alertDialog.setMessage("确定删除这张图片?");
                            alertDialog.setPositiveButton("确认", new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    L.d("NEW", "listImg:" + listImg.size());
                                    L.d("NEW", "listImgZJ:" + listImgZJ.size());
                                    L.d("NEW", "listImgZJ:" + position);
                                    imgContent++;
                                    // Removal is by value and happens only when listImg holds the
                                    // tapped URL; both lists then lose their first equal entry.
                                    if (listImg.contains(list.get(position))) {
                                        listImgZJ.remove(list.get(position));
                                        listImg.remove(list.get(position));
                                    }

                                    // BaseAdapter has no notifyItemChanged, so this call goes to
                                    // the outer RecyclerView adapter and rebinds position 0, the
                                    // header row.
                                    notifyItemChanged(0);

                                }
                            });
                            alertDialog.setNegativeButton("取消", new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int
                                                which) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                            // The dialog only confirms; both buttons dismiss it, and nothing
                            // changes unless the confirm button is pressed.
                            alertDialog.create().show();
                        }
                    } else {
                        if ((position + 1) <= 9) {
                        } else {

                        }
                    }
                }
            });
            // The returned cell carries its own listeners, which capture this position.
            return view;
        }

    }
}
