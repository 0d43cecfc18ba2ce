/*
 * Wraps a ColorDrawable whose draw records its canvas, then checks that draw, bounds, state, level
 * and visibility set on the wrapper reach the child. The test class is itself the wrapper's
 * Drawable.Callback, so it can see a redraw request from the child arrive with the wrapper as its
 * source.
 */
package app.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest implements Drawable.Callback {
    /**
     * Set by invalidateDrawable to the drawable that asked for a redraw.
     */
    private Drawable invalidated;
    /**
     * Set by the child's draw, proving that the wrapper's draw reached it.
     */
    private Canvas drawnOn;

    @Test
    public void forwardsToTheChildAndPassesItsRedrawsOn() {
        ColorDrawable child = new ColorDrawable(Color.RED) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn = canvas;
            }
        };
        DrawableWrapper wrapper = new DrawableWrapper(child) {
        };
        // Only the wrapper gets this callback, so the child's invalidation can arrive here only if
        // the wrapper passes it on.
        wrapper.setCallback(this);

        Canvas canvas = new Canvas();
        wrapper.draw(canvas);
        assertSame(canvas, drawnOn);
        wrapper.setBounds(1, 2, 30, 40);
        assertEquals(new Rect(1, 2, 30, 40), child.getBounds());
        int[] pressed = {android.R.attr.state_pressed};
        wrapper.setState(pressed);
        assertArrayEquals(pressed, child.getState());
        wrapper.setLevel(7);
        assertEquals(7, child.getLevel());
        // setVisible reports true because the visibility actually changed.
        assertTrue(wrapper.setVisible(false, false));
        assertFalse(child.isVisible());

        child.invalidateSelf();
        assertSame(wrapper, invalidated);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidated = who;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }
}
