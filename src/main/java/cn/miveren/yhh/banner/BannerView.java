/*
 * Builds a full-frame ViewPager and a row of dots in code, then fills both from setDataList: each
 * item becomes a page made by the ViewFactory and gets one dot, which is highlighted when its page
 * is selected. start() sets the running flag and schedules nextPage, which advances one page,
 * wraps past the last, and posts itself again. A touch-down cancels the pending step and lifting
 * the finger reschedules it. Detaching cancels the step, and attaching restarts it while the flag
 * is set. The factory must be set before the pager creates its first page.
 */
package cn.miveren.yhh.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling banner. Each item of the data list becomes a page made by the ViewFactory; a row
 * of dots marks the current page, and start() moves on one page (wrapping to the first) every few
 * seconds until a finger touches the banner or it leaves the window.
 */
public class BannerView<T> extends FrameLayout {

    /**
     * Milliseconds between page turns. The same delay is used again after a touch ends.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final List<T> dataList = new ArrayList<>();
    private ViewFactory<T> viewFactory;
    /**
     * Only start() sets this, and nothing here clears it. It keeps nextPage going and lets attach
     * and touch-up resume the cycle.
     */
    private boolean running;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one item there is nothing to turn to, so the runnable stops without
            // posting again. With 3 items, for example, page 2 moves to (2 + 1) % 3 = 0.
            if (running && dataList.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % dataList.size());
                // Posting itself again from inside the runnable is what makes the cycle repeat.
                postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // Views save instance state only when they have an id, so the pager gets a generated one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        // The dots follow every page change, whether it comes from a swipe or from nextPage.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public void setViewFactory(ViewFactory<T> factory) {
        this.viewFactory = factory;
    }

    /**
     * Replaces the banner's items; null shows none.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // A new adapter on each call makes the pager drop its old pages and build new ones for the
        // new list through viewFactory.
        viewPager.setAdapter(new BannerAdapter());
        dots.removeAllViews();
        // One 8dp dot per item with 3dp gaps on each side. The dots get no background until
        // showDots draws one.
        for (int i = 0; i < dataList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, lp);
        }
        // Colors the dots for the page the pager now reports, because setting an adapter need not
        // raise a page-selected event for the first page.
        showDots(viewPager.getCurrentItem());
    }

    /**
     * Starts turning the pages; calling it again restarts the interval.
     */
    public void start() {
        running = true;
        // Any pending step is removed first, so a second start() only restarts the interval
        // instead of running two cycles.
        removeCallbacks(nextPage);
        postDelayed(nextPage, INTERVAL);
    }

    private void showDots(int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets a new oval drawable: one color for the current index and another for
            // the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.parseColor("#F07723") : Color.parseColor("#B0FFFFFF"));
            dots.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Converts dp to pixels for this display, and the cast drops the fraction; for example, at
     * density 2.0, dp(8) is 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In a scrolling parent the height is open: the banner then takes half its width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // For example, a banner 1080 px wide inside a scrolling parent is measured 540 px
            // tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancels the next step so the page does not move under the finger.
            removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && running) {
            // Posts only while running, so touching a banner that was never started does not start
            // it. The down event already removed the earlier post, so one step is pending after a
            // normal tap.
            postDelayed(nextPage, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the cycle after the view is attached again, because detaching cancelled the
        // pending step. start() also clears any step that is still queued.
        if (running) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the step keeps the runnable from firing on a view that is no longer in a
        // window.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, since instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are made fresh whenever the pager asks and are removed in destroyItem, so the
            // factory is called again when a page comes back into range.
            View page = viewFactory.create(dataList.get(position), position, container);
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Makes the page view of one item.
     */
    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }
}
