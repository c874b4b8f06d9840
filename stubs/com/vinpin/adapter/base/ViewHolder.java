// Stand-in for the vinpin RecyclerView adapter library, which no registry serves here: the holder of
// one item view, with the lookups the project's adapters call.
package com.vinpin.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int viewId) {
        return getView(viewId, true);
    }

    /** Finds the view with this id in the item; with cache the lookup is kept for the next call. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId, boolean cache) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (cache && view != null) {
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
