/*
 * Inflates the same layout as SYView, hides its head image and sets the content text to the given
 * string, with no click handling.
 */
package com.cyrivex.gczs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivex.gczs.R;

public class RYView extends FrameLayout {
    TextView tv_content;
    ImageView iv_head;

    public RYView(Context context, String content) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_sy_view, this);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setVisibility(View.GONE);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(content);
    }
}
