/*
 * Lifecycle owner that also exposes a dispatcher for back-press callbacks.
 */
package app.activity.back;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
