// Stand-in for a shrunk androidx DialogFragment: its dismissInternal, handing on to the public
// dismiss calls of androidx.fragment's DialogFragment.
package fragment;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
