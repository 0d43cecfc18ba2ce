/*
 * Checks that LifecycleDispatcher replays the current state to each observer it adds, dispatches
 * to every registered observer, and keeps dispatching when an observer removes itself
 * mid-dispatch.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LifecycleDispatcherTest {
    private final LifecycleDispatcher dispatcher = new LifecycleDispatcher();

    /** Records its calls and leaves the dispatcher while it is being destroyed. */
    class Recorder implements LifecycleObserver {
        final StringBuilder calls = new StringBuilder();

        public void onStart() {
            calls.append("start ");
        }

        public void onStop() {
            calls.append("stop ");
        }

        public void onDestroy() {
            calls.append("destroy ");
            // Removing itself during dispatchDestroy must not keep the other observer from getting
            // destroy.
            dispatcher.removeObserver(this);
        }
    }

    @Test
    public void bringsNewObserversToTheCurrentStateAndDispatchesToAll() {
        Recorder early = new Recorder();
        dispatcher.addObserver(early);
        dispatcher.dispatchStart();
        Recorder late = new Recorder();
        dispatcher.addObserver(late);
        dispatcher.dispatchStop();
        dispatcher.dispatchDestroy();
        Recorder afterDestroy = new Recorder();
        dispatcher.addObserver(afterDestroy);

        // early was added before any dispatch and still got stop, so the initial state counts as
        // stopped; late joined after start and got start at once; afterDestroy got only destroy.
        assertEquals("stop start stop destroy ", early.calls.toString());
        assertEquals("start stop destroy ", late.calls.toString());
        assertEquals("destroy ", afterDestroy.calls.toString());
    }
}
