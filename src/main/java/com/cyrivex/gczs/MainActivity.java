/*
 * Hosts the home screen with two tabs. onCreate adds both tab fragments once into the same
 * container, fl_content. showTab then switches between them in a new transaction that shows one
 * fragment and hides the other, and it recolors the two tab labels to match. An intent with
 * goSysytem=1 opens SystemInfoActviity on top, whether it arrives at creation or through
 * onNewIntent to a running instance.
 */
package com.cyrivex.gczs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyrivex.gczs.activity.SystemInfoActviity;
import com.cyrivex.gczs.fragment.Fragment01;
import com.cyrivex.gczs.fragment.Fragment03;
import com.cyrivex.gczs.utils.ExitApplication;

/**
 * 主页：首页与群组两个标签，两个 Fragment 都加入，切换时显示其一
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tv_tab_01;//首页
    private TextView tv_tab_03;//群组
    private Fragment fragment01;
    private Fragment fragment03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.addActivity(this);
        setContentView(R.layout.activity_main);
        tv_tab_01 = (TextView) findViewById(R.id.tv_tab_01);
        tv_tab_03 = (TextView) findViewById(R.id.tv_tab_03);
        tv_tab_01.setOnClickListener(this);
        tv_tab_03.setOnClickListener(this);
        fragment01 = new Fragment01();
        fragment03 = new Fragment03();
        // Both fragments are added up front, so a tab switch only toggles visibility and each
        // fragment keeps its state between switches.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, fragment01)
                .add(R.id.fl_content, fragment03)
                .commit();
        // This call hides fragment03 right after both are added; without it both fragments would
        // draw over each other in fl_content.
        showTab(0);
        goSystem(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newer intent, so later reads see its extras
        // rather than the launch intent's.
        setIntent(intent);
        goSystem(intent);
    }

    /**
     * 推送通知打开时带 goSysytem=1，直接进入系统消息
     */
    private void goSystem(Intent intent) {
        if (intent.getIntExtra("goSysytem", 0) == 1) {
            startActivity(new Intent(this, SystemInfoActviity.class));
        }
    }

    /**
     * Index 0 selects the home tab and any other value selects the group tab (onClick passes 1).
     * The selected label gets colorPrimary and the other gets commontext_gray.
     */
    private void showTab(int index) {
        getSupportFragmentManager().beginTransaction()
                .show(index == 0 ? fragment01 : fragment03)
                .hide(index == 0 ? fragment03 : fragment01)
                .commit();
        tv_tab_01.setTextColor(getResources().getColor(index == 0 ? R.color.colorPrimary : R.color.commontext_gray));
        tv_tab_03.setTextColor(getResources().getColor(index == 0 ? R.color.commontext_gray : R.color.colorPrimary));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_01:
                showTab(0);
                break;
            case R.id.tv_tab_03:
                showTab(1);
                break;
            default:
                break;
        }
    }
}
