/*
 * Binds a list of resource entries to RecyclerView rows, one row per Bean, each showing app name,
 * key, version and local version as labelled text. Each row is inflated from one layout, its views
 * are cached in a ViewHolder, and it is filled from the Bean at the bound position. Taps on a row
 * go to the listener given to setItemOnClickListener, which has to be set before any row is
 * tapped.
 */
package com.brivitro.framework.zmas.router.resource;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.zmas.R;

import java.util.List;

public class ZMASResourceItemAdapter extends RecyclerView.Adapter<ZMASResourceItemAdapter.ViewHolder> {

    private final Context context;

    /**
     * Held by reference as passed in, so binding and getItemCount read the caller's list as it is
     * at that moment; changes to it only show after the usual RecyclerView notify calls.
     */
    private final List<Bean> data;
    private ItemOnClickListener onClickListener;

    public ZMASResourceItemAdapter(Context context, List<Bean> data) {
        this.context = context;
        this.data = data;
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ZMASResourceItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_zmas_sdk_resoure_item_layout, parent, false);
        return new ZMASResourceItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZMASResourceItemAdapter.ViewHolder holder, int position) {
        final Bean bean = data.get(position);

        // The name row is hidden when name is null or empty, but its text is still set, so a
        // reused row never shows an earlier item's name.
        holder.tvApp.setVisibility(TextUtils.isEmpty(bean.name) ? View.GONE : View.VISIBLE);
        holder.tvApp.setText("AppName：" + bean.name);
        holder.tvInfo.setText("AppKey：" + bean.appKey);
        holder.tvVersion.setText("Version：" + bean.version);

        // Hidden on an empty local version; fields shown without this check, such as version,
        // print the literal "null" when the field is null.
        holder.tvLocalVersion.setVisibility(TextUtils.isEmpty(bean.localVersion) ? View.GONE : View.VISIBLE);
        holder.tvLocalVersion.setText("LocalVersion：" + bean.localVersion);
        // The lambda captures this bean, so a tap reports the item bound to this holder at bind
        // time rather than looking it up by position later.
        holder.root.setOnClickListener(view -> onClickListener.onClick(bean));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the five row views so each bind skips repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvInfo;
        private final TextView tvVersion;
        private final LinearLayout root;
        private final TextView tvApp;
        private final TextView tvLocalVersion;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvInfo = itemView.findViewById(R.id.tvInfo);
            this.tvVersion = itemView.findViewById(R.id.tvVersion);
            this.root = itemView.findViewById(R.id.root);
            this.tvApp = itemView.findViewById(R.id.tvApp);
            this.tvLocalVersion = itemView.findViewById(R.id.tvLocalVersion);
        }
    }

    /**
     * Plain data holder; content and type aren't shown in the row and reach the outside only
     * through the click callback.
     */
    public static class Bean {
        public String name;
        public String appKey;
        public String version;
        public String localVersion;
        public String content;
        public String type;
    }

    public interface ItemOnClickListener {
        void onClick(Bean data);
    }
}
