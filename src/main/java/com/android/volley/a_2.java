/*
 * Abstract asynchronous cache operations keyed by string: each one reports completion through a
 * no-argument b_2 callback, and the lookup b passes an a_3 the found entry, or null.
 */
package com.android.volley;

import androidx.annotation.Nullable;

public abstract class a_2 {
    public abstract void a(b_2 callback);

    public abstract void b(String key, a_3 listener);

    public abstract void c(b_2 callback);

    public abstract void d(String key, boolean flag, b_2 callback);

    public abstract void e(String key, e_2.a_2 entry, b_2 callback);

    public abstract void f(String key, b_2 callback);

    public interface b_2 {
        void a();
    }

    public interface a_3 {
        void a(@Nullable e_2.a_2 entry);
    }
}
