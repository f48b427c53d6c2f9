package androidx.databinding;

/**
 * The data-binding component interface that the data-binding compiler generates for the app. The
 * app's layouts use only static binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
