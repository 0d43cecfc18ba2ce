// Stand-in for Google Sign-In's GoogleSignInAccount: its ID token is an unsigned JWT whose claims carry the id and e-mail.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String idToken;

    /** An account whose ID token carries its id ("sub") and e-mail ("email"). */
    public GoogleSignInAccount(String id, String email) {
        this(id, email, "eyJhbGciOiJub25lIn0." // {"alg":"none"}
                + Base64.encodeToString(("{\"sub\":" + JSONObject.quote(id) + ",\"email\":" + JSONObject.quote(email) + "}")
                        .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".");
    }

    /** An account with the given ID token, e.g. null for none. */
    public GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
