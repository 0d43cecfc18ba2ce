/*
 * Tracks started and destroyed flags and sends each transition to every registered observer.
 * Observers are held in a weak-keyed set, so an observer that is otherwise unreachable drops out
 * without removeObserver.
 */
package app.lifecycle;

import app.util.CollectionUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

class LifecycleDispatcher implements LifecycleListener {
    private boolean started;
    private boolean destroyed;
    private final Set observers = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // A new observer at once receives the callback for the current state: destroyed takes
        // precedence over started, and a dispatcher that was never started, or was stopped, sends
        // onStop.
        observers.add(observer);
        if (destroyed) {
            observer.onDestroy();
        } else if (started) {
            observer.onStart();
        } else {
            observer.onStop();
        }
    }

    void dispatchDestroy() {
        // destroyed is never reset, so observers added after this get onDestroy even if
        // dispatchStart runs later.
        destroyed = true;
        for (LifecycleObserver observer : (List<LifecycleObserver>) CollectionUtil.snapshot(observers)) {
            observer.onDestroy();
        }
    }

    void dispatchStart() {
        started = true;
        for (LifecycleObserver observer : (List<LifecycleObserver>) CollectionUtil.snapshot(observers)) {
            observer.onStart();
        }
    }

    void dispatchStop() {
        started = false;
        for (LifecycleObserver observer : (List<LifecycleObserver>) CollectionUtil.snapshot(observers)) {
            observer.onStop();
        }
    }
}
