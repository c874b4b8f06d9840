/*
 * Binds the ios_clone layout: it either inflates the layout or takes an already inflated root,
 * then looks up every required child by id and keeps each one in a final field for callers to use
 * directly. Both inflate overloads funnel into bind, which checks the children one by one and
 * throws as soon as one is absent, so a returned binding has every field set. The root must be a
 * RelativeLayout, because bind casts it.
 */
package com.brivitro.framework.zrn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.modules.datepicker.pickers.IosClone;

public final class IosCloneBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final IosClone ampm;

    /**
     * Holds the same object as rootView; bind assigns it by casting the root rather than by
     * looking it up.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final IosClone date;

    @NonNull
    public final IosClone day;

    @NonNull
    public final IosClone emptyEnd;

    @NonNull
    public final IosClone emptyStart;

    @NonNull
    public final IosClone hour;

    @NonNull
    public final IosClone minutes;

    @NonNull
    public final IosClone month;

    @NonNull
    public final ImageView overlayBottom;

    @NonNull
    public final ImageView overlayTop;

    @NonNull
    public final LinearLayout pickerWrapper;

    @NonNull
    public final IosClone year;

    /**
     * Only bind calls this, and only after each view has been found non-null.
     */
    private IosCloneBinding(@NonNull RelativeLayout rootView, @NonNull IosClone ampm,
            @NonNull RelativeLayout container, @NonNull IosClone date, @NonNull IosClone day,
            @NonNull IosClone emptyEnd, @NonNull IosClone emptyStart, @NonNull IosClone hour,
            @NonNull IosClone minutes, @NonNull IosClone month, @NonNull ImageView overlayBottom,
            @NonNull ImageView overlayTop, @NonNull LinearLayout pickerWrapper,
            @NonNull IosClone year) {
        this.rootView = rootView;
        this.ampm = ampm;
        this.container = container;
        this.date = date;
        this.day = day;
        this.emptyEnd = emptyEnd;
        this.emptyStart = emptyStart;
        this.hour = hour;
        this.minutes = minutes;
        this.month = month;
        this.overlayBottom = overlayBottom;
        this.overlayTop = overlayTop;
        this.pickerWrapper = pickerWrapper;
        this.year = year;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IosCloneBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the root's XML layout attributes are not turned into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IosCloneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when a parent is given, so the parent only
        // supplies layout params. Attaching is then done by hand below, which lets bind receive
        // the layout root itself rather than the parent.
        View root = inflater.inflate(R.layout.ios_clone, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must be non-null, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IosCloneBinding bind(@NonNull View rootView) {
        // Keeps the id of the last lookup tried, so after a break it names the missing view in the
        // error below.
        int id;
        // Each failed lookup breaks out of this labelled block and skips the return. The order of
        // the checks decides which id gets reported when several views are missing.
        missingId: {
            id = R.id.ampm;
            IosClone ampm = rootView.findViewById(id);
            if (ampm == null) {
                break missingId;
            }
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.date;
            IosClone date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = R.id.day;
            IosClone day = rootView.findViewById(id);
            if (day == null) {
                break missingId;
            }

            id = R.id.empty_end;
            IosClone emptyEnd = rootView.findViewById(id);
            if (emptyEnd == null) {
                break missingId;
            }

            id = R.id.empty_start;
            IosClone emptyStart = rootView.findViewById(id);
            if (emptyStart == null) {
                break missingId;
            }

            id = R.id.hour;
            IosClone hour = rootView.findViewById(id);
            if (hour == null) {
                break missingId;
            }

            id = R.id.minutes;
            IosClone minutes = rootView.findViewById(id);
            if (minutes == null) {
                break missingId;
            }

            id = R.id.month;
            IosClone month = rootView.findViewById(id);
            if (month == null) {
                break missingId;
            }

            id = R.id.overlay_bottom;
            ImageView overlayBottom = rootView.findViewById(id);
            if (overlayBottom == null) {
                break missingId;
            }

            id = R.id.overlay_top;
            ImageView overlayTop = rootView.findViewById(id);
            if (overlayTop == null) {
                break missingId;
            }

            id = R.id.pickerWrapper;
            LinearLayout pickerWrapper = rootView.findViewById(id);
            if (pickerWrapper == null) {
                break missingId;
            }

            id = R.id.year;
            IosClone year = rootView.findViewById(id);
            if (year == null) {
                break missingId;
            }

            return new IosCloneBinding((RelativeLayout) rootView, ampm, container, date, day,
                    emptyEnd, emptyStart, hour, minutes, month, overlayBottom, overlayTop,
                    pickerWrapper, year);
        }
        // getResourceName turns the numeric id into a name of the form package:type/entry for the
        // message; for example, a layout lacking the hour view reports its id/hour entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
