/*
 * Base for screens that register themselves with ExitApplication on creation and act as their own
 * click listener; the three init hooks are never called here, so each subclass chooses when to run
 * them.
 */
package com.cyrivex.gczs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyrivex.gczs.utils.ExitApplication;

public abstract class BasesActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.addActivity(this);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

}
