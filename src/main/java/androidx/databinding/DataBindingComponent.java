package androidx.databinding;

/**
 * What the data-binding compiler generates per app: the app declares no binding adapters, so the
 * component is empty.
 */
public interface DataBindingComponent {
}
