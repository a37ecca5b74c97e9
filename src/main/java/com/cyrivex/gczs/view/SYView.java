/*
 * Builds a one-line summary row for a TaskInfo and makes it clickable. Type "0" shows the caller's
 * text, and any other type shows the user name with a count of forwarded users. A tap opens the
 * forward list when forward names exist, otherwise the review detail with the task and the text.
 */
package com.cyrivex.gczs.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.ReviewDescActivity;
import com.cyrivex.gczs.activity.ZFRYActivity;
import com.cyrivex.gczs.entity.TaskInfo;
import com.cyrivex.gczs.utils.StringUtils;

public class SYView extends FrameLayout {
    TextView tv_content;

    public SYView(Context context, final TaskInfo taskInfo, final String strs) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_sy_view, this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        if ("0".equals(taskInfo.getType())) {
            tv_content.setText(strs);
        } else {
            String[] str = null;
            // For example, forward names "a,b,c" split into three parts and give "<user>转发3人";
            // with no names the text is only "<user>转发".
            if (!StringUtils.isEmpty(taskInfo.getForwardUserNames())) {
                str = taskInfo.getForwardUserNames().split(",");
            }
            if (str != null && str.length > 0) {
                tv_content.setText(taskInfo.getUserName() + "转发" + str.length + "人");
            } else {
                tv_content.setText(taskInfo.getUserName() + "转发");
            }
        }

        findViewById(R.id.ll_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target depends on the forward names alone, not on the type, so a type "0"
                // task that has forward names still opens the forward list.
                if (taskInfo.getForwardUserNames() != null && taskInfo.getForwardUserNames().length() > 0) {
                    context.startActivity(new Intent(context, ZFRYActivity.class).putExtra("forwardUserNames", taskInfo.getForwardUserNames()));
                } else {
                    context.startActivity(new Intent(context, ReviewDescActivity.class).putExtra("TaskInfo", taskInfo).putExtra("strs", strs));
                }
            }
        });
    }
}
