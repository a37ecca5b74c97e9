/*
 * Group list fragment. It fetches the current user's groups from the server, filtered by the
 * search-box text, and shows them in a RecyclerView inside a BGARefreshLayout. Each refresh runs
 * through onBGARefreshLayoutBeginRefreshing into request(). That includes the refresh started at
 * setup, a pull by the user, pressing Enter and the box becoming empty. request() clears and
 * refills groupInfoList in place and then notifies the adapter. onBGARefreshLayoutBeginLoadingMore
 * returns false without requesting anything, so no further pages are fetched.
 */
package com.cyrivex.gczs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.GroupRecyclerViewAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GroupInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment03 extends  Fragment implements View.OnClickListener ,BGARefreshLayout.BGARefreshLayoutDelegate{


   GroupInfo groupInfo;
   private  EditText querys;
  private ImageButton search_clears;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private  GroupRecyclerViewAdapter groupRecyclerViewAdapter;


     /**
      * Guards the Enter-key search. It becomes 1 when Enter starts a refresh and returns to 0 when
      * the answer comes, whether it succeeds or fails.
      */
     int tag=0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_03,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initClick();


    }


    /**
     * Created with the fragment, given to the adapter in initView and never reassigned. request()
     * clears and refills it in place.
     */
    List<GroupInfo> groupInfoList=new ArrayList<>();
    public void initView(){
        querys=(EditText)getActivity().findViewById(R.id.querys); //querys搜索
        search_clears=(ImageButton)getActivity().findViewById(R.id.search_clears);//搜索框清空
        recycler_view=(RecyclerView)getActivity().findViewById(R.id.recycler_view);//集合显示
        mRefreshLayout = (BGARefreshLayout)getActivity().findViewById(R.id.mRefreshLayout);//刷新与加载
        // This delegate is what connects every beginRefreshing call in this class to request().
        mRefreshLayout.setDelegate(this);
        groupRecyclerViewAdapter = new GroupRecyclerViewAdapter(getActivity(), groupInfoList);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        recycler_view.setAdapter(groupRecyclerViewAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));


        // 在这个地方 模拟了一个下拉刷新 之后，实际是通过网络访问最新的数据的。

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);//设置悬浮部分的颜色


// 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        // Starts the first load as soon as setup ends, so the list is filled without a pull.
        mRefreshLayout.beginRefreshing();



        //点击软键盘上的回车,监听
        querys.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up, and tag keeps one press from starting
                // two refreshes.
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    // The soft keyboard is hidden on every Enter event, down or up, before tag is
                    // checked.
                    L.d("NIU",""+keyCode);
                    ((InputMethodManager) ((getActivity()).
                            getSystemService(Context.INPUT_METHOD_SERVICE)))
                            .hideSoftInputFromWindow((getActivity()).
                                            getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trace of one press: the down event sees tag 0, sets it to 1 and starts a
                    // refresh. The up event sees 1 and does nothing. The response resets tag to 0
                    // for the next press.
                    if (tag==0){
                        tag=1;
                        mRefreshLayout.beginRefreshing();
                    }

                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // Enter.
                return false;
            }
        });

        //监听输入框
        querys.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or through search_clears, reloads with an empty
                // groupname. Non-empty edits do not refresh until Enter is pressed.
                if (StringUtils.isEmpty(querys.getText().toString())){
                    mRefreshLayout.beginRefreshing();
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void initClick(){
        /**
         * 搜索清空
         */
        search_clears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires onTextChanged above, which sees an empty box and starts the
                // refresh. No request is made here directly.
                querys.setText("");

            }
        });

    }


    String inputWords;
    @Override
    public void onClick(View v) {
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Every refresh path in this class arrives here, so this is the single point where data is
        // fetched.
        request();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list only ever changes through whole
        // refreshes.
        return false;
    }


    public void request(){

        // The text is read once, when the request is built. Edits made while the request is in
        // flight do not change it.
        final String groupname= (querys.getText().toString());
       
            Map<String, Object> map = new HashMap<>();
            // AppContext must already hold a UserInfo here, because its userId is read without a
            // check.
            map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
            // An empty box sends an empty groupname, the same request that the startup load and
            // clearing the box produce.
            map.put("groupname", "" + groupname);
            ApiClient.requestNetHandle(getActivity(), AppConfig.request_getUserGroup, "", map, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    // Old rows are cleared before parsing, so a response with no groups leaves the
                    // list empty instead of keeping stale rows.
                    groupInfoList.clear();
                    tag=0;

                    // fastjson parses the json as an array of GroupInfo. A null or empty result
                    // adds no rows.
                    List<GroupInfo> list = JSON.parseArray(json, GroupInfo.class);
                    if (list != null && list.size() > 0) {
                        groupInfoList.addAll(list);
                    }
                    groupRecyclerViewAdapter.notifyDataSetChanged();
                    // endRefreshing closes the refresh header after a success. onFailure below
                    // does the same after a failure.
                    mRefreshLayout.endRefreshing();

                }

                @Override
                public void onFailure(String msg) {
                    // After a failure the list keeps its previous rows. Only the Enter guard and
                    // the refresh header are reset.
                    tag=0;
                    mRefreshLayout.endRefreshing();
                }

                @Override
                public void onFailurePwd(String msg) {

                }
            });
        

    }
}
