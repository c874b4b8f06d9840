// Stand-in for androidx.viewbinding (its AAR is not served): the interface the generated-style
// binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
