/*
 * Drives account sign-in for the activity. initialize looks up the login views and wires the
 * sign-in button to startSignIn, which launches the Google sign-in screen under request code 9001.
 * The activity hands that result to handleSignInResult, which turns the account's ID token into a
 * Firebase credential in firebaseAuthWithGoogle. On success, onLoginSuccess stores the email and
 * device details in static ServerConfig fields and starts billing. It then registers a listener
 * that runs the server version check and loads the web content. initialize must run first, because
 * every other method reads the views, config and auth fields it fills.
 */
package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.error.BillingException;
import app.core.LocalStorage;
import app.core.MainController;
import app.core.ServerConfig;
import app.core.StorageBase;
import app.shop.SubscriptionServer;
import zennodex.mobile.tower.MainActivity;
import zennodex.mobile.tower.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleLoginHandler {

    public MainActivity activity;
    private FirebaseAuth firebaseAuth;
    public MainController controller;

    GoogleSignInClient googleSignInClient;
    public String email;
    public static String TAG = "GoogleAccountHandler";

    public RelativeLayout loginContainer;
    public TextView policyView;
    public SignInButton signInButton;
    public ServerConfig config;
    public Context context;
    /**
     * Set to true on the first successful Firebase sign-in so that later completions are ignored;
     * reset to false by initialize and on failure.
     */
    boolean loggedIn;
    public LocalStorage sharedData;
    public SubscriptionServer subscriptionServer;

    public GoogleLoginHandler(MainController controller) {
        this.controller = controller;
    }

    /**
     * Takes the shared objects from the controller and needs the activity layout to already
     * contain the login container and sign-in button views.
     */
    public void initialize() {
        config = controller.config;

        setEmail(null);
        loggedIn = false;
        subscriptionServer = controller.subscriptionServer;

        context = controller.activity;
        sharedData = controller.localStorage;
        activity = controller.activity;

        loginContainer = activity.findViewById(R.id.container_google_login);
        policyView = loginContainer.findViewById(R.id.tv_login_policy);
        // Posting defers the text and styling until the view is attached, running them on its UI
        // thread.
        policyView.post(() -> policyView.setText(R.string.login_policy));
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = config.policyUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                activity.startActivity(intent);
            }
        });


        signInButton = activity.findViewById(R.id.sign_in_button);
        signInButton.post(() -> {
            signInButton.setSize(SignInButton.SIZE_WIDE);
            signInButton.setColorScheme(SignInButton.COLOR_DARK);
        });

        firebaseAuth = FirebaseAuth.getInstance();
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignIn();
            }
        });
    }

    /**
     * Shows progress and hides the button before launching; the button reappears only through the
     * failure branches of handleSignInResult or firebaseAuthWithGoogle.
     */
    public void startSignIn() {
        controller.showProgress(R.string.str_progress_loading);

        signInButton.post(new Runnable() {
            @Override
            public void run() {
                signInButton.setVisibility(View.GONE);
            }
        });

        // Requesting the ID token with the web client id is what lets firebaseAuthWithGoogle build
        // a credential from acct.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(config.webClientId)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // This request code must match the check in handleSignInResult, or the result is dropped.
        activity.startActivityForResult(signInIntent, 9001);
    }

    public void handleSignInResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the activity can forward all of its
        // results here.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                String simpleMessage = Log.getStackTraceString(e);

                // A dedicated toast appears only when the stack trace text contains 12500; any
                // other failure just restores the button.
                if (simpleMessage.contains("12500")) {
                    controller.showToast(R.string.login_update_google_service);
                }

                signInButton.post(new Runnable() {
                    @Override
                    public void run() {
                        signInButton.setVisibility(View.VISIBLE);
                    }
                });

                // Progress is hidden on the failure path here; on success it is hidden later, when
                // the Firebase task completes.
                controller.hideLoading();
            }
        }
    }


    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // A completion that arrives after a login has already succeeded does
                        // nothing, so onLoginSuccess runs at most once per initialize.
                        if (loggedIn) {
                            return;
                        }

                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            loggedIn = true;
                            Log.d(TAG, "signInWithCredential:success");

                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            String email = user.getEmail();
                            onLoginSuccess(email);

                            signInButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    signInButton.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            String simpleMessage = Log.getStackTraceString(task.getException());
                            String errorMsg = "Authentication Failed. : " + simpleMessage;
                            controller.showToastText(errorMsg);
                            loggedIn = false;

                            signInButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    signInButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        // Runs for both outcomes, closing the progress shown by startSignIn.
                        controller.hideLoading();
                    }
                });
    }

    /**
     * A BillingException leaves response null, which allows the login. For example, "needUpdate"
     * returns false and shows the update dialog, while "ok" or null returns true.
     */
    public boolean checkVersion(String mail) {
        String response = null;
        try {
            response = subscriptionServer.checkAppValidate(mail);
        } catch (BillingException e) {
            // a failed check does not block the login
        }

        boolean isAllow = true;

        // This double negation is true only when response is non-null and equals "needUpdate".
        if (!(response == null || !response.equals("needUpdate")))
            isAllow = false;

        if (!isAllow) {
            showUpdateDialog();
        }

        return isAllow;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void showUpdateDialog() {

        // The update note text is chosen by language, using the Korean note when isKorean is true
        // and the English one otherwise.
        String message = ServerConfig.isKorean() ? ServerConfig.updateNoteKr : ServerConfig.updateNoteEn;
        controller.showMessageDialog(controller.resources.getString(R.string.update_need_title), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
                controller.finishApp();
                // After opening the store and finishing, the app ends its own process, so it
                // cannot continue without the update.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void requestLoginCheck() {
        // The email travels inside the listener object under the key "mail" because run executes
        // outside this method, whenever the billing manager calls it.
        StorageBase requestData = new StorageBase() {
            @Override
            public void run() {
                super.run();

                // Marks billing as initialized before the version check; the web content loads
                // only if checkVersion allows it.
                controller.billingManager.initialized = true;
                String mail = (String) getValue("mail");
                if (checkVersion(mail))
                    controller.loadWeb();
            }
        };
        requestData.putValue("mail", email);
        controller.billingManager.setListener(requestData);
    }

    public void onLoginSuccess(String email) {
        setEmail(email);
        // These static fields are shared across the app and are overwritten on each successful
        // login.
        ServerConfig.stbId = this.email;
        ServerConfig.deviceModel = Build.MODEL;
        ServerConfig.stbName = Build.DEVICE;
        ServerConfig.stbAddr = Build.VERSION.RELEASE;
        ServerConfig.packageName = activity.getPackageName();
        controller.billingManager.init();
        controller.adManager.configureTestDevices();
        // Called last because it reads this.email, which setEmail filled above.
        requestLoginCheck();
    }

    public void openStore() {
        // Used by the update dialog to send the user to the app's store page.
        String appLink = ServerConfig.appLinkUri;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        activity.startActivity(intent);
    }
}
