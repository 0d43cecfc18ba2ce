package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.s_2;
import androidx.core.widget.d_2;

import c3.i_2;
import c3.j_2;

import com.google.android.material.internal.f_2;

public class MaterialThemeCheckBox extends s_2{

    private static final int DEF_STYLE_RES = i_2.i;

    private static final int[][] ENABLED_STATES =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
            };

    private ColorStateList tintColors;
    private boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, c3.a_2.r);
    }

    public MaterialThemeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(f_2.f(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        TypedArray attributes =
                f_2.k(
                        getContext(), attrs, c3.j_2.Z1, defStyleAttr, DEF_STYLE_RES);
        useMaterialThemeColors =
                attributes.getBoolean(j_2.a2, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintColors == null) {
            int colorPrimary =
                    g3.a_2.c(this, c3.a_2.e);
            int colorOnSurface =
                    g3.a_2.c(this, c3.a_2.g);
            int colorSurface =
                    g3.a_2.c(this, c3.a_2.j);

            int[] colors =
                    new int[ENABLED_STATES.length];
            colors[0] = g3.a_2.f(colorSurface, colorPrimary, 1);
            colors[1] = g3.a_2.f(colorSurface, colorOnSurface, 0.54f);
            colors[2] = g3.a_2.f(colorSurface, colorOnSurface, 0.38f);
            colors[3] = g3.a_2.f(colorSurface, colorOnSurface, 0.38f);
            this.tintColors = new ColorStateList(ENABLED_STATES, colors);
        }
        return tintColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (useMaterialThemeColors && d_2.b(this) == null) {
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
            d_2.c(this, getMaterialThemeColorsTintList());
        } else {
            d_2.c(this, null);
        }
    }
}
