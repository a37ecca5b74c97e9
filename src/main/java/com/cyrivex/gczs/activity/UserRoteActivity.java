/*
 * Screen offering a fixed choice of five user roles. The list is built locally, each entry pairing
 * a string id from "2" to "6" with a role name, and is passed to UserRoteAdater for display.
 * Nothing is fetched over the network. The only click handled here is the back control, which
 * closes the screen.
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.UserRoteAdater;
import com.cyrivex.gczs.entity.UserRoteInfo;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;

import java.util.ArrayList;
import java.util.List;

public class UserRoteActivity extends BasesActivity {
    private TextView tv_title;
    private RecyclerView recycler_view;
    private UserRoteAdater userRoteAdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userrote);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择用户角色");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Hard-coded roles. The adapter receives them in this order, with ids "2", "3", "4", "5",
        // "6".
        List<UserRoteInfo> list = new ArrayList<>();
        UserRoteInfo u1 = new UserRoteInfo();
        u1.setId("2");
        u1.setName("监理单位");
        UserRoteInfo u2 = new UserRoteInfo();
        u2.setId("3");
        u2.setName("建设单位");
        UserRoteInfo u3 = new UserRoteInfo();
        u3.setId("4");
        u3.setName("施工单位");
        UserRoteInfo u4 = new UserRoteInfo();
        u4.setId("5");
        u4.setName("勘察单位");
        UserRoteInfo u5 = new UserRoteInfo();
        u5.setId("6");
        u5.setName("检测单位");
        list.add(u1);
        list.add(u2);
        list.add(u3);
        list.add(u4);
        list.add(u5);
        recycler_view = findViewById(R.id.recycler_view);
        // The adapter keeps the list built above, so adding a role means adding an entry here.
        userRoteAdater = new UserRoteAdater(this, list);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(userRoteAdater);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // Only the back control is routed here; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
