/*
 * Pager screen that shows the photo and video items held by the ImageViewerManager singleton and
 * builds each page on demand. Video players are tracked by position so only the selected page
 * plays: a player starts when its page is current, is paused when the user pages away, and is
 * released when the pager drops the page or the screen is destroyed. While open, the screen is
 * registered as the manager's host context.
 */
package com.brivitro.framework.imageviewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivitro.framework.imageviewer.adapter.Item;
import com.brivitro.framework.imageviewer.adapter.ItemType;
import com.brivitro.framework.imageviewer.loder.ImageLoader;
import com.brivitro.framework.imageviewer.widgets.PagerIndicator;
import com.brivitro.framework.imageviewer.widgets.video.VideoPlayer2;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 * @Description: 查看器页面：按 ImageViewerManager 给的数据翻页显示图片（ImageLoader）和视频（VideoPlayer2），
 * 从 initKey 对应的那一项开始；点图片或下拉/关闭视频即退出。
 */
public class ImageViewerActivity extends AppCompatActivity {

    private List<Item> items;
    private View root;
    /**
     * Live video players keyed by page position. videoPage adds entries and destroyItem removes
     * each one after releasing it, so onDestroy releases only the players still held.
     */
    private final SparseArray<VideoPlayer2> players = new SparseArray<>();
    /**
     * Index of the selected page; it stays 0 when no item id matches the start key.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_activity_layout);
        ImageViewerManager manager = ImageViewerManager.getInstance();
        // VideoLoader's Wi-Fi prompt must show over this page, not over the caller behind it.
        manager.activity(this);
        items = manager.getData();
        // The loop does not stop at a match, so if several items share the start id, the last one
        // wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == manager.getInitKey()) {
                current = i;
            }
        }

        root = findViewById(R.id.imageviewer_root);
        final PagerIndicator indicator = findViewById(R.id.imageviewer_indicator);
        indicator.setCount(items.size(), 15);
        // Placed at the start page before paging begins, matching the jump made without animation
        // below.
        indicator.setCurrent(current, 0);

        ViewPager viewPager = findViewById(R.id.imageviewer_pager);
        viewPager.setAdapter(new ViewerAdapter());
        viewPager.setCurrentItem(current, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction of the way to the next page, so the indicator
                // slides with the finger.
                indicator.setCurrent(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // current is read before it is replaced, so the page being left is paused and the
                // new one started; photo pages have no player and are skipped.
                VideoPlayer2 last = players.get(current);
                if (last != null) last.exit();
                current = position;
                VideoPlayer2 player = players.get(position);
                if (player != null) player.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).release();
        }
        ImageViewerManager manager = ImageViewerManager.getInstance();
        // Clears the host only if it still points at this screen, so a newer viewer that has taken
        // over the manager keeps its reference.
        if (manager.activity == this) {
            manager.activity = null;
        }
    }

    private View photoPage(Item item) {
        FrameLayout page = new FrameLayout(this);
        final PhotoView photoView = new PhotoView(this);
        page.addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final ProgressBar loading = new ProgressBar(this);
        // Hidden until the loader reports a start, and hidden again on success or failure; a
        // failed load leaves the photo view empty.
        loading.setVisibility(View.GONE);
        page.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().load(item.url, new ImageLoader.ImageLoaderCallBack() {
            @Override
            public void onLoadStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                loading.setVisibility(View.GONE);
                photoView.setImageBitmap(bitmap);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFail(String reason) {
                loading.setVisibility(View.GONE);
            }
        });
        return page;
    }

    private View videoPage(final int position, Item item) {
        VideoPlayer2 player = new VideoPlayer2(this);
        player.setPreImage(item.preUrl);
        player.setVideoUrl(item.url);
        player.setListener(new VideoPlayer2.Listener() {
            @Override
            public void onDrag(VideoPlayer2 view, float ratio) {
                // The background fades with the drag: a ratio of 0.5 gives alpha (int)(255 × 0.5)
                // = 127.
                root.setBackgroundColor(Color.argb((int) (255 * (1 - ratio)), 0, 0, 0));
            }

            @Override
            public void onRestore(VideoPlayer2 view, float ratio) {
                // Restore returns the background to opaque black whatever the ratio.
                root.setBackgroundColor(Color.BLACK);
            }

            @Override
            public void onRelease(VideoPlayer2 view) {
                finish();
            }
        });
        // Registered before the start check, so onPageSelected and destroyItem can later find the
        // player by position.
        players.put(position, player);
        // Only the selected page starts when created; neighbouring pages the pager builds ahead
        // wait until they are selected.
        if (position == current) {
            player.start();
        }
        return player;
    }

    private class ViewerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page view is its own key object, so an identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Item item = items.get(position);
            // Any type other than VIDEO gets a photo page.
            View page = item.type == ItemType.VIDEO ? videoPage(position, item) : photoPage(item);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only video pages have a player entry; photo pages are just removed from the
            // container.
            VideoPlayer2 player = players.get(position);
            if (player != null) {
                player.release();
                players.remove(position);
            }
            container.removeView((View) object);
        }
    }
}
