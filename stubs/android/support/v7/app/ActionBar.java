/*
 * Stand-in for the Android support library's ActionBar, which is not served here.
 * It hands menu visibility listeners on to the platform's android.app.ActionBar.
 */
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void addOnMenuVisibilityListener(final OnMenuVisibilityListener listener) {
        actionBar.addOnMenuVisibilityListener(new android.app.ActionBar.OnMenuVisibilityListener() {
            @Override
            public void onMenuVisibilityChanged(boolean isVisible) {
                listener.onMenuVisibilityChanged(isVisible);
            }
        });
    }

    public interface OnMenuVisibilityListener {
        void onMenuVisibilityChanged(boolean isVisible);
    }
}
