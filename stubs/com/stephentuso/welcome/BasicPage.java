// Stand-in for BasicPage (com.stephentuso.welcome), which no registry here serves: one intro page,
// an image with a title and a description.
package com.stephentuso.welcome;

public class BasicPage {

    final int drawableResId;
    final String title;
    final String description;

    public BasicPage(int drawableResId, String title, String description) {
        this.drawableResId = drawableResId;
        this.title = title;
        this.description = description;
    }
}
