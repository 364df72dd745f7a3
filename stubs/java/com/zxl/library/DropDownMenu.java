// Stand-in for com.zxl.library's DropDownMenu (not served by any registry): a row of tabs over a
// content view. A tab opens its menu over the content behind a dim mask; picking an entry puts its
// text on the tab, closes the menu and reports the choice. A menu whose data holds "type_value" as
// a String[] lists those strings with "type_position" checked; other menus are empty.
package com.zxl.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownMenu extends LinearLayout {

    public interface OnDefultMenuSelectListener {
        void onSelectDefaultMenu(int index, int pos, String clickstr);
    }

    private final LinearLayout tabBar;
    private final FrameLayout body;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> menus = new ArrayList<>();
    private View mask;
    private int openIndex = -1;
    private OnDefultMenuSelectListener listener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        View divider = new View(context);
        divider.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        body = new FrameLayout(context);
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setDropDownMenu(List<String> tabTexts, List<HashMap<String, Object>> viewDatas, View contentView) {
        tabBar.removeAllViews();
        body.removeAllViews();
        tabs.clear();
        menus.clear();
        openIndex = -1;
        body.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mask = new View(getContext());
        mask.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        body.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openIndex == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
            View menu = buildMenu(index, viewDatas.get(i));
            menu.setVisibility(GONE);
            body.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            menus.add(menu);
        }
    }

    public void addMenuSelectListener(OnDefultMenuSelectListener listener) {
        this.listener = listener;
    }

    private View buildMenu(final int index, Map<String, Object> data) {
        Object values = data.get("type_value");
        if (!(values instanceof String[])) {
            return new FrameLayout(getContext());
        }
        final String[] texts = (String[]) values;
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, texts));
        Object position = data.get("type_position");
        if (position instanceof Integer) {
            list.setItemChecked((Integer) position, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                tabs.get(index).setText(texts[pos]);
                closeMenu();
                if (listener != null) {
                    listener.onSelectDefaultMenu(index, pos, texts[pos]);
                }
            }
        });
        return list;
    }

    private void openMenu(int index) {
        for (int i = 0; i < menus.size(); i++) {
            menus.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mask.setVisibility(VISIBLE);
        openIndex = index;
    }

    private void closeMenu() {
        for (View menu : menus) {
            menu.setVisibility(GONE);
        }
        mask.setVisibility(GONE);
        openIndex = -1;
    }
}
