/*
 * Binds a detail list for a collaboration item in a RecyclerView: row 0 is a header parsed from
 * its JSON as team info, rows titled "1" are task entries parsed as task info, and rows titled "2"
 * hold comma-separated image paths shown in a grid. Server paths are prefixed with the configured
 * image base URL before display. Image rows share state with the inner grid adapter: the listImg
 * and listImgZJ lists and imgContent, the free slots out of 9, which the grid's click handlers
 * change after binding. Tapping a thumbnail either opens a full-screen pager over the grid's URLs
 * or, when isUpdate is set, asks before removing the image from the shared lists.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.CloudDataDescInfo;
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.entity.TaskInfo;
import com.cyrivex.gczs.entity.TeamInfo;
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

public class CollaborativeManagementDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; a row with
     * any other title gets -1.
     */
    private int headView = 0;
    private int contentView = 1;
    private int zhuanfaView = 2;

    Context context;
    List<CloudDataDescInfo> list = new ArrayList<>();
    List<String> listImg = new ArrayList<>();
    List<String> listImgZJ = new ArrayList<>();
    /**
     * Chooses what tapping a thumbnail does: false opens the image pager, true asks whether to
     * delete the image.
     */
    private boolean isUpdate = false;
    List<UserInfo> userInfoList = new ArrayList<>();
    FileTypeInfo fileTypeInfo = new FileTypeInfo();
    /**
     * Free image slots out of 9. Binding an image row with 4 paths sets it to 5, and each removal
     * from a grid adds one back.
     */
    int imgContent = 9;
    GCNameInfo gcNameInfo;
    JieDuanInfo jieDuanInfo;

    public CollaborativeManagementDescAdapter(Context context, List<CloudDataDescInfo> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each of the three type codes gets its own holder class and layout.
        return viewType == headView ? new HeadView(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_collaborative_management_head_desc, parent, false))
                : viewType == contentView ? new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_collaborative_management_fk_desc, parent, false))
                : viewType == zhuanfaView ? new ZFHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collaborative_management_pic_desc, parent, false)) : null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is one entry of the list given to the constructor; its json field is read
        // differently for each row type.
        CloudDataDescInfo cloudDataDescInfo = list.get(position);
        // Holders are recycled, so the state label is made visible again and the container emptied
        // before anything is added; without removeAllViews a reused row would stack another
        // picture grid under the old one.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tv_state.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).ll_rongqi.removeAllViews();
            TaskInfo taskInfo = JSON.parseObject(cloudDataDescInfo.getJson(), TaskInfo.class);
            if (taskInfo != null) {
                // Type "0" is a feedback entry with text and pictures; any other type, null
                // included, is shown as a forwarding entry.
                if ("0".equals(taskInfo.getType())) {
                    ((ViewHolder) holder).tv_name.setText("" + taskInfo.getUserName());
                    ((ViewHolder) holder).tv_content.setText("" + taskInfo.getRemark());
                    ((ViewHolder) holder).tv_time.setText("" + StringUtils.formatDate(taskInfo.getAddTime()));
                    // This local list shadows the field, so feedback rows never touch the image
                    // grid's lists.
                    List<String> listImg = new ArrayList<>();
                    // Imgs is a comma-separated list of paths; each becomes the base image URL
                    // plus the path, so "a.jpg,b.jpg" gives two URLs and two cells.
                    if (!StringUtils.isEmpty(taskInfo.getImgs())) {
                        String[] imgs = taskInfo.getImgs().split(",");
                        if (imgs != null && imgs.length > 0) {
                            for (int i = 0; i < imgs.length; i++) {
                                listImg.add(AppConfig.mainUrlImg + imgs[i]);
                            }
                        }
                    }
                    // A new grid view is built on each bind and added to the emptied container.
                    PicGridView picGridView = new PicGridView(context, listImg);
                    ((ViewHolder) holder).ll_rongqi.addView(picGridView);
                    ((ViewHolder) holder).tv_state.setText("已反馈");
                    ((ViewHolder) holder).tv_state.setTextColor(Color.parseColor("#49C2E6"));
                } else {
                    ((ViewHolder) holder).tv_state.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_state.setText("已转发");
                    ((ViewHolder) holder).tv_state.setTextColor(Color.parseColor("#49C2E6"));
                    // For forward names "A,B,C" the name line shows the user name, the forward
                    // marker and 3, and the content shows "A,B,C" after its prefix.
                    String str[] = null;
                    // Null or empty names count as 0 forwarded users. A value made only of commas
                    // splits to an empty array, so it also counts 0 and tv_content is emptied.
                    if (!StringUtils.isEmpty(taskInfo.getForwardUserNames())) {
                        str = taskInfo.getForwardUserNames().split(",");
                    }
                    ((ViewHolder) holder).tv_name.setText(taskInfo.getUserName() + "转发" + (str == null ? 0 : str.length) + "人");
                    if (str != null && str.length > 0) {
                        ((ViewHolder) holder).tv_content.setText("转发给:" + taskInfo.getForwardUserNames());
                    } else {
                        ((ViewHolder) holder).tv_content.setText("");
                    }
                    ((ViewHolder) holder).tv_time.setText("" + StringUtils.formatDate(taskInfo.getAddTime()));

                }
            }
        } else if (holder instanceof HeadView) {
            // The header row's json is parsed as team info, and the project and stage are copied
            // into fields before being shown.
            TeamInfo teamInfo = JSON.parseObject(cloudDataDescInfo.getJson(), TeamInfo.class);
            // Project and stage are taken from each header bind, so a reload after an edit shows
            // the new ones.
            gcNameInfo = new GCNameInfo();
            gcNameInfo.setProjectName("" + teamInfo.getProjectName());
            gcNameInfo.setProjectId("" + teamInfo.getProjectId());
            ((HeadView) holder).tv_create_time.setText(StringUtils.formatDate(teamInfo.getAddTime()));
            jieDuanInfo = new JieDuanInfo();
            jieDuanInfo.setStageName("" + teamInfo.getStageName());
            jieDuanInfo.setStageId(teamInfo.getStageId());

            ((HeadView) holder).tv_gc_name.setText("" + gcNameInfo.getProjectName());
            ((HeadView) holder).tv_jieduan.setText("" + jieDuanInfo.getStageName());
            // The user list is stored in userInfoList and joined with commas, so users A, B and C
            // show as "A,B,C"; the text set for the last user inside the loop is replaced by the
            // full string after it. A null or empty list touches neither the field nor the text,
            // so a reused header keeps what it showed before.
            if (teamInfo.getUserList() != null && teamInfo.getUserList().size() > 0) {
                userInfoList = teamInfo.getUserList();
                String str = "";
                for (int i = 0; i < teamInfo.getUserList().size(); i++) {
                    if (i == teamInfo.getUserList().size() - 1) {
                        str += teamInfo.getUserList().get(i).getUserName();
                        ((HeadView) holder).tv_renyuan.setText(teamInfo.getUserList().get(i).getUserName());
                    } else {
                        str += teamInfo.getUserList().get(i).getUserName() + ",";
                    }
                }
                ((HeadView) holder).tv_renyuan.setText(str);
            }
            // A missing begin time, or one equal to the end time, shows the no-start placeholder;
            // the end time follows the same rule, so equal non-empty times leave both fields on
            // their placeholders.
            if (StringUtils.isEmpty(teamInfo.getBeginTime())) {
                ((HeadView) holder).tv_start_time.setText("暂无开始时间");
            } else {
                if (teamInfo.getBeginTime().equals(teamInfo.getEndTime())) {
                    ((HeadView) holder).tv_start_time.setText("暂无开始时间");
                } else {
                    ((HeadView) holder).tv_start_time.setText("" + teamInfo.getBeginTime());
                }
            }
            if (StringUtils.isEmpty(teamInfo.getEndTime())) {
                ((HeadView) holder).tv_end_time.setText("暂无结束时间");
            } else {
                if (teamInfo.getEndTime().equals(teamInfo.getBeginTime())) {
                    ((HeadView) holder).tv_end_time.setText("暂无结束时间");
                } else {
                    ((HeadView) holder).tv_end_time.setText("" + teamInfo.getEndTime());
                }
            }
            // A literal "null" string is treated like an empty remark.
            if (StringUtils.isEmpty(teamInfo.getRemark()) || "null".equals(teamInfo.getRemark())) {
                ((HeadView) holder).et_beizhu.setText("暂无备注信息");
            } else {
                ((HeadView) holder).et_beizhu.setText("" + teamInfo.getRemark());
            }
            ((HeadView) holder).et_didian.setText("" + teamInfo.getPlace());
            ((HeadView) holder).et_createName.setText("" + teamInfo.getContactsName());
            ((HeadView) holder).et_phone.setText("" + teamInfo.getContactsPhone());
            ((HeadView) holder).et_beizhu.setEnabled(false);
            ((HeadView) holder).et_didian.setEnabled(false);
            ((HeadView) holder).et_createName.setEnabled(false);
            ((HeadView) holder).et_phone.setEnabled(false);
        } else if (holder instanceof ZFHolder) {
            // listImg is a new list for each image row and feeds that row's grid, which previews
            // its own list; listImgZJ is shared, so the last image row bound decides what it holds.
            this.listImg = new ArrayList<>();
            // listImgZJ keeps its object and is emptied in place, while listImg got a new object
            // above; a grid built for an earlier row keeps its old listImg but sees listImgZJ
            // change.
            this.listImgZJ.clear();
            // Here json holds comma-separated image paths rather than JSON. An empty value leaves
            // both lists empty, imgContent unchanged and the grid without cells.
            if (!StringUtils.isEmpty(cloudDataDescInfo.getJson())) {
                String[] imgs = cloudDataDescInfo.getJson().split(",");
                if (imgs != null && imgs.length > 0) {
                    for (int i = 0; i < imgs.length; i++) {
                        this.listImg.add(AppConfig.mainUrlImg + imgs[i]);
                        this.listImgZJ.add(AppConfig.mainUrlImg + imgs[i]);
                    }
                    // Each bind sets imgContent to the slots left out of 9.
                    imgContent = 9 - imgs.length;
                }
            }
            // The grid gets the listImg just filled, so handlers that edit this.listImg change
            // this grid only while it is the last bound image row.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(context, this.listImg);
            ((ZFHolder) holder).gview.setAdapter(gridViewAdapter);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever its title; later rows use title "1" for task entries
        // and "2" for image rows, and any other title gives -1.
        return position == 0 ? headView : "1".equals(list.get(position).getTitle()) ? contentView : "2".equals(list.get(position).getTitle()) ? zhuanfaView : -1;
    }

    /**
     * Holds one task entry: name, content, time, a state label, and a container that receives a
     * picture grid for feedback entries.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_state;
        private LinearLayout ll_rongqi;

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
     * Holds the header's views; its EditText fields are filled and then disabled on each bind, so
     * they only display text.
     */
    public class HeadView extends RecyclerView.ViewHolder {
        private TextView tv_gc_name;
        private TextView tv_jieduan;
        private TextView tv_renyuan;
        private TextView tv_start_time;
        private TextView tv_end_time;
        private EditText et_didian;
        private EditText et_createName;
        private EditText et_phone;
        private EditText et_beizhu;
        private TextView tv_create_time;


        public HeadView(View itemView) {
            super(itemView);
            tv_gc_name = (TextView) itemView.findViewById(R.id.tv_gc_name);
            tv_jieduan = (TextView) itemView.findViewById(R.id.tv_jieduan);
            tv_renyuan = (TextView) itemView.findViewById(R.id.tv_renyuan);
            tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
            tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
            et_didian = (EditText) itemView.findViewById(R.id.et_didian);
            et_createName = (EditText) itemView.findViewById(R.id.et_createName);
            et_phone = (EditText) itemView.findViewById(R.id.et_phone);
            et_beizhu = (EditText) itemView.findViewById(R.id.et_beizhu);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        }
    }

    /**
     * Holds an image row, which consists of a grid.
     */
    public class ZFHolder extends RecyclerView.ViewHolder {

        MyGridView gview;

        public ZFHolder(View itemView) {
            super(itemView);
            gview = (MyGridView) itemView.findViewById(R.id.gview);
        }
    }

    /**
     * Grid adapter for one image row; it reads its own list but its click handlers edit the outer
     * adapter's listImg, listImgZJ and imgContent.
     */
    public class GridViewAdapter extends BaseAdapter {


        List<String> list;
        Context context;

        public GridViewAdapter(Context _context, List<String> _list) {
            // The list is kept by reference. The image row passes its own listImg, so the click
            // handlers below change what this grid shows.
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
            // A new cell is inflated on each call instead of reusing convertView, so each cell's
            // listeners capture its own final position.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            // square thumbnail, a quarter of the screen width
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            // On a 1080 px wide screen each thumbnail is 270 by 270 px.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4f);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4f);
            iv_photo.setLayoutParams(linearParams);
            if (!StringUtils.isEmpty(list.get(position))) {
                // Empty entries, such as the "" cell added by the close handler, load no image.
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);
                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", "" + file.exists());
            }
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            // Hides the close icon on every cell, whatever the check above chose.
            img_close.setVisibility(View.GONE);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only on URLs still in listImgZJ: it frees a slot, removes the URL and
                    // rebuilds listImg from listImgZJ plus an empty add cell unless 9 remain. With
                    // 3 images, removing one leaves 2 URLs and "" for 3 cells.
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent++;
                        listImgZJ.remove(list.get(position));
                        listImg.clear();
                        listImg.addAll(listImgZJ);
                        if (listImgZJ.size() != 9) {
                            listImg.add("");
                        }
                        // This is the grid's own notify, redrawing its cells from its list.
                        notifyDataSetChanged();

                    }
                }
            });
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an empty cell does nothing.
                    if (!StringUtils.isEmpty(list.get(position))) {
                        if (!isUpdate) {
                            // The pager gets this grid's own URLs, with the tapped position as its
                            // start index.
                            String[] strImg = new String[list.size()];
                            // Copies the grid's list into an array for the intent extra.
                            for (int i = 0; i < list.size(); i++) {
                                strImg[i] = list.get(i);
                            }
                            context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_index", position)
                                    .putExtra("image_urls", strImg));
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setTitle("系統提示");
                            alertDialog.setMessage("确定删除这张图片?");
                            alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    L.d("NEW", "listImg:" + listImg.size());
                                    L.d("NEW", "listImgZJ:" + listImgZJ.size());
                                    L.d("NEW", "listImgZJ:" + position);
                                    // imgContent is raised before the check below, so it grows on
                                    // each confirm even when nothing is removed.
                                    imgContent++;
                                    // Removal uses the outer listImg, not this grid's list, and
                                    // removes the first equal URL from each list.
                                    if (listImg.contains(list.get(position))) {
                                        listImgZJ.remove(list.get(position));
                                        listImg.remove(list.get(position));
                                    }
                                    // notifyItemChanged belongs to the outer RecyclerView adapter,
                                    // so this rebinds row 0, the header, not the image row or this
                                    // grid.
                                    notifyItemChanged(0);
                                }
                            });
                            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create().show();

                        }

                    } else if (position + 1 <= 9) {
                    }
                }
            });
            return view;
        }

    }


}
