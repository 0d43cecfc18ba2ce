// Stand-in for Firebase Authentication: not served here; signs in whoever the Google ID token's claims name.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null before the first successful sign-in. */
    public FirebaseUser getCurrentUser() {
        return user;
    }

    /** Reads the ID token as a JWT (signature not checked) and takes its "sub" and "email" claims. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] parts = credential.idToken == null ? new String[0] : credential.idToken.split("\\.");
        if (parts.length > 1) {
            try {
                JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
                user = new FirebaseUser(claims.getString("sub"), claims.getString("email"));
                return Tasks.forResult(new AuthResult(user));
            } catch (IllegalArgumentException | JSONException e) {
                // falls through to the failure below
            }
        }
        return Tasks.forException(new Exception("The supplied auth credential is malformed: no usable ID token"));
    }
}
