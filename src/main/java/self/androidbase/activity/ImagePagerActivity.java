/*
 * Builds its whole screen in code: a black frame with a ViewPager filling it and an indicator text
 * near the bottom. The urls array read in onCreate gives both the adapter's page count and the
 * indicator's total. Each page loads its picture through the shared ImageLoader with the options
 * set up here. A listener updates the indicator whenever the page changes.
 */
package self.androidbase.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import self.androidbase.utils.DensityUtils;

/**
 * Full-screen pictures to swipe through. Extras: "image_urls" (String[], the pictures' URIs, as
 * Universal Image Loader takes them) and "image_index" (int, the picture shown first). A small
 * "n/m" at the bottom tells which picture is shown.
 */
public class ImagePagerActivity extends Activity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager pager;
    private TextView indicator;
    private String[] urls;
    /**
     * Built once in onCreate and shared by every page: images are cached in memory and on disk,
     * and EXIF orientation is applied.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the pictures fill the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 20 dp lifts the indicator off the bottom edge; at density 3.0 that is 60 pixels.
        indicatorParams.bottomMargin = DensityUtils.dip2px(this, 20);
        root.addView(indicator, indicatorParams);
        setContentView(root);

        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps the index to the pages it has. It fires no onPageSelected when the item
        // does not change, as with index 0, so the indicator is set once by hand from the page
        // actually shown. With index 2 of 5 pictures it reads 3/5.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // position counts from zero, hence the + 1.
        indicator.setText((position + 1) + "/" + urls.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A page built again after being destroyed reloads its picture, which then comes from
            // the caches set in options.
            ImageLoader.getInstance().displayImage(urls[position], imageView, options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages outside the offscreen limit are removed here, and instantiateItem builds them
            // again when they are needed.
            container.removeView((View) object);
        }
    }
}
