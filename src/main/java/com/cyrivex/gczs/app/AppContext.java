/*
 * Application subclass that serves as a process-wide singleton. onCreate records the instance and
 * builds image display options with memory and disk caching. It shares those options with AppUtils
 * and makes them ImageLoader's global default. It also holds the logged-in user, cached in memory
 * and saved as JSON under key "userInfo" in the private "userInfo" preferences; getUserInfo loads
 * it lazily and setUserInfo updates memory and storage together. getInstance returns null until
 * onCreate has run.
 */
package com.cyrivex.gczs.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.entity.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类：保存登录用户，初始化图片加载
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static DisplayImageOptions image_display_options;

    private UserInfo userInfo;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        image_display_options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The same options object is stored for code that reads AppUtils instead of this class.
        AppUtils.image_display_options = image_display_options;
        // ImageLoader must be initialised once before any image is displayed; Application.onCreate
        // runs before any activity starts.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(image_display_options)
                .build());
    }

    private SharedPreferences getUserPreferences() {
        return getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * 当前登录的用户，未登录时返回空的用户
     */
    public UserInfo getUserInfo() {
        // Never returns null. If nothing is stored, an empty UserInfo is created and cached, and
        // later calls return the same cached object until setUserInfo replaces it.
        if (userInfo == null) {
            String json = getUserPreferences().getString("userInfo", null);
            userInfo = json == null ? new UserInfo() : JSON.parseObject(json, UserInfo.class);
        }
        return userInfo;
    }

    /**
     * 保存登录的用户，传 null 时退出登录
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        SharedPreferences.Editor editor = getUserPreferences().edit();
        // After a logout with null, the field is null again, so the next getUserInfo re-reads
        // storage, finds no key and returns a fresh empty UserInfo.
        if (userInfo == null) {
            editor.remove("userInfo");
        } else {
            editor.putString("userInfo", JSON.toJSONString(userInfo));
        }
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unreadable version code; the lookup is on this app's own package
            // name.
            return 0;
        }
    }
}
