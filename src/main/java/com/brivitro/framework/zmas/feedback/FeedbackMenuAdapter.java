/*
 * Binds host-supplied FeedbackMenu entries into rows of the screenshot prompt. Each row shows
 * menu.text and an optional icon that Glide loads from menu.url. A row click passes only the
 * adapter position to the OnItemClickListener, and FeedBackManager uses that position to look up
 * the entry and run its handler.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.zmas.R;

import java.util.List;

public class FeedbackMenuAdapter extends RecyclerView.Adapter<FeedbackMenuAdapter.FeedbackMenuViewHolder> {
    private final Context mContext;
    private final List<FeedbackMenu> data;
    private final OnItemClickListener onItemClickListener;

    public FeedbackMenuAdapter(Context context, List<FeedbackMenu> data, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public FeedbackMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_window_zmas_sdk_feedback_layout, parent, false);
        return new FeedbackMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedbackMenuViewHolder holder, final int position) {
        FeedbackMenu menu = data.get(position);
        // The listener receives the bound position, not the menu, so the caller must index the
        // same list it passed in.
        holder.root.setOnClickListener(v -> onItemClickListener.onClick(position));

        // Glide is called even when the url is empty; the next line then hides the icon, so such a
        // row shows text only.
        Glide.with(mContext).load(menu.url).into(holder.image);
        holder.image.setVisibility(TextUtils.isEmpty(menu.url) ? View.GONE : View.VISIBLE);
        holder.text.setText(menu.text);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return data != null ? data.size() : 0;
    }

    public static class FeedbackMenuViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final ImageView image;
        private final TextView text;

        public FeedbackMenuViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called with the row's adapter position when that row's root layout is clicked.
         */
        void onClick(int position);
    }
}
