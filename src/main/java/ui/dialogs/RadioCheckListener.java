/*
 * Forwards each checked change of a RadioGroup to a wrapped listener, rewriting the category
 * option's id on the way; RefreshRateSheet installs it around its caller's listener.
 */
package ui.dialogs;

import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup.OnCheckedChangeListener onRadioCheck;

    public RadioCheckListener(RadioGroup.OnCheckedChangeListener onRadioCheck) {
        this.onRadioCheck = onRadioCheck;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioGroup.OnCheckedChangeListener listener = this.onRadioCheck;
        // A null wrapped listener is caught here, at the first change, not at construction.
        Intrinsics.checkNotNullParameter(listener, "$onRadioCheck");
        // The category option uses Integer.MAX_VALUE as its id and is reported as -1
        listener.onCheckedChanged(radioGroup, checkedId == Integer.MAX_VALUE ? -1 : checkedId);
    }
}
