/*
 * Pauses the given image loader while a list flings and resumes it in every other scroll state.
 */
package com.cyrivex.gczs.utils;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表快速滑动时暂停加载图片，停下后继续
 */
public class AutoLoadScrollListener extends RecyclerView.OnScrollListener {

    private final ImageLoader imageLoader;

    public AutoLoadScrollListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only SETTLING, the fling after the finger lifts, pauses loading. DRAGGING and IDLE both
        // resume it, so images keep loading during a slow drag.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
