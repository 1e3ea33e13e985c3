/*
 * A Network whose subclasses perform requests asynchronously through e, with a blocking
 * performRequest built on top by waiting on a latch. It also holds three executors, set through
 * library-group setters and read back through plain getters.
 */
package com.android.volley;

import androidx.annotation.RestrictTo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public abstract class b_2 implements Network {
    private ExecutorService a;
    private ExecutorService b;
    private ScheduledExecutorService c;

    public interface b_3 {
        void a(VolleyError volleyError);

        void b(NetworkResponse response);
    }

    public abstract void e(Request<?> request, b_3 listener);

    public ExecutorService b() {
        return this.a;
    }

    public ExecutorService c() {
        return this.b;
    }

    public ScheduledExecutorService d() {
        return this.c;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void f(ExecutorService executorService) {
        this.a = executorService;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void g(ExecutorService executorService) {
        this.b = executorService;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void h(ScheduledExecutorService scheduledExecutorService) {
        this.c = scheduledExecutorService;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // A count of one means the first listener call, success or error, releases the waiting
        // thread.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference responseReference = new AtomicReference();
        final AtomicReference errorReference = new AtomicReference();
        // The listener may run on another thread, so the results are placed in atomic references
        // before the latch is released.
        e(request, new b_3() {
            public void b(NetworkResponse response) {
                responseReference.set(response);
                countDownLatch.countDown();
            }

            public void a(VolleyError volleyError) {
                errorReference.set(volleyError);
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
            // The response is checked first, so if a listener set both, the response is returned
            // and the error is ignored.
            if (responseReference.get() != null) {
                return (NetworkResponse) responseReference.get();
            }
            if (errorReference.get() != null) {
                throw ((VolleyError) errorReference.get());
            }
            // Reached only when the listener signalled with a null response or null error.
            throw new VolleyError("Neither response entry was set");
        } catch (InterruptedException e) {
            VolleyLog.e(e, "while waiting for CountDownLatch");
            // Restores the interrupt flag that await cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new VolleyError(e);
        }
    }
}
