/*
 * Home-screen fragment that turns taps on its icons and text into activity launches. It also shows
 * a red dot when a "newMsg" broadcast arrives, which MyReceiver sends for each incoming push
 * notification. All views are found through getActivity().findViewById in onActivityCreated, so
 * they must be in the host activity's view tree by then. initView must run before initClick,
 * because initClick uses the view fields that initView fills. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy. Opening the system-message screen hides the dot
 * again.
 */
package com.cyrivex.gczs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.CloudDataActivity;
import com.cyrivex.gczs.activity.CollaborativeManagementActivity;
import com.cyrivex.gczs.activity.EngineeringDataActivity;
import com.cyrivex.gczs.activity.ExceptionReportActivity;
import com.cyrivex.gczs.activity.QualitySupervisionGRActivity;
import com.cyrivex.gczs.activity.QualitySupervisionJDYActivity;
import com.cyrivex.gczs.activity.RWListActivity;
import com.cyrivex.gczs.activity.SeachTestReportActivity;
import com.cyrivex.gczs.activity.SetActiivty;
import com.cyrivex.gczs.activity.SystemInfoActviity;

public class Fragment01 extends Fragment implements View.OnClickListener {


    private ImageView img_01;//资料数据
    private ImageView img_02;//查询检测
     private ImageView img_03;//系统设置
    private ImageView img_04;//系统消息
    private ImageView img_red;//系统消息红点
    private TextView tv_myrenwu;//我的任务




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG","onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_01,container,false);
    }



    /**
     * 系统消息的红点提醒控件
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        // A receiver registered on a context runs on the main thread, so changing img_red's
        // visibility here is allowed. The action check repeats the "newMsg" filter.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("newMsg"))
            {
                // Within this class, only a tap on img_04 hides the dot again.
                img_red.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 注册推送消息广播接收器
     */
    public void registerBoradcastReceiver() {
        // The receiver stays registered until onDestroy. "newMsg" therefore updates the dot for
        // the fragment's whole lifetime, not only while it is resumed.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newMsg");
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }



    /**
     * 取消注册广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call made in onActivityCreated. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView fills the fields that initClick then dereferences. The receiver is registered
        // last, after img_red exists, because onReceive writes to it.
        initView();
        initClick();

        //注册行为接收器
        registerBoradcastReceiver();

    }
    public void initView(){
        // The lookups go through the activity, so these IDs must resolve to the intended views
        // within the activity's whole layout.
        img_red =(ImageView)getActivity().findViewById(R.id.img_red);//系统消息红点
        img_01=(ImageView)getActivity().findViewById(R.id.img_01);//资料数据
        img_02=(ImageView)getActivity().findViewById(R.id.img_02);//查询检测
        img_03=(ImageView)getActivity().findViewById(R.id.img_03);//系统设置
        img_04=(ImageView)getActivity().findViewById(R.id.img_04);//系统消息
        // The exception-report icon gets its listener here rather than in initClick, and no field
        // keeps a reference to it.
        getActivity().findViewById(R.id.iv_ec_baogao).setOnClickListener(this);//异常报告
        tv_myrenwu=(TextView)getActivity().findViewById(R.id.tv_myrenwu);//我的任务
        // Set visible in code, whatever visibility the layout XML gives it.
        tv_myrenwu.setVisibility(View.VISIBLE);
    }
    public void initClick(){
        /**
         * 资料数据
         */
        img_01.setOnClickListener(this);
        /**
         * 查询检测
         */
        img_02.setOnClickListener(this);
        /**
         * 系统设置
         */
        img_03.setOnClickListener(this);


        /**
         * 系统消息
         */
        img_04.setOnClickListener(this);

        /**
         * 我的任务
         */
        tv_myrenwu.setOnClickListener(this);

        /**
         * 协同管理
         */

        getActivity().findViewById(R.id.iv_xietong).setOnClickListener(this);
        // Like iv_xietong above, these three icons are not kept in fields. Only their click
        // listeners are attached.
        getActivity().findViewById(R.id.iv_gc_yanshou).setOnClickListener(this);//工程验收
        getActivity().findViewById(R.id.iv_zl_jiandu).setOnClickListener(this);//质量监督
        getActivity().findViewById(R.id.iv_gc_ziliao).setOnClickListener(this);//工程资料


    }

    @Override
    public void onClick(View v) {
        Intent  getIntent=null;
        // Dispatch is by view ID. All ten views given this listener have a case, so default is
        // reached only by views attached elsewhere.
        switch (v.getId()) {
            case R.id.img_01:
                getIntent=new Intent(getActivity(), CloudDataActivity.class);
                startActivity(getIntent);
                break;

            case R.id.img_02:
                getIntent=new Intent(getActivity(), SeachTestReportActivity.class);
                startActivity(getIntent);
                break;


            case R.id.img_03:
                getIntent=new Intent(getActivity(), SetActiivty.class);
                startActivity(getIntent);
                break;


            case R.id.img_04:
                getIntent=new Intent(getActivity(), SystemInfoActviity.class);
                startActivity(getIntent);
                // The dot is hidden as soon as the system-message screen is launched, whatever
                // that screen then does.
                img_red.setVisibility(View.GONE);
                break;


            case R.id.tv_myrenwu:
                getIntent=new Intent(getActivity(), RWListActivity.class);
                startActivity(getIntent);
                break;

            case R.id.iv_xietong:
                getIntent=new Intent(getActivity(), CollaborativeManagementActivity.class);
                startActivity(getIntent);
                break;


            case R.id.iv_ec_baogao:
                getIntent=new Intent(getActivity(), ExceptionReportActivity.class);
                startActivity(getIntent);
                break;

            case R.id.iv_gc_yanshou:
                startActivity(new Intent(getActivity(), QualitySupervisionGRActivity.class));
                break;

            case R.id.iv_zl_jiandu:
                startActivity(new Intent(getActivity(), QualitySupervisionJDYActivity.class));
                break;

            case R.id.iv_gc_ziliao:
                startActivity(new Intent(getActivity(), EngineeringDataActivity.class));
                break;


            default:
                break;
        }
    }




}
