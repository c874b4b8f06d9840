// Stand-in for androidx.databinding:databinding-runtime/-adapters (DataBinderMapper): maps a layout
// id and its inflated root to the generated binding class of that layout.
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /**
     * Binding for a layout with one root view, or null when the layout id is not known here.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /**
     * Binding for a {@code <merge>} layout whose root views were added to a parent one by one.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /**
     * Layout id for a root tag ("layout/<name>_0"), 0 when unknown.
     */
    public abstract int getLayoutId(String tag);

    /**
     * Name of a BR id, null when unknown.
     */
    public abstract String convertBrIdToString(int id);

    /**
     * Mappers of the libraries this module depends on; MergedDataBinderMapper adds them too.
     */
    @NonNull
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
