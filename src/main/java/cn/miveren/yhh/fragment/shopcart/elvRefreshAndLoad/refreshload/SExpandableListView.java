/*
 * Adds a refresh header row and a loading footer row around an ExpandableListView's groups and
 * drives both from touch and scroll events. onTouchEvent measures each move from the previous
 * event's raw Y and feeds half of it to the header while the list sits at its first row. On
 * finger-up it lets the header decide whether a refresh starts. onScrollStateChanged fires
 * onLoadMore once the list stops with the footer row in view, then blocks repeats until setNoMore.
 * Pull-to-refresh and load-more both start off and do nothing until their setters turn them on,
 * and neither fires without a LoadingListener.
 */
package cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload.indicator.SemiCircleSpinIndicator;

/**
 * ExpandableListView with pull-to-refresh and load-more. Pulling the top of the list down past
 * the header's height and letting go calls onRefresh; scrolling to the last row calls onLoadMore,
 * with a spinning arc in the footer. The owner ends them with refreshComplete() and
 * setNoMore(...).
 */
public class SExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this, so a 100 px drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader mHeader;
    private final LoadingFooter mFooter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled;
    private boolean loadingMoreEnabled;
    /**
     * Set when onLoadMore fires and cleared only by setNoMore, so only one load is asked for at a
     * time.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means there is no reference point yet; the next event becomes the reference.
     */
    private float mLastY = -1;

    public SExpandableListView(Context context) {
        this(context, null);
    }

    public SExpandableListView(Context context, AttributeSet attrs) {
        // Passing the platform style attribute keeps the default expandable-list look.
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeader = new RefreshHeader(context);
        mFooter = new LoadingFooter(context);
        // Header and footer are not selectable and carry no data. The header is row 0, so a first
        // visible position of 0 means the top of the list is showing even when the header has zero
        // height.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        // AbsListView keeps a single scroll listener, so an owner that sets its own would stop
        // load-more from firing.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setmLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Collapses the header to zero height and returns it to STATE_NORMAL, which lets onTouchEvent
     * start the next pull and lets load-more run again.
     */
    public void refreshComplete() {
        mHeader.refreshComplete();
    }

    /**
     * Ends a load-more. True shows "没有更多了" and stops further loads; false hides the footer.
     */
    public void setNoMore(boolean noMore) {
        // setNoMore is the only place isLoadingData is cleared, so it has to follow every
        // onLoadMore, with false when more pages exist.
        isLoadingData = false;
        isNoMore = noMore;
        mFooter.setState(noMore ? LoadingFooter.STATE_NOMORE : LoadingFooter.STATE_HIDDEN);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more waits for the scroll to come to rest and is skipped while a load is pending,
        // after no-more, or during a refresh.
        if (scrollState != SCROLL_STATE_IDLE || !loadingMoreEnabled || mLoadingListener == null
                || isLoadingData || isNoMore || mHeader.state == BaseRefreshHeader.STATE_REFRESHING) {
            return;
        }
        // getCount includes the header and footer rows, so the last position is the footer; with 2
        // collapsed groups the count is 4, and the load starts once position 3 is visible.
        if (getLastVisiblePosition() >= getCount() - 1) {
            isLoadingData = true;
            mFooter.setState(LoadingFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers an event arriving after a reset, so a move's delta is zero rather than a jump
        // measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            // A second finger going down or up clears the reference, so the drag is re-anchored at
            // the next event.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the previous event, not from the down, so the header height builds
                // up step by step.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0) {
                    mHeader.onMove(deltaY / DRAG_RATE);
                    // While the header shows and is still being pulled, the move is consumed so
                    // the list does not scroll along with it.
                    if (mHeader.getVisibleHeight() > 0 && mHeader.state < BaseRefreshHeader.STATE_REFRESHING) {
                        return true;
                    }
                }
                break;
            // Covers ACTION_UP and ACTION_CANCEL among others. releaseAction runs only when
            // refresh is on and the top is showing, and onRefresh runs only when it reports a
            // started refresh.
            default:
                mLastY = -1;
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && mHeader.releaseAction()
                        && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Converts dp to whole pixels by display density; 14 dp at density 2 gives 28 px.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header row: a status line whose row height follows the pull.
     */
    private static class RefreshHeader extends LinearLayout implements BaseRefreshHeader {
        private final TextView mStatus;
        /**
         * Comparisons with < treat any state below STATE_REFRESHING as still being pulled.
         */
        private int state = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mStatus = new TextView(context);
            mStatus.setTextColor(Color.DKGRAY);
            int pad = dp(context, 14);
            mStatus.setPadding(0, pad, 0, pad);
            addView(mStatus);
            // The row starts at zero height, so nothing shows until a pull.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        /**
         * Measured without limits, so the result is the text's height plus 14 dp above and below.
         * It serves both as the pull threshold and as the height kept while refreshing.
         */
        private int contentHeight() {
            mStatus.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return mStatus.getMeasuredHeight();
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped so an upward drag stops at closed instead of giving a negative height.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        private void setState(int newState) {
            state = newState;
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    mStatus.setText("松开刷新");
                    break;
                case STATE_REFRESHING:
                    mStatus.setText("正在刷新...");
                    break;
                case STATE_DONE:
                    mStatus.setText("刷新完成");
                    break;
                default:
                    mStatus.setText("下拉刷新");
                    break;
            }
        }

        @Override
        public void onMove(float deltaY) {
            // A closed header opens only on a downward move; upward moves while it is closed are
            // ignored, so ordinary scrolling goes on.
            if (getVisibleHeight() > 0 || deltaY > 0) {
                setVisibleHeight(getVisibleHeight() + (int) deltaY);
                // During a refresh the height still follows the finger, but the text stays
                // "正在刷新...".
                if (state < STATE_REFRESHING) {
                    setState(getVisibleHeight() > contentHeight() ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            // Example with contentHeight 48: letting go at 60 starts the refresh and keeps 48 px.
            // Letting go at 40 leaves the state at STATE_NORMAL, closes the header and returns
            // false. During a running refresh the header snaps back to 48.
            boolean start = state == STATE_RELEASE_TO_REFRESH;
            if (start) {
                setState(STATE_REFRESHING);
            }
            setVisibleHeight(state == STATE_REFRESHING ? contentHeight() : 0);
            return start;
        }

        @Override
        public void refreshComplete() {
            // Ends at zero height and STATE_NORMAL, ready for the next pull.
            setState(STATE_DONE);
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    }

    /**
     * The footer row: a spinning arc with "加载中..." while a page loads, "没有更多了" once all is
     * there, empty otherwise.
     */
    private static class LoadingFooter extends LinearLayout {
        static final int STATE_HIDDEN = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_NOMORE = 2;

        private final IndicatorView mIndicator;
        private final TextView mText;

        LoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = dp(context, 10);
            setPadding(pad, pad, pad, pad);
            mIndicator = new IndicatorView(context, new SemiCircleSpinIndicator());
            // A fixed 20 dp square for the arc; the controller reads its size from this view.
            addView(mIndicator, new LayoutParams(dp(context, 20), dp(context, 20)));
            mText = new TextView(context);
            mText.setTextColor(Color.GRAY);
            mText.setPadding(pad, 0, 0, 0);
            addView(mText);
            setState(STATE_HIDDEN);
        }

        void setState(int state) {
            mIndicator.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            mText.setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
            // The text becomes "没有更多了" for both non-loading states, but in STATE_HIDDEN it is
            // hidden.
            mText.setText(state == STATE_LOADING ? "加载中..." : "没有更多了");
            // Animators are created on the first load and reused later; they are ended whenever
            // the footer leaves STATE_LOADING.
            if (state == STATE_LOADING) {
                mIndicator.controller.startAnimation();
            } else {
                mIndicator.controller.stopAnimation();
            }
        }
    }

    /**
     * Shows a BaseIndicatorController: it draws into this view, and its animators act on it.
     */
    private static class IndicatorView extends View {
        private final BaseIndicatorController controller;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndicatorView(Context context, BaseIndicatorController controller) {
            super(context);
            this.controller = controller;
            // This has to happen before drawing, since the controller's getWidth and getHeight
            // read the target.
            controller.setTarget(this);
            // Stroke only, 2 dp wide, in a fixed colour.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(context, 2));
            paint.setColor(Color.parseColor("#F07723"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            controller.draw(canvas, paint);
        }
    }
}
