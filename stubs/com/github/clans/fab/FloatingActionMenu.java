/* Stand-in for the floating action button library's menu: a "+" button that shows or hides the buttons declared inside it. */
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {
    /** True while the menu is open. */
    public boolean a;
    private final Button menuButton;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuButton = new Button(context);
        menuButton.setText("+");
        menuButton.setOnClickListener(v -> a(true));
        addView(menuButton);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(false);
    }

    public void setOnMenuButtonClickListener(View.OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    /** Toggles the menu; the new state takes effect in a step posted to this view's handler. */
    public void a(boolean animate) {
        final boolean open = !a;
        post(() -> show(open));
    }

    /** Closes the menu at once. */
    public void b(boolean animate) {
        show(false);
    }

    private void show(boolean open) {
        a = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
    }
}
