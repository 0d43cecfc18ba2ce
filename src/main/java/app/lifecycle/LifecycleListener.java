/*
 * Declares how LifecycleObserver instances are registered and unregistered.
 */
package app.lifecycle;

public interface LifecycleListener {
    void addObserver(LifecycleObserver observer);

    void removeObserver(LifecycleObserver observer);
}
