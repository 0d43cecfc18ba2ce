/*
 * ProgressDialog that remembers its construction Context, so MainController.showProgress can tell
 * whether it belongs to the current activity.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }
}
