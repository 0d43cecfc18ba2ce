/*
 * A checkbox that can tint its button with colors taken from the current Material theme. The
 * constructor wraps the context with the theme overlay and reads the useMaterialThemeColors
 * attribute. onAttachedToWindow applies the theme tint only if that attribute was set and the
 * button has no tint yet. setUseMaterialThemeColors switches between the lazily built theme tint
 * list and no tint at all.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialThemeCheckBox extends AppCompatCheckBox{

    /**
     * Used as the style when the theme supplies none through defStyleAttr.
     */
    private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Row i pairs with colors[i] in getMaterialThemeColorsTintList. A ColorStateList picks the
     * first row that matches, so enabled-checked is tested before enabled-unchecked and before the
     * two disabled rows.
     */
    private static final int[][] ENABLED_STATES =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
            };

    /**
     * Built once on first use and then cached, so later theme changes are not picked up.
     */
    private ColorStateList tintColors;
    private boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialThemeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay-wrapped context is what getContext returns afterwards, so the styled
        // attributes below are read against it.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        getContext(), attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
        useMaterialThemeColors =
                attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray must be recycled once it has been read.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintColors == null) {
            int colorPrimary =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface =
                    MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface =
                    MaterialColors.getColor(this, R.attr.colorSurface);

            int[] colors =
                    new int[ENABLED_STATES.length];
            // An enabled, checked box uses the activated color at full opacity over the surface.
            // An unchecked box uses on-surface at 54%, and both disabled states share on-surface
            // at 38%.
            colors[0] = MaterialColors.layer(colorSurface, colorPrimary, 1);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            this.tintColors = new ColorStateList(ENABLED_STATES, colors);
        }
        return tintColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A tint already set, from XML or from code, takes priority over the theme colors.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Tints the button with the theme colors, or clears the tint.
     *
     * @param useMaterialThemeColors {@code true} if the CheckBox should be tinted with the
     *     theme colors, {@code false} otherwise.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing false removes any button tint, including one set by other code.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
