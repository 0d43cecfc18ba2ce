/*
 * Declares the start, stop and destroy callbacks of a lifecycle observer.
 */
package app.lifecycle;

public interface LifecycleObserver {
    void onStart();

    void onStop();

    void onDestroy();
}
