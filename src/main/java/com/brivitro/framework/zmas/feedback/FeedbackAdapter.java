/*
 * Shows the opinion types as tappable labels and keeps a single-choice selection in selectData,
 * which FeedBackActivity reads on submit through getOpinionType. Tapping the selected label clears
 * it, and tapping another label replaces it. Every row is then redrawn, so only the chosen label
 * has the selected background.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.zmas.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private final Context context;
    private final List<String> data;
    private final List<String> selectData;

    /**
     * Returns the live selection list, which holds zero or one item, so the caller sees later
     * taps.
     */
    public List<String> getOpinionType() {
        return selectData;
    }

    public FeedbackAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        selectData = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zmas_sdk_opinion_type_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String opinionType = data.get(position);

        holder.tvOpinionType.setText(opinionType);
        // Selection is matched by string, so two equal type strings would be highlighted together.
        holder.tvOpinionType.setBackgroundResource(selectData.contains(opinionType) ? R.drawable.bg_zmas_sdk_opinion_type_select : R.drawable.bg_zmas_sdk_opinion_type_unselect);

        holder.tvOpinionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with "A" selected, tapping "B" clears the list and adds B, giving [B];
                // tapping B again leaves []. notifyDataSetChanged also redraws the row that lost
                // its highlight.
                if (selectData.contains(opinionType)) {
                    selectData.remove(opinionType);
                } else {
                    selectData.clear();
                    selectData.add(opinionType);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvOpinionType;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOpinionType = (TextView) itemView.findViewById(R.id.tvOpinionType);
        }
    }
}
