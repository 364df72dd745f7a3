/*
 * Builds one tab per page of the bound ViewPager's adapter, styles the tabs, and paints the
 * dividers and the current-tab underline over them in onDraw. setViewPager must be called before
 * any tabs appear; it registers pageListener and rebuilds the tabs. Each page selection then goes
 * through select, which updates currentPosition, recolours the tabs and scrolls. The style setters
 * either re-run updateTabs, for values stored on the TextViews, or only invalidate, for values
 * used solely when drawing.
 */
package cn.miveren.yhh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page titled by the adapter's getPageTitle, a
 * coloured line under the current tab, and dividers between the tabs. Tapping a tab turns the
 * pager; turning the pager moves the line and scrolls the tab into view.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * MODE_WEIGHT_*: the tabs share the width equally. MODE_NOWEIGHT_*: each tab is as wide as its
     * title and the row scrolls when the titles don't fit.
     */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_NOSAME,
        MODE_NOWEIGHT_NOEXPAND_NOSAME
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * The default is no weight, so tabs wrap their titles until setIndicatorMode chooses
     * otherwise.
     */
    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME;
    /**
     * Index into tabsContainer's children; it can exceed the child count, so every lookup by it
     * checks for a null child.
     */
    private int currentPosition;
    private int indicatorColor = Color.parseColor("#F07723");
    /**
     * These sizes are in pixels, set in the constructor from 2dp, 10dp, 15sp and 16dp using this
     * display's metrics.
     */
    private int indicatorHeight;
    private int dividerColor = Color.LTGRAY;
    private int dividerPadding;
    private int textColor = Color.BLACK;
    private int textColorSelected = Color.parseColor("#F07723");
    private int textSize;
    private int tabPadding;

    /**
     * Only onPageSelected is handled, so the underline jumps to the new tab once a page is
     * selected rather than following the swipe offset.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to this view's width when the tabs are narrower, which weight
        // mode needs in order to divide the full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Scroll views skip onDraw by default; without this line the dividers and underline would
        // never be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = px(TypedValue.COMPLEX_UNIT_DIP, 2);
        dividerPadding = px(TypedValue.COMPLEX_UNIT_DIP, 10);
        textSize = px(TypedValue.COMPLEX_UNIT_SP, 15);
        tabPadding = px(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    private int px(int unit, float value) {
        // The cast truncates: 2dp at density 1.75 gives 3.5, which becomes 3 pixels.
        return (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the tabs to the pager and its current adapter; call again after setting a new adapter.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it no longer drives select for this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // pager must be non-null here and in notifyDataSetChanged, which reads its adapter.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, which also drops the click listeners of the old tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Copies the pager's current item so the highlight is right without waiting for a
        // page-change event.
        currentPosition = viewPager.getCurrentItem();
        updateTabs();
    }

    private void select(int position) {
        currentPosition = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the view. For example, a view 400 wide and a tab at left 500 with
            // width 100 gives a scroll to 500 - 150 = 350. Before the first layout, all positions
            // are 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private void updateTabs() {
        boolean weight = indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // New layout params are set on every call, so switching the mode re-lays out every
            // existing tab.
            tab.setLayoutParams(weight
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentPosition ? textColorSelected : textColor);
            tab.setMinHeight(px(TypedValue.COMPLEX_UNIT_DIP, 44));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        // Draws one 1px divider at the right edge of each tab except the last, so 3 tabs get 2
        // dividers, inset by dividerPadding at the top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            paint.setColor(indicatorColor);
            // The underline spans the current tab's full width along the bottom indicatorHeight
            // pixels.
            canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        }
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        updateTabs();
    }

    /**
     * Divider and indicator colours are read only in onDraw, so a redraw is enough.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Gap in pixels between a divider and the top and bottom edges.
     */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Text colours live on the TextViews, so they must be re-applied through updateTabs.
     */
    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        updateTabs();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    /**
     * Title size in pixels.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabs();
    }
}
