package com.cyrivex.gczs.activity;

import android.os.Bundle;

import com.cyrivex.gczs.http.AppConfig;

/**
 * 协同反馈: ReviewActivity's screen (remark, switch, images) for a team. Extra dataId = teamId;
 * the form goes to addProjectTeamInfo, then "onRefDesc" reloads the team's detail screen.
 */
public class ZFReviewActivity extends ReviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = AppConfig.addProjectTeamInfo;
        super.onCreate(savedInstanceState);
    }
}
