// TEMP: throwaway compile-only androidx FragmentTransaction for this branch (the androidx helper writes the real stand-in).
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);
    public abstract int commit();
}
