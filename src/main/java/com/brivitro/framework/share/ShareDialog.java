/*
 * Builds and shows a full-width sharing sheet anchored to the bottom of the screen. Callers create
 * an instance with with(), chain the title, channel and click-listener setters, then call show().
 * The dialog's bind callback fills in the title, wires the cancel button and fills a horizontal
 * list of channels. A tap on a channel or on cancel closes the sheet through dismiss(), which
 * clears the stored dialog so that a second call does nothing.
 */
package com.brivitro.framework.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogInterface;
import com.brivitro.framework.zdialog.ZTPDialogSizeType;

import java.util.ArrayList;
import java.util.List;

/**
 * <b><p>分享底部对话框</p></b>
 **/
public class ShareDialog {
    /**
     * Receives the tapped channel and its index in the list passed to setShareChannel. It is
     * called only after the dialog has already been closed.
     */
    public interface OnItemClickListener {
        void onItemClick(ShareChannel channel, int position);
    }

    private final Context mContext;
    private OnItemClickListener onItemClickListener;

    private String title;
    /**
     * The dialog keeps its own copy of the channels, and the adapter is given this list object, so
     * its order sets the positions reported to the listener.
     */
    private final List<ShareChannel> channels = new ArrayList<>();

    private ZTPDialog dialog;

    private ShareDialog(Context context) {
        mContext = context;
    }

    @NonNull
    public static ShareDialog with(@NonNull Context context) {
        return new ShareDialog(context);
    }

    @NonNull
    public ShareDialog setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later edits to the argument do
     * not reach the dialog. Calling this again replaces the channels rather than adding to them.
     */
    @NonNull
    public ShareDialog setShareChannel(@NonNull List<ShareChannel> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        return this;
    }

    @NonNull
    public ShareDialog setOnItemClickListener(@NonNull OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public void show() {
        dialog = new ZTPDialog.Builder(mContext)
                .setDialogView(R.layout.layout_share)
                .setWidthSizeType(ZTPDialogSizeType.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .setOnBindChildViewListener(new ZTPDialogInterface.OnBindChildViewListener() {
                    @Override
                    public void bindChildView(@NonNull ZTPDialogInterface di, @NonNull View view) {
                        // Any exception while binding the views is printed and swallowed, so it
                        // never leaves the bind callback.
                        try {
                            setUiData(view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * An exception from closing is printed and ignored, and the reference is cleared either way,
     * so every call after the first does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    private void setUiData(@NonNull View view) {
        ((TextView) view.findViewById(R.id.tv_source)).setText(title);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ChannelAdapter adapter = new ChannelAdapter(R.layout.item_share, channels);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The dialog closes before the bounds check, so a position out of range still
                // dismisses it but never notifies the listener. For example, with 3 channels, i =
                // 3 only closes the dialog.
                dismiss();
                if (i >= 0 && i < channels.size()) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(channels.get(i), i);
                    }
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view_share);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The class is static, so mContext inside it is the adapter's inherited context, not the
     * dialog's field.
     */
    private static class ChannelAdapter extends BaseQuickAdapter<ShareChannel, BaseViewHolder> {
        public ChannelAdapter(int layoutResId, @Nullable List<ShareChannel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, @Nullable ShareChannel channel) {
            TextView view = baseViewHolder.getView(R.id.tv_share);
            // Each list entry must be non-null, because its icon id and name are read without a
            // check.
            Drawable drawable = ContextCompat.getDrawable(mContext, channel.iconResId);
            if (drawable != null) {
                // The bounds must be set because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without them. A null drawable just
                // leaves the top slot empty.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            view.setCompoundDrawables(null, drawable, null, null);
            view.setCompoundDrawablePadding(20);
            view.setText(channel.channelName);
        }
    }
}
