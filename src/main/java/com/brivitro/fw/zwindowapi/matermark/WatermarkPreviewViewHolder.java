/*
 * Builds a watermark image offscreen. It inflates a layout with a background image and a vertical
 * list of text labels, and fills them from a bitmap file and a JSON array. It then measures and
 * lays out the root at the bitmap's pixel size, draws it into a bitmap and writes that to a jpg on
 * a background thread. setWatermarkData must run before getShotBitmapPath, because it sets the
 * width and height that layoutView forces on the root; until then both are 0. The saved path, or
 * an empty string, reaches the callback on the UI thread.
 */
package com.brivitro.fw.zwindowapi.matermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.util.BitmapUtil;
import com.brivitro.fDriver.util.FileUtil;
import com.brivitro.fDriver.util.HandlerUtil;
import com.brivitro.fDriver.util.ThreadUtils;
import com.brivitro.fDriver.util.ValueCallback;

import java.io.File;

public class WatermarkPreviewViewHolder {

    private ConstraintLayout mRootView;
    //背景图片
    private AppCompatImageView imgBackground;
    //多个文本信息
    private LinearLayout linWatermark;

    /**
     * Pixel size of the background bitmap, kept for the later capture; 0 until setWatermarkData
     * runs.
     */
    private int width,height;

    public WatermarkPreviewViewHolder(Context context) {

        // Inflated with no parent because the view is never attached to a window; it is only
        // measured, laid out and drawn by hand.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_watermark, null, false);
        mRootView = rootView.findViewById(R.id.conWatermark);
        //背景图
        imgBackground = rootView.findViewById(R.id.imageView2);
        //水印线性布局
        linWatermark = rootView.findViewById(R.id.linWatermark);
    }

    public void setWatermarkData(Context context, String imagePath, JSONArray waterMark) {
        //整个根布局,宽高跟背景图相同
        Bitmap bitmap = BitmapUtil.getDiskBitmap(imagePath);
        // The captured image takes these dimensions, so a 1080x1920 background yields a 1080x1920
        // output.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        imgBackground.setImageBitmap(bitmap);
        //水印文字,动态添加到上方

        for(int i=0;i<waterMark.size();i++){
            // Entries that are not objects, or whose "text" is null or empty, are skipped and add
            // no label.
            JSONObject jo = waterMark.getJSONObject(i);
            if(jo!=null){
                String markText = jo.getString("text");
                if(!TextUtils.isEmpty(markText)){

                    AppCompatTextView textView = new AppCompatTextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setPadding(2,2,2,2);
                    textView.setText(markText);

                    //字体大小
                    int size = jo.getIntValue("fontSize");
                    // fastjson's getIntValue gives 0 for a missing key, so a missing or
                    // non-positive size keeps the default text size.
                    if(size>0)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
                    //字体粗细
                    String style = jo.getString("textStyle");
                    // Only the exact value "bold" changes the typeface; any other value or null
                    // keeps the default.
                    if(TextUtils.equals("bold",style)){
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Labels are appended in array order below any already present; a second call
                    // adds more rather than replacing them.
                    linWatermark.addView(textView,lp);
                }
            }
        }

        // With no labels, visibility is left as the layout set it.
        if(linWatermark.getChildCount()>0)
            linWatermark.setVisibility(linWatermark.getChildCount()>0?View.VISIBLE:View.GONE);
    }

    public void getShotBitmapPath(Context context, ValueCallback<String> callback) {
        // Needed because the view is detached: without a manual measure and layout it has no size
        // to draw at.
        layoutView(mRootView,width,height);
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(mRootView);
        //存放到本地再回调
        String newWatermarkPath = FileUtil.getAppImageFolder(context)+System.currentTimeMillis()+"_watermark.jpg";
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The write happens off the UI thread; success is judged afterwards only by
                // whether the file exists.
                BitmapUtil.saveBitmapToPath(newWatermarkPath,bitmap);
                File f = new File(newWatermarkPath);
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null) {
                            // A null callback drops the result; otherwise it gets the path, or ""
                            // when no file was written.
                            callback.onValueCallback(f.exists()?newWatermarkPath:"");
                        }
                    }
                });
            }
        });
    }

    /**
     * 通过view-measure和layout手动执行一遍view的生命周期
     *
     * @param v
     * @param width
     * @param height
     */
    private void layoutView(View v, int width, int height) {

        // 按EXACTLY模式构建measure方法参数
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Both specs use EXACTLY, so the root takes the bitmap size whatever its layout params
        // say; layout at offset 0,0 then fixes its bounds for drawing.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // 按照上面构建的参数进行measure
        v.measure(measuredWidth, measuredHeight);
        // 将测量后的宽高再按偏移量进行设置
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }
}
