/*
 * Holds the image display options AppContext.onCreate assigns; null before that runs.
 */
package com.cyrivex.gczs.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数，AppContext 启动时设置
 */
public class AppUtils {

    public static DisplayImageOptions image_display_options;

}
