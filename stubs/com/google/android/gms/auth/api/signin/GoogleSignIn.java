// Stand-in for Google Sign-In's GoogleSignIn: not served here; whoever answers the sign-in intent picks the account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /** The action of the sign-in intent, for whoever answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Result extras: the picked account, or else an int status code (12501 = cancelled, 12500 = sign-in failed). */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_STATUS = "status";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** For the answerer: the result intent that hands the account back. */
    public static Intent resultFor(GoogleSignInAccount account) {
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        int status = data == null ? 12501 : data.getIntExtra(EXTRA_STATUS, 12501);
        return Tasks.forException(new ApiException(new Status(status)));
    }
}
