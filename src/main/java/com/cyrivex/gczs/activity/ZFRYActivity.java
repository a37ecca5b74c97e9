/*
 * Shows the names passed in the "forwardUserNames" extra. The extra is a comma-separated string,
 * and each piece becomes one RYView added to ll_userList.
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.view.RYView;

public class ZFRYActivity extends BasesActivity {
    private LinearLayout ll_userList;
    private TextView tv_title;
    String forwardUserNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zfry);
        // With no extras, forwardUserNames stays null and initView returns right after setting the
        // title, leaving the list empty.
        if (getIntent().getExtras() != null) {
            forwardUserNames = getIntent().getExtras().getString("forwardUserNames");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("转发人员");
        ll_userList = findViewById(R.id.ll_userList);
        if (forwardUserNames == null) {
            return;
        }
        // Splits on ",". Example: "A,B" gives two views. Trailing empty pieces are dropped by
        // String.split, but "A,,B" keeps an empty middle name.
        String[] str = forwardUserNames.split(",");
        if (str != null && str.length > 0) {
            for (int i = 0; i < str.length; i++) {
                RYView ryView = new RYView(this, str[i]);
                ll_userList.addView(ryView);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
