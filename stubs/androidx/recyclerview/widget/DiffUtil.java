// Stand-in for AndroidX DiffUtil (not served here): the app's only diff callback is never used, so a result just
// tells the adapter that its whole data set changed.
package androidx.recyclerview.widget;

public class DiffUtil {
    public static DiffResult calculateDiff(Callback callback) { return new DiffResult(); }

    public abstract static class Callback {
    }

    public static class DiffResult {
        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) { adapter.notifyDataSetChanged(); }
    }
}
