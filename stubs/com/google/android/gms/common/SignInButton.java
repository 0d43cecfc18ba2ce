// Stand-in for Google Sign-In's SignInButton: a plain button reading "Sign in with Google".
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;
    public static final int COLOR_DARK = 0;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Sign in with Google");
        }
    }

    /** The text is the wide one at every size. */
    public void setSize(int size) {
    }

    public void setColorScheme(int scheme) {
        if (scheme == COLOR_DARK) {
            setBackgroundColor(0xFF4285F4);
            setTextColor(Color.WHITE);
        }
    }
}
