/*
 * RecyclerView adapter for action sheet buttons. Each string in the list becomes one inflated row
 * whose button shows that text. A tap reports the text together with the row's current adapter
 * position to the listener set through setActionViewOnClickListener.
 */
package com.brivitro.framework.zmas.window.api.actionsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.zmas.window.api.R;
import com.brivitro.framework.zmas.window.api.dialog.ZMASDialogActionOnClick;

import java.util.List;

/**
 * 底部操作菜单按钮列表，一个按钮一行，点击回调按钮文字和位置
 */
public class ZMASActionAdapter extends RecyclerView.Adapter<ZMASActionAdapter.ActionViewHolder> {

    private final List<String> mActions;

    /**
     * Optional: taps are ignored while it is null. It can be set or replaced after binding,
     * because the click lambda reads the field at tap time.
     */
    private ZMASDialogActionOnClick mOnClickListener;

    /**
     * @param actions 按钮文字，为空时没有按钮
     */
    public ZMASActionAdapter(List<String> actions) {
        this.mActions = actions;
    }

    public void setActionViewOnClickListener(ZMASDialogActionOnClick onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself, while the
        // layout params still come from parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zmas_dialog_action_layout, parent, false);
        return new ActionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionViewHolder holder, int position) {
        String action = mActions.get(position);
        holder.btAction.setText(action);
        holder.btAction.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // The position is read at tap time instead of using the bound position, so a row
                // that has moved reports where it is now. For example, a row bound at 2 that
                // shifts up one place reports 1.
                mOnClickListener.onClick(action, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an action sheet without actions shows no buttons instead
        // of failing.
        return mActions == null ? 0 : mActions.size();
    }

    static class ActionViewHolder extends RecyclerView.ViewHolder {

        private final Button btAction;

        ActionViewHolder(@NonNull View itemView) {
            super(itemView);
            btAction = itemView.findViewById(R.id.btAction);
        }
    }
}
