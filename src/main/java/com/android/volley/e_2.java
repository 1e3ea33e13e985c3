/*
 * A string-keyed cache whose entries hold a byte array, a string, four long values and header
 * data. a_2 checks expiry against its e and f fields: each counts as passed only when strictly
 * less than the given time, so e = 1000 with time = 1000 gives false, and time = 1001 gives true.
 */
package com.android.volley;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface e_2 {

    class a_2 {
        public byte[] a;
        public String b;
        public long c;
        public long d;
        public long e;
        public long f;
        public List<Header> h;
        public Map<String, String> g = Collections.emptyMap();

        public boolean a() {
            return b(System.currentTimeMillis());
        }

        public boolean b(long time) {
            return this.e < time;
        }

        public boolean c() {
            return d(System.currentTimeMillis());
        }

        public boolean d(long time) {
            return this.f < time;
        }
    }

    void c();

    void clear();

    @Nullable
    a_2 d(String key);

    void f(String key);

    void g(String key, boolean flag);

    void h(String key, a_2 entry);
}
