/*
 * Shows a camera preview for capturing an ID card, centered without stretching, with an overlay
 * that darkens everything outside a crop frame. setCamera supplies the camera's supported preview
 * sizes, onMeasure picks one whose aspect ratio matches the view, and onLayout centers the
 * SurfaceView and the overlay at that ratio. The surface callbacks attach the camera to the
 * surface, then configure and start the preview, and stop it when the surface goes away. Camera
 * sizes are landscape (width is the long side), so they are swapped wherever they meet the
 * portrait layout. The inner DetectView draws the frame and colored corner marks, switched by
 * showBorder's match flag.
 */
package com.brivitro.framework.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDCardPreview extends ViewGroup 
	implements SurfaceHolder.Callback {
	private final String TAG = "Preview";

    SurfaceView 			mSurfaceView;
    private DetectView 		mDetectView;
    SurfaceHolder 			mHolder;
    private Size 			mPreviewSize;
    private List<Size> 		mSupportedPreviewSizes;
    private Camera 			mCamera;

    public IDCardPreview(Context context) {
        super(context);
    	init(context);
    }

    public IDCardPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init(context);
    }

    private void init(Context context) {
    	// Camera preview surface with the detection overlay on top of it.
        mSurfaceView = new SurfaceView(context);
        // Child order matters: index 0 is the camera surface, and onLayout reads it with
        // getChildAt(0).
        addView(mSurfaceView);
        mDetectView = new DetectView(context);
        addView(mDetectView);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Supported sizes are read only here, so onMeasure can choose mPreviewSize only after a
     * non-null camera has been set; requestLayout triggers that new measure pass.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            requestLayout();
        }
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because act as a
        // wrapper to a SurfaceView that centers the camera preview instead
        // of stretching it.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        Log.d(TAG, "xxxx onMesaure "+width+" "+height);

        if (mSupportedPreviewSizes != null) {
        	//Camera accept the width and height is swap
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, height, width, 0);
            Log.d(TAG, "xxxx mPreviewSize "+mPreviewSize.width+" "+mPreviewSize.height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout is redone only when this view's bounds change, not when mPreviewSize alone
        // changes.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);
            final int width = r - l;
            final int height = b - t;
           
            int  previewWidth = width;
            int  previewHeight = height;
            if (mPreviewSize != null) {
            	//Camera accept the width and height is swap
            	previewWidth = mPreviewSize.height;
            	previewHeight = mPreviewSize.width;
            }
            
            // Compares aspect ratios by cross-multiplying, which avoids division. If the view is
            // relatively wider than the preview, the preview fills the height and is centered
            // horizontally; otherwise it fills the width and is centered vertically. Example: view
            // 1080x1800 and preview 1280x720 (swapped to 720x1280) gives 1382400 > 1296000, so the
            // width is 720*1800/1280 = 1012, with left 34 and right 1046.
            if (width * previewHeight > height * previewWidth) {
            	previewWidth = previewWidth * height / previewHeight;
            	final int childLeft = (width - previewWidth)/2;
            	final int childRight = (width + previewWidth)/2;
            	child.layout(childLeft, 0, childRight, height);
            	mDetectView.layout(childLeft, 0, childRight, height);
            } else {
            	previewHeight = previewHeight * width / previewWidth;
            	final int childTop = (height - previewHeight)/2;
            	final int childBottom = (height + previewHeight)/2;
            	child.layout(0, childTop, width, childBottom);
            	mDetectView.layout(0, childTop, width, childBottom);
            }
            
            getChildAt(1).layout(l, t, r, b);
            
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (Throwable exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }


    /**
     * Returns the size whose width/height ratio is within 0.15 of the view's long/short ratio and
     * whose width is closest to the view's longer side. If none qualifies, the first listed size
     * is used. Example: a 1080x1920 view gives a ratio of 1.778 and a target of 1920, so 1920x1080
     * wins with a difference of 0.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h, int highRate) {
        float radio = 0;
        if (w > 0 && h > 0) {
        	radio = (w < h)?(h / (float)w):(w / (float)h);
        }else {
        	radio = 0;
        }

        final double ASPECT_TOLERANCE = 0.15f;
        int targetW = w >= h?w:h;
        
        Size optimalSize = null;
        // Starting at targetW means a size whose width is off by targetW or more is never chosen,
        // even if its ratio matches.
        int minDiff = targetW;
        for (Size size : sizes) {
        	float r = size.width/(float)size.height;
        	Log.d(TAG, size.width+",h:"+size.height+",r:"+r+",radio:"+radio);
            if (Math.abs(r - radio) < ASPECT_TOLERANCE) {
                int dif = Math.abs(size.width - targetW);
                Log.d(TAG, "h:"+size.height+",dif:"+ minDiff);

                // The strict comparison keeps the earlier size when two are equally close.
                if (minDiff > dif) {
                    optimalSize = size;
                    minDiff = dif;
                }
            }
        }

        if (optimalSize != null){
        	return optimalSize;
        }else {
        	return sizes.get(0);
        }
        
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Now that the size is known, set up the camera parameters and begin
        // the preview.
        if (mCamera != null){
        	// Depends on mPreviewSize already chosen by onMeasure, which requires setCamera to
        	// have run before the surface changes.
        	Camera.Parameters parameters = mCamera.getParameters();
        	// Sets the rotation the camera records for captured pictures; it does not rotate the
        	// preview.
        	parameters.setRotation(90);
        	
        	//Camera accept the width and height is swap
        	parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        	parameters.setPreviewFormat(ImageFormat.NV21);
        	requestLayout();
        	// The overlay receives the size in camera (landscape) order and swaps it itself in
        	// onDraw.
        	mDetectView.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            
            // Pick the picture size closest to 4 megapixels.
            List<Size> pictureSizes = parameters.getSupportedPictureSizes();
            Size toSize = null;
            int minDiff = Integer.MAX_VALUE;
            // Target area in pixels. Example: 2592x1944 is 1038848 away and 2048x1536 is 854272
            // away, so 2048x1536 is chosen; on a tie, the first listed size wins.
            int bestSize = 4000000;
            for (Size size : pictureSizes){
            	int s = size.width*size.height;
            	s = Math.abs(bestSize-s);
            	if (s < minDiff){
            		minDiff = s;
            		toSize = size;
            	} 
            }
            if (toSize != null ){
            	parameters.setPictureSize(toSize.width, toSize.height);
            }

            // Everything set above takes effect only through this single setParameters call, which
            // must come before startPreview.
            mCamera.setParameters(parameters);
            mCamera.startPreview();
        }	
    }

    public void showBorder(int [] result,  boolean match) {
    	mDetectView.showBorder(result, match);
    }
    
    // Crop area: 1/8 margin left and right, height derived from the width
    // by the 0.618 ratio, centered vertically.
    public static Map<String, Float> getPositionWithArea(int width, int height, float horRate, float verRate) {
    	// Example: for 1080x1920, left=135, right=945, the height is 810/0.618=1310.7, top=304.7
    	// and bottom=1615.3. The rect is centered because bottom mirrors top. When the height is
    	// less than about 1.21 times the width, top becomes negative.
    	float  left = width * 0.125f;
    	float right = width - left;
    	float top =  (height - (right - left)/0.618f)/2;
    	float bottom =  height - top;
    	
    	Map<String ,Float> crop= new HashMap<String, Float>();
    	crop.put("left", left);
    	crop.put("right", right);
    	crop.put("top", top);
    	crop.put("bottom", bottom);
    	return crop;
    }
 
    public class DetectView  extends View {
    	
        /**
         * Stored in camera order, so previewWidth is the long side.
         */
        private int previewWidth ;
        private int previewHeight;
        private Paint paint = null;
        private boolean match = false;
        private int  mColorNormal = 0xFF01D2FF;
        private int mColorMatch = 0xFF2A7DF3;
 
        Path mClipPath = new Path();
       	RectF mClipRect = new RectF();
       	float mRadius = 12;
       	float cornerSize = 80;//px
       	float cornerStrokeWidth = 2;//px
       	
       	/**
       	 * The clip rect is computed on the first draw only, from the size the view has at that
       	 * moment.
       	 */
       	boolean boolUpdateClip = true;
       	
        public DetectView(Context context){
            super(context);
            paint = new Paint();
            paint.setColor(Color.RED);
        }
        public DetectView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint = new Paint();
            paint.setColor(Color.RED);
        }
        
        public void showBorder(int [] result,  boolean match) {
        	this.match = match;
        	// postInvalidate schedules a redraw, so the match flag can be updated from a thread
        	// other than the UI thread.
        	postInvalidate();
        }

        public void setPreviewSize(int w, int h){
            previewWidth = w;
            previewHeight = h;
        }
        
        public void upateClipRegion(float xRate, float yRate) {
        	float deity = getResources().getDisplayMetrics().density;
        	
        	// A zero radius makes both the clip path and the drawn rect square-cornered.
        	mRadius = 0.0f;
        	int buildVersion = android.os.Build.VERSION.SDK_INT;
        	if (buildVersion > 11) {
        		// Switches this overlay to a software layer so that the path clip in onDraw is
        		// rendered in software.
        		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        	}
        	
        	// Converts a 4dp stroke to pixels using the screen density.
        	cornerStrokeWidth = 4.0f * deity;
        	
        	Map<String, Float> crop = IDCardPreview.getPositionWithArea(getWidth(), getHeight(), xRate, yRate);
    		float left = crop.get("left");
    		float right = crop.get("right");
    		float top = crop.get("top");
    		float bottom = crop.get("bottom");
        	
        	mClipPath.reset();
        	mClipRect.set( left, top, right, bottom);
        	// The path and mClipRect always describe the same rect, so the darkened cutout and the
        	// corner marks line up.
        	mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
        }
        
        @Override
        public void onDraw(Canvas canvas) {
        	
            float difx = (float)getWidth()/previewHeight;
            float dify = (float)getHeight()/previewWidth;
            
            if (boolUpdateClip) {
            	upateClipRegion(difx, dify);
            	boolUpdateClip = false;
            }
            
            canvas.save();
            // DIFFERENCE keeps drawing outside the frame only, so the semi-transparent black dims
            // everything except the crop area.
            canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(0xAA000000);
            
            canvas.drawRoundRect(mClipRect, mRadius, mRadius, paint);
            
            // Restoring removes the clip so the corner marks can be drawn on the frame edge
            // itself.
            canvas.restore();
    		
            // The color is set after the rect above has been drawn, so it also applies to that
            // rect on the next frame.
            if (match) {
    			paint.setColor(mColorMatch);
            } else {
    			paint.setColor(mColorNormal);
    		}
            
            float cornerSize = this.cornerSize;
            float cornerStrokeWidth = this.cornerStrokeWidth;
     		paint.setStrokeWidth(cornerStrokeWidth);
 	        // Each corner gets one horizontal and one vertical line of length cornerSize. Each
 	        // line is inset by half the stroke width so the whole stroke stays inside the frame
 	        // and the two lines meet at the corner.
 	        canvas.drawLine(mClipRect.left, mClipRect.top + cornerStrokeWidth/2,  mClipRect.left + cornerSize + cornerStrokeWidth/2, mClipRect.top + cornerStrokeWidth/2, paint);
 	        canvas.drawLine(mClipRect.left + cornerStrokeWidth/2, mClipRect.top + cornerStrokeWidth/2,  mClipRect.left + cornerStrokeWidth/2, mClipRect.top + cornerSize + cornerStrokeWidth/2, paint);

 	        // Top-right corner, mirrored from the left edge.
 	        canvas.drawLine(mClipRect.right - cornerSize - cornerStrokeWidth/2, mClipRect.top + cornerStrokeWidth/2,  mClipRect.right, mClipRect.top + cornerStrokeWidth/2, paint);
 	        canvas.drawLine(mClipRect.right - cornerStrokeWidth/2, mClipRect.top + cornerStrokeWidth/2,  mClipRect.right - cornerStrokeWidth/2, mClipRect.top + cornerSize + cornerStrokeWidth/2, paint);
 	        
 	        // Bottom-right corner, inset upward from the bottom edge.
 	        canvas.drawLine(mClipRect.right - cornerSize - cornerStrokeWidth/2, mClipRect.bottom - cornerStrokeWidth/2,  mClipRect.right, mClipRect.bottom - cornerStrokeWidth/2, paint);
 	        canvas.drawLine(mClipRect.right - cornerStrokeWidth/2, mClipRect.bottom - cornerSize - cornerStrokeWidth/2,  mClipRect.right - cornerStrokeWidth/2, mClipRect.bottom - cornerStrokeWidth/2, paint);
 	        
 	        // Bottom-left corner.
 	        canvas.drawLine(mClipRect.left, mClipRect.bottom - cornerStrokeWidth/2,  mClipRect.left + cornerSize + cornerStrokeWidth/2, mClipRect.bottom - cornerStrokeWidth/2, paint);
 	        canvas.drawLine(mClipRect.left + cornerStrokeWidth/2, mClipRect.bottom - cornerSize - cornerStrokeWidth/2,  mClipRect.left + cornerStrokeWidth/2, mClipRect.bottom - cornerStrokeWidth/2, paint);
        }
    }
}
