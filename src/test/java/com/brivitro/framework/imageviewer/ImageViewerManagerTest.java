/*
 * Checks that ImageViewerManager's builder starts ImageViewerActivity with three local PNG items
 * and opens on the page of the item keyed by initKey. It also checks that pages decode their files
 * into PhotoView bitmaps and that tapping a photo closes the viewer. Item keys run from 1 to 3, so
 * initKey(3) selects the third item, which is page index 2.
 */
package com.brivitro.framework.imageviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivitro.framework.imageviewer.adapter.Item;
import com.brivitro.framework.imageviewer.adapter.ItemType;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerManagerTest {

    /** Writes a PNG of the given size; the width tells the pages apart. */
    static File png(File dir, String name, int width) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void showPagesLocalImagesFromInitKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The viewer is initialised with the application before anything is shown or loaded.
        ZImageViewer.getInstance().init(app);
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The widths 10, 11 and 12 mark pages p0, p1 and p2.
            String path = png(app.getCacheDir(), "p" + i + ".png", 10 + i).getPath();
            items.add(new Item(i + 1, path, path, ItemType.PHOTO));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ImageViewerManager.getInstance().activity(caller).data(items).initKey(3).show();

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        ViewPager pager = viewer.findViewById(R.id.imageviewer_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // Jumping to page 0 without animation and then idling the main looper lets the pager lay
        // out page 0 and its neighbour.
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        Set<Integer> widths = new HashSet<>();
        PhotoView first = null;
        // With ViewPager's default offscreen limit of one, page 0 and page 1 must be among the
        // children; each child holds its PhotoView as its first view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView photo = (PhotoView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            assertNotNull(bitmap);
            widths.add(bitmap.getWidth());
            if (bitmap.getWidth() == 10) first = photo;
        }
        // The set's text is the failure message, so a failure shows which widths were found.
        assertTrue(widths.toString(), widths.contains(10) && widths.contains(11));

        // first was set when the width-10 page was seen, which the assertion above guarantees.
        first.performClick();
        assertTrue(viewer.isFinishing());
    }
}
