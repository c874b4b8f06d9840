/*
 * Labels a route from the HashMap stored under extra_data in the fragment's arguments, filling in
 * the line name, mileage and speed. Without arguments or that map, the views keep their layout
 * text.
 */
package com.brivitro.fDriver.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitro.fDriver.R;

import java.util.HashMap;

public class RouteLineLabelFragment extends Fragment {

    private TextView tvRouteLineName;
    private TextView tvRouteMileage;
    private TextView tvRoutePrescription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_route_line_label,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRouteLineName = view.findViewById(R.id.tv_route_line_name);
        tvRouteMileage = view.findViewById(R.id.tv_route_mileage);
        tvRoutePrescription = view.findViewById(R.id.tv_route_prescription);

        Bundle arguments = getArguments();
        if (arguments == null){
            return;
        }

        HashMap bean = (HashMap) arguments.getSerializable("extra_data");
        if (bean == null) return;

        // lineName is cast to String, so it must be stored as a String or be null.
        tvRouteLineName.setText((String) bean.get("lineName"));
        // String.valueOf accepts any value type for distance and speed, and a missing key becomes
        // the text "null" inside the formatted string.
        tvRouteMileage.setText(getString(R.string.route_mileage, String.valueOf(bean.get("distance"))));
        tvRoutePrescription.setText(getString(R.string.route_prescription, String.valueOf(bean.get("speed"))));

    }
}
