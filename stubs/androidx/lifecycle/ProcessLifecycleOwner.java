// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process AAR, not served here):
// the lifecycle of the whole app, started while any activity is started and resumed while any
// is resumed, followed through the Application's ActivityLifecycleCallbacks.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner sInstance;
    private final Registry mRegistry = new Registry();
    private int mStarted, mResumed;

    public static synchronized ProcessLifecycleOwner get() {
        if (sInstance == null) {
            // Attaches on the first get call, so activities started earlier are not counted; the
            // library attaches when the process starts.
            sInstance = new ProcessLifecycleOwner();
            sInstance.attach(ActivityThread.currentApplication());
        }
        return sInstance;
    }

    private void attach(Application app) {
        mRegistry.moveTo(Lifecycle.Event.ON_CREATE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mStarted++ == 0) mRegistry.moveTo(Lifecycle.Event.ON_START);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mResumed++ == 0) mRegistry.moveTo(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Moves to ON_PAUSE the moment the last activity pauses; the library waits briefly
                // first, so a configuration change does not pause and resume the app.
                if (mResumed > 0 && --mResumed == 0) mRegistry.moveTo(Lifecycle.Event.ON_PAUSE);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // ON_STOP also comes at once here, without the library's short delay.
                if (mStarted > 0 && --mStarted == 0) mRegistry.moveTo(Lifecycle.Event.ON_STOP);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    /** Holds the observers and brings each one to the current state. */
    private final class Registry extends Lifecycle {
        private final LinkedHashMap<LifecycleObserver, LifecycleEventObserver> mObservers = new LinkedHashMap<>();
        private State mState = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (mObservers.containsKey(observer)) return;
            LifecycleEventObserver o = Lifecycling.lifecycleEventObserver(observer);
            mObservers.put(observer, o);
            State s = State.INITIALIZED;
            while (s.compareTo(mState) < 0) {
                Event e = Event.upFrom(s);
                o.onStateChanged(ProcessLifecycleOwner.this, e);
                s = e.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            mObservers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return mState;
        }

        void moveTo(Event event) {
            mState = event.getTargetState();
            for (LifecycleEventObserver o : new ArrayList<>(mObservers.values())) o.onStateChanged(ProcessLifecycleOwner.this, event);
        }
    }
}
