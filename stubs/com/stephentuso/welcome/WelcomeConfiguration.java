// Stand-in for WelcomeConfiguration (com.stephentuso.welcome), which no registry here serves: the
// pages and options of a WelcomeActivity, with only the builder calls that PortailPro makes.
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WelcomeConfiguration {

    /** STANDARD_DONE_IMAGE: previous, skip and next, and a done button on the last page. */
    public enum BottomLayout { STANDARD_DONE_IMAGE }

    final List<BasicPage> pages = new ArrayList<>();
    boolean canSkip;
    boolean backButtonNavigatesPages;
    boolean showNextButton;
    boolean showPrevButton;
    boolean useCustomDoneButton;
    boolean swipeToDismiss;
    /** Asset path of the titles' font; null keeps the default one. */
    String titleTypefacePath;

    public static class Builder {

        private final WelcomeConfiguration configuration = new WelcomeConfiguration();

        public Builder(Context context) {
        }

        public Builder canSkip(boolean canSkip) {
            configuration.canSkip = canSkip;
            return this;
        }

        public Builder backButtonNavigatesPages(boolean navigates) {
            configuration.backButtonNavigatesPages = navigates;
            return this;
        }

        public Builder bottomLayout(BottomLayout bottomLayout) {
            return this;
        }

        public Builder showNextButton(boolean show) {
            configuration.showNextButton = show;
            return this;
        }

        public Builder showPrevButton(boolean show) {
            configuration.showPrevButton = show;
            return this;
        }

        /** True when the subclass shows its own done button instead of the standard one. */
        public Builder useCustomDoneButton(boolean custom) {
            configuration.useCustomDoneButton = custom;
            return this;
        }

        public Builder swipeToDismiss(boolean swipeToDismiss) {
            configuration.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder defaultTitleTypefacePath(String path) {
            configuration.titleTypefacePath = path;
            return this;
        }

        /** A page's header is its title, so this names the same font. */
        public Builder defaultHeaderTypefacePath(String path) {
            configuration.titleTypefacePath = path;
            return this;
        }

        public Builder page(BasicPage page) {
            configuration.pages.add(page);
            return this;
        }

        public WelcomeConfiguration build() {
            return configuration;
        }
    }
}
