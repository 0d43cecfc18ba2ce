/*
 * Checks that MaterialThemeCheckBox, when asked, tints its button from the theme, with
 * colorControlActivated for a checked box and another color for an unchecked one, and that turning
 * this off clears the tint.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialThemeCheckBoxTest {
    @Test
    public void tintsTheButtonFromTheThemeWhenAskedAndClearsIt() {
        // A MaterialComponents theme is needed for the Material attributes to resolve; no
        // attribute set is passed.
        MaterialThemeCheckBox box = new MaterialThemeCheckBox(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light), null);

        box.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int checked = tint.getColorForState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(MaterialColors.getColor(box, R.attr.colorControlActivated), checked);
        // Enabled but unchecked must differ from the checked color.
        assertNotEquals(checked, tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0));

        box.setUseMaterialThemeColors(false);
        // Turning it off leaves no tint list at all, rather than a default one.
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }
}
