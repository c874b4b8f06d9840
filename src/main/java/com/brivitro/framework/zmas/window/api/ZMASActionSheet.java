/*
 * Shows a bottom action-sheet dialog built from a request's title and action list, and reports the
 * chosen action through the callback. All views are filled in one bind listener: an optional
 * title, a RecyclerView of actions fed by ZMASActionAdapter, a divider under each row, and a
 * cancel button. Picking an action dismisses the dialog and passes back its text and index.
 * Cancelling only dismisses it.
 */
package com.brivitro.framework.zmas.window.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogSizeType;
import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.actionsheet.ZMASActionAdapter;
import com.brivitro.framework.zmas.window.api.request.ZMASActionSheetBean;
import com.brivitro.framework.zmas.window.api.response.ZMASActionSheetResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;
import com.brivitro.router.app.AppActivityManager;

/**
 * 底部弹出框按钮
 */
public class ZMASActionSheet {

    /**
     * 弹出底部操作菜单
     */
    public void showAlert(ZMASWindowRequest<ZMASActionSheetBean> request, ZMASWindowApiCallBack<ZMASActionSheetResult> back){

        // A context that is not an AppCompatActivity, such as an application context, is swapped
        // for the current top activity to host the dialog.
        Context context = request.getContext();
        if(!(context instanceof AppCompatActivity)){

            context = AppActivityManager.getInstance().getTopActivity();
        }

        // The builder options below make the sheet span the full width, wrap its height, sit at
        // the bottom and use the sheet animation style.
        new ZTPDialog.Builder(context)
                .setDialogView(R.layout.zmas_action_sheet_layout)
                .setOnBindChildViewListener((dialog, childView) -> {

                    // The title view is left untouched unless the title is non-empty, so both null
                    // and "" skip it.
                    if(!TextUtils.isEmpty(request.getParams().title)){

                        AppCompatTextView tvTiltle = childView.findViewById(R.id.tvTitle);
                        tvTiltle.setText(request.getParams().title);
                        tvTiltle.setVisibility(View.VISIBLE);
                    }

                    RecyclerView rcvAction = childView.findViewById(R.id.rvAction);
                    ZMASActionAdapter adapter = new ZMASActionAdapter(request.getParams().actions);
                    adapter.setActionViewOnClickListener((action, buttonIndex) -> {

                        // Dismisses before building the result, so the sheet is already closing
                        // when the callback runs. buttonIndex is whatever position the adapter
                        // reports.
                        dialog.dismiss();

                        ZMASActionSheetResult result = new ZMASActionSheetResult();

                        result.title = action;
                        result.buttonIndex = buttonIndex;

                        back.onCall(result);
                    });
                    rcvAction.setAdapter(adapter);
                    //添加分割线
                    rcvAction.addItemDecoration(new RecyclerView.ItemDecoration() {

                        // Loaded lazily on the first offset request, not at construction.
                        // mDividerHeight keeps its default of 1 pixel when the drawable cannot be
                        // loaded.
                        private Drawable mDivider;
                        private Paint mPaint;
                        private int mDividerHeight = 1;

                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                            if(mDivider == null){

                                mDivider = ContextCompat.getDrawable(request.getContext(), R.drawable.bg_zmas_dialog_action_space_height);
                                if(mDivider != null){

                                    mDividerHeight = mDivider.getIntrinsicHeight();
                                }
                            }

                            if(mPaint == null){

                                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                mPaint.setColor(ContextCompat.getColor(request.getContext(), R.color.color_zmas_space_line));
                                mPaint.setStyle(Paint.Style.FILL);
                            }

                            // Reserves mDividerHeight pixels below every row. onDraw paints the
                            // divider into that gap.
                            outRect.set(0, 0, 0, mDividerHeight);
                        }

                        @Override
                        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                            super.onDraw(c, parent, state);

                            int left = parent.getPaddingLeft();
                            // The divider runs between the RecyclerView's left and right padding,
                            // not edge to edge.
                            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                            int childCount = parent.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = parent.getChildAt(i);
                                // 分割线底部在item底部基础上加上marginBottom值
                                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                                // Example: a row whose bottom is 120, with a bottom margin of 0
                                // and a 1 pixel divider, gets a divider from 120 to 121.
                                int top = child.getBottom() + layoutParams.bottomMargin;
                                int bottom = top + mDividerHeight;
                                if (mDivider != null) {
                                    mDivider.setBounds(left, top, right, bottom);
                                    mDivider.draw(c);
                                }
                                // The paint rectangle is drawn after the drawable over the same
                                // bounds, so it sits on top of it.
                                if (mPaint != null) {
                                    c.drawRect(left, top, right, bottom, mPaint);
                                }
                            }
                        }
                    });

                    //取消
                    AppCompatTextView tvCancel = childView.findViewById(R.id.tvCancel);
                    // Cancel only closes the dialog. back receives neither onCall nor onError in
                    // this case.
                    tvCancel.setOnClickListener(view -> dialog.dismiss());
                })
                .setWidthSizeType(ZTPDialogSizeType.MATCH_PARENT)
                .setHeightSizeType(ZTPDialogSizeType.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setAnimRes(R.style.zmas_window_action_sheet_anim)
                .show();
    }
}
