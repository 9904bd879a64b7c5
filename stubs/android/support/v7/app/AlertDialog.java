/*
 * Stand-in for the Android support library's AlertDialog, which is not served here.
 * Its Builder is the platform's android.app.AlertDialog.Builder, which builds a platform dialog.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
