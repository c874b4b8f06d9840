/*
 * Route panel showing the start and end sites, taken from the first and last entries of the list
 * under extra_data in its arguments. It holds a detailed layout (markers, names, copyable
 * addresses, dotted line) and a compact one (names with an arrow), and toggle flips every view of
 * both. Navigation is delegated to a listener the host supplies through setNaviListener. The
 * button and startNavi share clickNaviTime, so together they fire it at most once per 2 seconds.
 */
package com.brivitro.fDriver.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitro.fDriver.R;
import com.brivitro.fDriver.util.ClipboardUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteOperateFragment extends Fragment {

    private ImageView imgStartPoint;
    private TextView tvStartSiteName;
    private LinearLayout linStartSiteAddress;
    private View vDottedLine;
    private ImageView imgEndPoint;
    private TextView tvEndSiteName;
    private LinearLayout linEndSiteAddress;
    private TextView tvStartSiteName1;
    private ImageView imgArrow;
    private TextView tvEndSiteName1;
    private TextView tvStartSiteAddress;
    private TextView tvEndSiteAddress;
    private Button btnStartNavi;
    /**
     * Null until the host calls setNaviListener. It is read at click time, so it may be set before
     * or after the view exists. A click while it is null does nothing but still updates
     * clickNaviTime.
     */
    private View.OnClickListener mNaviListener;
    private ImageView imgStartPoint1;
    private ImageView imgEndPoint1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_route_operate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgStartPoint = view.findViewById(R.id.img_start_point);
        tvStartSiteName = view.findViewById(R.id.tv_start_site_name);
        linStartSiteAddress = view.findViewById(R.id.lin_start_site_address);
        tvStartSiteAddress = view.findViewById(R.id.tv_start_site_address);
        vDottedLine = view.findViewById(R.id.v_dotted_line);
        imgEndPoint = view.findViewById(R.id.img_end_point);
        tvEndSiteName = view.findViewById(R.id.tv_end_site_name);
        linEndSiteAddress = view.findViewById(R.id.lin_end_site_address);
        tvEndSiteAddress = view.findViewById(R.id.tv_end_site_address);
        imgStartPoint1 = view.findViewById(R.id.img_start_point1);
        tvStartSiteName1 = view.findViewById(R.id.tv_start_site_name1);
        imgArrow = view.findViewById(R.id.img_arrow);
        imgEndPoint1 = view.findViewById(R.id.img_end_point1);
        tvEndSiteName1 = view.findViewById(R.id.tv_end_site_name1);
        btnStartNavi = view.findViewById(R.id.btn_start_navi);


        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<HashMap> list = (ArrayList<HashMap>) arguments.getSerializable("extra_data");
        // Fewer than two entries leaves the texts unset and wires no listeners, so the navigation
        // button does nothing. Middle entries are ignored: with three entries, index 0 is the
        // start and index 2 the end.
        if (list == null || list.size() < 2) return;

        HashMap startMap = list.get(0);
        HashMap endMap = list.get(list.size() - 1);

        // Each name goes into both the detailed and the compact view, so either layout shows it
        // after toggle.
        tvStartSiteName.setText((String) startMap.get("siteName"));
        tvStartSiteName1.setText((String) startMap.get("siteName"));
        tvStartSiteAddress.setText((String) startMap.get("address"));
        tvEndSiteName.setText((String) endMap.get("siteName"));
        tvEndSiteName1.setText((String) endMap.get("siteName"));
        tvEndSiteAddress.setText((String) endMap.get("address"));

        tvStartSiteAddress.setOnClickListener(v -> {
            ClipboardUtil.copyToClipboard(getContext(), (String) startMap.get("address"));
            Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
        });

        tvEndSiteAddress.setOnClickListener(v -> {
            ClipboardUtil.copyToClipboard(getContext(), (String) endMap.get("address"));
            Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
        });

        btnStartNavi.setOnClickListener(v -> {
            long currentClickNaviTime = System.currentTimeMillis();
            // Throttle shared with startNavi: a click at 10000 ms stamps clickNaviTime, a later
            // call at 11500 ms is dropped (1500 < 2000), and one at 12000 ms passes. The initial 0
            // lets the first call through.
            if (currentClickNaviTime - clickNaviTime < 2000) return;
            clickNaviTime = currentClickNaviTime;
            if (mNaviListener != null) {
                mNaviListener.onClick(v);
            }
        });
    }
    private long clickNaviTime = 0;
    /**
     * Lets the host start navigation without a click, under the same 2-second throttle. The button
     * is passed as the clicked view, which is still null if this runs before onViewCreated.
     */
    public void startNavi() {
        //防止快速连续点击导致启动两次导航
        long currentClickNaviTime = System.currentTimeMillis();
        if (currentClickNaviTime - clickNaviTime < 2000) return;
        clickNaviTime = currentClickNaviTime;
        if (mNaviListener != null) {
            mNaviListener.onClick(btnStartNavi);
        }
    }

    public void setNaviListener(View.OnClickListener naviListener) {
        mNaviListener = naviListener;
    }

    /**
     * Must run after onViewCreated, because it uses the bound views. Each new state comes from
     * isShown, which is false when an ancestor is hidden or the view is detached. Calling it while
     * the fragment is off screen therefore makes every view VISIBLE.
     */
    public void toggle() {
        // 显示与不显示切换
        imgStartPoint.setVisibility(imgStartPoint.isShown() ? View.GONE : View.VISIBLE);
        tvStartSiteName.setVisibility(tvStartSiteName.isShown() ? View.GONE : View.VISIBLE);
        linStartSiteAddress.setVisibility(linStartSiteAddress.isShown() ? View.GONE : View.VISIBLE);
        vDottedLine.setVisibility(vDottedLine.isShown() ? View.GONE : View.VISIBLE);
        imgEndPoint.setVisibility(imgEndPoint.isShown() ? View.GONE : View.VISIBLE);
        tvEndSiteName.setVisibility(tvEndSiteName.isShown() ? View.GONE : View.VISIBLE);
        linEndSiteAddress.setVisibility(linEndSiteAddress.isShown() ? View.GONE : View.VISIBLE);

        // The compact views flip together with the detailed ones; if the layout starts the two
        // groups in opposite states, each call swaps which group is visible.
        imgStartPoint1.setVisibility(imgStartPoint1.isShown() ? View.GONE : View.VISIBLE);
        tvStartSiteName1.setVisibility(tvStartSiteName1.isShown() ? View.GONE : View.VISIBLE);
        imgArrow.setVisibility(imgArrow.isShown() ? View.GONE : View.VISIBLE);
        imgEndPoint1.setVisibility(imgEndPoint1.isShown() ? View.GONE : View.VISIBLE);
        tvEndSiteName1.setVisibility(tvEndSiteName1.isShown() ? View.GONE : View.VISIBLE);
    }
}
