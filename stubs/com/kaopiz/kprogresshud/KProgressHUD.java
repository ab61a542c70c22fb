// Stand-in for KProgressHUD (com.kaopiz.kprogresshud), which no registry here serves: a progress
// dialog with a spinner, a label and a details label, with only what PortailPro calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE }

    private static final int MAX_PROGRESS = 100;

    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView label;
    private final TextView detailsLabel;
    private boolean autoDismiss;

    public KProgressHUD(Context context) {
        spinner = new ProgressBar(context);
        label = new TextView(context);
        detailsLabel = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(spinner);
        layout.addView(label);
        layout.addView(detailsLabel);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    /** The spinner is the one style there is. */
    public KProgressHUD setStyle(Style style) {
        // The argument is ignored, and Style holds only SPIN_INDETERMINATE, whereas the library's
        // Style also has the determinate PIE, ANNULAR and BAR styles.
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** Turns of the spinner per second. */
    public KProgressHUD setAnimationSpeed(int speed) {
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000L / speed);
        spin.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(spin);
        return this;
    }

    public KProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public void setProgress(int progress) {
        if (autoDismiss && progress >= MAX_PROGRESS) {
            dismiss();
        }
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
