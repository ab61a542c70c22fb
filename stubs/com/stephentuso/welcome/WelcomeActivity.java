// Stand-in for WelcomeActivity (com.stephentuso.welcome), which no registry here serves: shows the
// pages of configuration() one at a time, with a bar of buttons to move between them and close.
package com.stephentuso.welcome;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The library pages through a ViewPager of fragments. Here, showPage refills one set of views, and
 * swipes come from a GestureDetector fed in dispatchTouchEvent.
 */
public abstract class WelcomeActivity extends Activity {

    private WelcomeConfiguration configuration;
    private int page;
    private ImageView image;
    private TextView title;
    private TextView description;
    private Button previous;
    private Button skip;
    private Button next;
    private Button done;
    private GestureDetector swipe;

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(24);
        if (configuration.titleTypefacePath != null) {
            title.setTypeface(Typeface.createFromAsset(getAssets(), configuration.titleTypefacePath));
        }
        description = new TextView(this);
        previous = button("Précédent", v -> showPage(page - 1));
        skip = button("Passer", v -> onButtonBarFirstPressed());
        next = button("Suivant", v -> showPage(page + 1));
        done = button("Terminer", v -> onButtonBarSecondPressed());
        LinearLayout bar = new LinearLayout(this);
        bar.addView(previous);
        bar.addView(skip);
        bar.addView(next);
        bar.addView(done);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(image);
        layout.addView(title);
        layout.addView(description);
        layout.addView(bar);
        setContentView(layout);
        swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (velocityX < 0 && isLastPage()) {
                    if (configuration.swipeToDismiss) {
                        completeWelcomeScreen();
                    }
                } else {
                    showPage(velocityX < 0 ? page + 1 : page - 1);
                }
                return true;
            }
        });
        showPage(0);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private boolean isLastPage() {
        return page == configuration.pages.size() - 1;
    }

    private void showPage(int index) {
        page = Math.max(0, Math.min(index, configuration.pages.size() - 1));
        BasicPage shown = configuration.pages.get(page);
        image.setImageResource(shown.drawableResId);
        title.setText(shown.title);
        description.setText(shown.description);
        previous.setVisibility(configuration.showPrevButton && page > 0 ? View.VISIBLE : View.GONE);
        skip.setVisibility(configuration.canSkip && !isLastPage() ? View.VISIBLE : View.GONE);
        next.setVisibility(configuration.showNextButton && !isLastPage() ? View.VISIBLE : View.GONE);
        done.setVisibility(!configuration.useCustomDoneButton && isLastPage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        swipe.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (configuration.backButtonNavigatesPages && page > 0) {
            showPage(page - 1);
        } else {
            super.onBackPressed();
        }
    }

    /** The bar's first button, skip. */
    protected void onButtonBarFirstPressed() {
        completeWelcomeScreen();
    }

    /** The bar's second button, done. */
    protected void onButtonBarSecondPressed() {
        completeWelcomeScreen();
    }

    /** Closes the screen, the intro seen. */
    protected void completeWelcomeScreen() {
        // The library's completeWelcomeScreen also records in its own SharedPreferences that the
        // screen was completed; this stub only sets RESULT_OK and finishes.
        setResult(RESULT_OK);
        finish();
    }
}
