// Stand-in for androidx.databinding:databinding-runtime/-adapters (the DataBindingComponent that
// data binding generates for the app; no binding adapter here needs an instance, so it is empty).
package androidx.databinding;

public interface DataBindingComponent {
}
