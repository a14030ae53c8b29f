// Stand-in for it.neokree.materialtabs.MaterialTabHost: a row of icon tabs; a tap calls the tab's listener, the selected tab is highlighted.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = 0;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.listener == null) return;
                if (tab.position == selected) {
                    tab.listener.onTabReselected(tab);
                } else {
                    MaterialTab old = tabs.get(selected);
                    if (old.listener != null) old.listener.onTabUnselected(old);
                    tab.listener.onTabSelected(tab);
                }
            }
        });
        setSelectedNavigationItem(selected);
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab t : tabs) {
            // Marks the selected tab only with a light grey background, whereas the library shows
            // an accent-coloured indicator under the selected tab.
            t.view.setBackgroundColor(t.position == position ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
