/*
 * Captures a view to a JPEG file and reports the file path through a React Native callback. Each
 * capture method builds a ViewShot and queues it on UIManagerModule, whose UI block runs with
 * access to the native view hierarchy. captureScreen passes -1 to mean the activity's content
 * view; the other two methods pass a React view tag. The bitmap is drawn with View.draw, then
 * TextureView content is painted on top, since View.draw does not include it. The callback
 * receives the path on success and no arguments on failure.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.CameraUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RNScreenshot extends LegoRNJavaModule {

    public RNScreenshot(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void captureScreen(Callback callback){
        ZRNLog.d("RNScreenshot, captureScreen");

        // -1 is the marker that ViewShot.execute maps to the activity's content view instead of
        // resolving a React tag.
        captureRefImpl(-1, callback);
    }

    @ReactMethod
    public void captureScrollViewRef(int ref, Callback callback){
        ZRNLog.d("RNScreenshot, captureScrollViewRef ref=" + ref);

        captureRefImpl(ref, callback);
    }

    @ReactMethod
    public void captureRef(int ref, Callback callback){
        ZRNLog.d("RNScreenshot, captureRef ref=" + ref);

        captureRefImpl(ref, callback);
    }

    /**
     * Returns without calling back when no context or activity is available.
     */
    protected void captureRefImpl(int ref, Callback callback){
        if (getContext() == null || getCurrentActivity() == null) {
            return;
        }

        // The output path is computed here, so each call writes to the path CameraUtil returns at
        // that moment.
        String targetPath = CameraUtil.createSnapshotOutputPath(getContext());

        try {
            final ViewShot screenShot = new ViewShot(getContext(), getCurrentActivity(), ref, targetPath, callback);

            // Queuing a UI block defers the capture until the UI manager runs its pending
            // operations, when the native view for the tag can be resolved.
            getContext().getNativeModule(UIManagerModule.class).addUIBlock(screenShot);
        } catch (Throwable throwable) {
            // Failures while building or queuing the block are only printed; the callback is not
            // invoked.
            throwable.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "ZRNScreenshot";
    }



    /**
     * A one-shot UI block holding everything needed to capture one view and answer one callback.
     */
    protected static class ViewShot implements UIBlock{

        private final ReactContext mContext;
        private final Activity mCurrentActivity;
        private final int mRef;
        private final String mOutputFilePath;
        private final Callback mCallback;

        public ViewShot(ReactContext reactContext, Activity currentActivity, int ref, String outputFilePath, Callback callback) {
            mContext = reactContext;
            mCurrentActivity = currentActivity;
            mRef = ref;
            mOutputFilePath = outputFilePath;
            mCallback = callback;
        }

        @Override
        public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
            final View view;
            if (mRef == -1) {
                view = mCurrentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            } else {
                view = nativeViewHierarchyManager.resolveView(mRef);
            }

            if (view == null) {
                ZRNLog.e("RNScreenshot, No view found with ref=" + mRef);
                return;
            }

            try {
                File file = new File(mOutputFilePath);

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // captureView closes the file stream itself, including when capture throws.
                captureView(view, new FileOutputStream(mOutputFilePath));

                if (mCallback != null) {
                    mCallback.invoke(mOutputFilePath);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ZRNLog.e("RNScreenshot, Failed to capture view snapshot");
                if (mCallback != null) {
                    // An empty invocation is how JavaScript learns that the capture failed.
                    mCallback.invoke();
                }
            }
        }

        private Point captureView(View view, OutputStream os) throws IOException {
            try {
                return captureViewImpl(view, os);
            } finally {
                os.close();
            }
        }

        /**
         * A ScrollView gets a bitmap as tall as the sum of its children's heights, e.g. a visible
         * height of 800 with one 2400-tall child gives a 2400-tall bitmap. With no children that
         * sum is 0, and Bitmap.createBitmap rejects the zero height.
         */
        private Point captureViewImpl(View view, OutputStream os) {
            int width = view.getWidth();
            int height = view.getHeight();

            // A view with zero size cannot back a bitmap, so this throws instead. That lands in
            // execute's catch, which invokes the callback with no arguments.
            if (width <= 0 || height <= 0) {
                throw new RuntimeException("Impossible to snapshot the view: view is invalid");
            }

            // 截取ScrollView的所有内容需要特殊处理
            if (view instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) view;
                int totalHeight = 0;
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    totalHeight += scrollView.getChildAt(i).getHeight();
                }
                height = totalHeight;
            }

            Point size = new Point(width, height);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            Canvas c = new Canvas(bitmap);
            view.draw(c);

            // view.draw(c)无法绘制TextureView的内容, 需要另做处理
            for (View child: getAllChildren(view)) {
                // Do not take invisible views into account
                if (child instanceof TextureView && child.getVisibility() == View.VISIBLE) {
                    // Only leaf views are visited, so each visible TextureView is redrawn from its
                    // own bitmap at its place in the hierarchy.
                    TextureView tvchild = (TextureView)child;

                    // Keep the alpha channel of the TextureView content
                    tvchild.setOpaque(false);

                    // Emulate translate, rotate and scale functions on the canvas
                    int saveCount = c.save();
                    applyTransformations(c, view, child);
                    // Each TextureView's content is copied into a new bitmap of the view's own
                    // size, which is then drawn at the canvas origin after the transformations.
                    final Bitmap childBitmap = tvchild.getBitmap(Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888));

                    // Draw child to output bitmap and restore canvas
                    c.drawBitmap(childBitmap, 0, 0, paint);
                    // Restoring to the count saved before applyTransformations also undoes every
                    // save that method made for each ancestor.
                    c.restoreToCount(saveCount);
                    childBitmap.recycle();
                }
            }

            // JPEG has no alpha channel, so transparent areas, including TextureView content whose
            // transparency was kept, are flattened in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            bitmap.recycle();

            return size;
        }

        /**
         * Depth-first list of leaf views only: ViewGroups are walked but never added, so an empty
         * ViewGroup adds nothing, and a non-group root returns a list holding just itself.
         */
        private List<View> getAllChildren(View v) {
            if (!(v instanceof ViewGroup)) {
                ArrayList<View> viewArrayList = new ArrayList<View>();
                viewArrayList.add(v);
                return viewArrayList;
            }

            ArrayList<View> result = new ArrayList<View>();

            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                List<View> viewArrayList = getAllChildren(child);
                result.addAll(viewArrayList);
            }
            return result;
        }

        /**
         * child must be root or a descendant of root. The walk stops at root and leaves it out. Reversing
         * the list applies the outermost ancestor first, matching how the parent chain composes.
         */
        private Matrix applyTransformations(Canvas c, View root, View child) {
            Matrix ret = new Matrix();
            LinkedList<View> stack = new LinkedList<View>();

            View view = child;
            while (view != root) {
                stack.add(view);
                view = (View) view.getParent();
            }
            Collections.reverse(stack);

            for (View v : stack) {
                c.save();
                // The child's own padding is skipped, because padding shifts a view's content, not
                // the view itself.
                int paddingLeft = v == child ? 0 : v.getPaddingLeft();
                int paddingTop = v == child ? 0 : v.getPaddingTop();
                // Offsets add up along the chain: an ancestor at left 10 with paddingLeft 5 plus a
                // child at left 20 gives a total x shift of 35.
                float dx = paddingLeft + v.getLeft() + v.getTranslationX();
                float dy = paddingTop + v.getTop() + v.getTranslationY();
                c.translate(dx, dy);
                c.rotate(v.getRotation(), v.getPivotX(), v.getPivotY());
                c.scale(v.getScaleX(), v.getScaleY());
                ret.postTranslate(dx, dy);
                ret.postRotate(v.getRotation(), v.getPivotX(), v.getPivotY());
                ret.postScale(v.getScaleX(), v.getScaleY());
            }
            // The matrix records the same translate, rotate and scale steps applied to the canvas.
            return ret;
        }
    }



}
