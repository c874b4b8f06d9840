/*
 * RecyclerView adapter that renders each Bean as one text row of the form name(count). Clicks pass
 * the bean's name and type to an optional listener. It keeps the caller's list itself rather than
 * a copy. A change made to a bean and followed by notifyDataSetChanged therefore shows on the next
 * bind.
 */
package com.brivitro.framework.zmas.router.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.zmas.R;

import java.util.List;

public class ZMASResourceAdapter extends RecyclerView.Adapter<ZMASResourceAdapter.ViewHolder> {
    private final Context context;
    /**
     * The constructor stores the caller's list reference directly, so later changes to that list
     * or its beans are what getItemCount and onBindViewHolder see.
     */
    private final List<Bean> data;
    private ItemOnClickListener onClickListener;

    public ZMASResourceAdapter(Context context, List<Bean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnClickListener(ItemOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(this.context).inflate(R.layout.item_zmas_sdk_resoure_layout, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bean bean = data.get(position);
        // A bean named "资源信息" with count 3 shows as "资源信息(3)".
        holder.tvInfo.setText(bean.name + "(" + bean.count + ")");
        // The listener field is read at click time, so a listener set after binding still applies,
        // and clicks do nothing while it is null.
        holder.tvInfo.setOnClickListener((v) -> {
            if (this.onClickListener != null) {
                onClickListener.onClick(bean.name, bean.type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvInfo = itemView.findViewById(R.id.tvInfo);
        }
    }

    public static interface ItemOnClickListener {
        void onClick(String name, String type);
    }

    /**
     * type may be null. The first category row on the resource screen is built without one.
     */
    public static class Bean {
        public int count;
        public String name;
        public String type;
    }
}
