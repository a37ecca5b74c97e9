/*
 * Shows a list of image URIs as a grid of square thumbnails, each a quarter of the screen width on
 * a side. The constructor inflates the layout, finds the grid and attaches an adapter that holds
 * the list. Tapping a non-empty thumbnail opens a pager activity with every URI and the tapped
 * index.
 */
package com.cyrivex.gczs.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;

import java.io.File;
import java.util.List;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.utils.DensityUtils;

public class PicGridView extends FrameLayout {

    private MyGridView gview;
    private GridViewAdapter gridViewAdapter;

    public PicGridView(Context context, List<String> listImg) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_picgridview, this);
        gview = (MyGridView) findViewById(R.id.gview);
        gridViewAdapter = new GridViewAdapter(context, listImg);
        gview.setAdapter(gridViewAdapter);
    }

    public class GridViewAdapter extends BaseAdapter {
        /**
         * Keeps a reference to the caller's list, not a copy, and getView reads it by position on
         * each call.
         */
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
            // Inflates a fresh cell on every call and ignores convertView, so no cell views are
            // reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            // Example: on a 1080 px wide screen both sides become 270 px, and the int cast drops
            // any fraction of the float division.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4f);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4f);
            iv_photo.setLayoutParams(linearParams);
            // Entries that StringUtils treats as empty load no image and leave a blank cell.
            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);
                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", file.exists() + "");
            }
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            img_close.setVisibility(View.GONE);
            iv_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    L.d("NIU", position + "");
                    // Only a non-empty entry opens the pager, but the whole list, empty entries
                    // included, is copied into the array. For example, tapping position 2 of five
                    // entries sends image_index 2 and all five URLs.
                    if (!StringUtils.isEmpty(list.get(position))) {
                        String[] strImg = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            strImg[i] = list.get(i);
                        }
                        context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_index", position).putExtra("image_urls", strImg));
                    }

                }
            });
            return view;
        }
    }
}
