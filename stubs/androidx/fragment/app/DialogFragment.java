// TEMP: throwaway compile-only androidx DialogFragment for this branch (the androidx helper writes the real stand-in).
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) { return null; }
    public Dialog getDialog() { return null; }
    public void show(FragmentManager manager, String tag) { }
    public void dismiss() { }
}
