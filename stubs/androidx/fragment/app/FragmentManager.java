// TEMP: throwaway compile-only androidx FragmentManager for this branch (the androidx helper writes the real stand-in).
package androidx.fragment.app;

public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();
}
