/*
 * Each setText call rebuilds the row of equal-width tabs. selectTab keeps selectedTab and the
 * highlight in step: the chosen tab gets a blue fill with white text, and every other tab the
 * reverse.
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the switch button library (served by no registry): one tab per text, the first
 * selected; a tap selects a tab and tells the listener.
 */
public class SwitchMultiButton extends LinearLayout {

    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SwitchMultiButton setText(String... texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> {
                selectTab(position);
                if (onSwitchListener != null) {
                    onSwitchListener.onSwitch(position, texts[position]);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        selectTab(0);
        return this;
    }

    private void selectTab(int position) {
        selectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? Color.rgb(0x15, 0x65, 0xC0) : Color.WHITE);
            tab.setTextColor(i == position ? Color.WHITE : Color.rgb(0x15, 0x65, 0xC0));
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }
}
