/*
 * RecyclerView with pull-down refresh and load-more. setAdapter wraps the owner's adapter in
 * WrapAdapter, which puts the ArrowRefreshHeader at position 0 and the LoadingMoreFooter last, and
 * shifts the owner's positions by one. While the list is at its top, onTouchEvent feeds vertical
 * drags to the header; on release, onRefresh starts if the header was pulled past its content
 * height. onScrollStateChanged starts onLoadMore when scrolling stops on the last row.
 * isLoadingData, isNoMore and the header's state keep the two loads apart until refreshComplete or
 * setNoMore ends them.
 */
package cn.miveren.yhh.view.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is wrapped with
 * a refresh header row above its items and a load-more footer row below them. Pulling the list
 * down past the header's height and letting go calls onRefresh; scrolling to the end calls
 * onLoadMore. The owner ends each with refreshComplete() or setNoMore(...).
 */
public class XRecyclerView extends RecyclerView {

    /**
     * An owner adapter that returns one of these two values from getItemViewType would have those
     * rows built as the header or footer by onCreateViewHolder.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    /**
     * Finger movement is divided by this, so a 100 px drag opens the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private ArrowRefreshHeader mRefreshHeader;
    private LoadingMoreFooter mFootView;
    private LoadingListener mLoadingListener;
    private Adapter mWrapAdapter;
    /**
     * True from the onLoadMore call until setNoMore runs, directly or through refreshComplete; it
     * blocks a second load in the meantime.
     */
    private boolean isLoadingData;
    /**
     * Set by setNoMore(true), which stops further loads; refreshComplete puts it back to false.
     */
    private boolean isNoMore;
    /**
     * -1 means there is no reference point, and onTouchEvent takes the raw Y of the next event as
     * the new one.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
        // The footer stays hidden until a load-more starts; the header starts closed through its
        // own zero height.
        mFootView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * The header's spinner is a plain progress circle whatever the style number.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The footer's spinner is a plain progress circle whatever the style number.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * The drawable of the arrow the header shows while being pulled.
     */
    public void setArrowImageView(int resId) {
        // Reaches the header's private field directly, which nested-class access allows.
        mRefreshHeader.mArrow.setImageResource(resId);
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return mRefreshHeader;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return mFootView;
    }

    /**
     * Shows the header as refreshing and calls onRefresh, as a pull would.
     */
    public void refresh() {
        if (mLoadingListener != null) {
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
            // Opens the header to its full content height, the same height releaseAction gives
            // after a successful pull.
            mRefreshHeader.setVisibleHeight(mRefreshHeader.refreshingHeight());
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        // Also clears isLoadingData and isNoMore and hides the footer, so load-more can run again
        // after a refresh.
        setNoMore(false);
    }

    /**
     * Ends a load-more. True shows the no-more hint and stops further loads until the next
     * refresh; false hides the footer.
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mFootView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * Drops the listener and resets the header and footer, so that a late answer starts nothing.
     */
    public void destroy() {
        // With no listener, refresh and onScrollStateChanged do nothing and onTouchEvent never
        // calls onRefresh.
        mLoadingListener = null;
        if (mWrapAdapter != null) {
            ((WrapAdapter) mWrapAdapter).release();
        }
        mRefreshHeader.refreshComplete();
        mFootView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the previous owner adapter's observer, so its later changes no longer reach the
        // replaced wrapper.
        if (mWrapAdapter != null) {
            ((WrapAdapter) mWrapAdapter).release();
        }
        // A null adapter passes through as null and clears the list.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a scroll that has come to rest can start a load, and only when no load is running,
        // more data remains, and a listener and an adapter are set.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isNoMore || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // Positions here are wrapped positions, so getItemCount() - 1 is the footer. With 10 owner
        // items there are 12 rows, and a load starts when the last visible position is 11.
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // NORMAL and RELEASE_TO_REFRESH are below REFRESHING, so a load-more never starts while a
        // refresh is showing.
        if (last >= mWrapAdapter.getItemCount() - 1
                && mRefreshHeader.state < ArrowRefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            mFootView.setState(LoadingMoreFooter.STATE_LOADING);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a reset the first event becomes its own reference point, so its movement counts as
        // zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            // A second finger going down or up resets the reference, so the jump between two
            // fingers' positions is not read as a drag.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Drags reach the header only while it is attached and its top is not above the
                // list's top, that is while position 0 is fully shown.
                if (isOnTop()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.state < ArrowRefreshHeader.STATE_REFRESHING) {
                        // While the header is open and not refreshing, returning without calling
                        // super keeps the list itself from scrolling.
                        return false;
                    }
                }
                break;
            // Up, cancel and any other action clear the reference and let the header decide
            // whether the pull was far enough.
            default:
                mLastY = -1;
                // releaseAction runs before the listener check and always settles the header's
                // height. It returns true only from RELEASE_TO_REFRESH, so lifting a finger during
                // an ongoing refresh does not call onRefresh again.
                if (isOnTop() && mRefreshHeader.releaseAction()
                        && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // Once the header scrolls off, it is detached or its top goes negative, and either case
        // turns pulling off.
        return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0;
    }

    /**
     * Adds the header row at position 0 and the footer row at the end around the owner's adapter.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;
        private final AdapterDataObserver observer;
        /**
         * Lets release run any number of times; setAdapter and destroy both call it.
         */
        private boolean registered = true;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Owner positions are shifted by one for the header; an insert of 3 at owner
                    // position 0 becomes wrapped positions 1 to 3.
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full change instead of as a shifted move.
                    notifyDataSetChanged();
                }
            };
            adapter.registerAdapterDataObserver(observer);
        }

        private void release() {
            if (registered) {
                adapter.unregisterAdapterDataObserver(observer);
                registered = false;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header and footer are single views made once per XRecyclerView, and each appears
            // at exactly one position.
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header at 0 and the footer at count + 1 bind nothing; their content changes only
            // through their setState.
            if (position > 0 && position <= adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Always adds the two extra rows, so an empty owner adapter still gives 2 rows.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == adapter.getItemCount() + 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // The header and footer have no stable id.
            if (position > 0 && position <= adapter.getItemCount()) {
                return adapter.getItemId(position - 1);
            }
            return NO_ID;
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The pull-to-refresh header: an arrow, a status line and, when enabled, the time of the last
     * refresh. Its height follows the pull.
     */
    public static class ArrowRefreshHeader extends LinearLayout {
        /**
         * The order of these values matters: code uses "state < STATE_REFRESHING" to mean NORMAL
         * or RELEASE_TO_REFRESH.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        private final ImageView mArrow;
        private final ProgressBar mProgress;
        private final TextView mStatus;
        private final TextView mTime;
        private final LinearLayout mContent;
        /**
         * XRecyclerView reads this directly to keep load-more and pulls apart from a running
         * refresh.
         */
        private int state = STATE_NORMAL;
        /**
         * 0 means no refresh has finished yet, and the time line shows the not-yet text.
         */
        private long lastRefresh;

        ArrowRefreshHeader(Context context) {
            super(context);
            // Bottom gravity keeps the content at the bottom edge of a partly opened header, so
            // the content slides in from the top as the header grows.
            setGravity(Gravity.BOTTOM);
            mContent = new LinearLayout(context);
            mContent.setGravity(Gravity.CENTER);
            int pad = dp(context, 12);
            mContent.setPadding(pad, pad, pad, pad);
            mArrow = new ImageView(context);
            mContent.addView(mArrow);
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(GONE);
            mContent.addView(mProgress, new LayoutParams(dp(context, 24), dp(context, 24)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            mStatus = new TextView(context);
            mStatus.setTextColor(Color.DKGRAY);
            texts.addView(mStatus);
            mTime = new TextView(context);
            mTime.setTextColor(Color.GRAY);
            mTime.setVisibility(GONE);
            texts.addView(mTime);
            mContent.addView(texts);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The header's shown height is its layout height, and 0 means closed.
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        public void setRefreshTimeVisible(boolean show) {
            mTime.setVisibility(show ? VISIBLE : GONE);
        }

        int refreshingHeight() {
            // Measures the content with no limits; its natural height is both the pull threshold
            // and the height kept while refreshing.
            mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return mContent.getMeasuredHeight();
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Negative heights are clamped to 0, so pushing back up closes the header but goes no
            // further.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int newState) {
            state = newState;
            mArrow.setVisibility(newState < STATE_REFRESHING ? VISIBLE : GONE);
            mArrow.setRotation(newState == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            mProgress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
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
            // The time line is rewritten on every state change and shows only hours and minutes.
            mTime.setText(lastRefresh == 0 ? "尚未刷新"
                    : "上次刷新 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(lastRefresh)));
        }

        void onMove(float delta) {
            // Upward drags do nothing while the header is closed; once it is open, any delta
            // changes the height. At 0, a delta of -5 is ignored; at 40, a delta of -10 gives 30.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (state < STATE_REFRESHING) {
                    // Outside a refresh, crossing the content height switches between NORMAL and
                    // RELEASE_TO_REFRESH; during a refresh the height follows the drag but the
                    // state stays.
                    setState(getVisibleHeight() > refreshingHeight() ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /**
         * Called when the finger lifts: true when the pull went far enough to start a refresh.
         */
        boolean releaseAction() {
            boolean start = state == STATE_RELEASE_TO_REFRESH;
            if (start) {
                setState(STATE_REFRESHING);
            }
            // A started or already running refresh holds the header at content height; otherwise
            // it snaps shut.
            setVisibleHeight(state == STATE_REFRESHING ? refreshingHeight() : 0);
            return start;
        }

        void refreshComplete() {
            // Only a refresh that was actually showing stamps the time, so destroy on an idle
            // header leaves the last time unchanged.
            if (state == STATE_REFRESHING) {
                lastRefresh = System.currentTimeMillis();
            }
            // Goes through DONE and straight on to NORMAL, so the header ends closed and showing
            // the pull text.
            setState(STATE_DONE);
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    }

    /**
     * The load-more footer: a spinner with the loading hint while a page loads, the no-more hint
     * once everything is there, hidden otherwise.
     */
    public static class LoadingMoreFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NOMORE = 2;

        private final ProgressBar mProgress;
        private final TextView mText;
        private String loadingHint = "正在加载...";
        private String noMoreHint = "没有更多了";

        LoadingMoreFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = dp(context, 10);
            setPadding(pad, pad, pad, pad);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mProgress = new ProgressBar(context);
            addView(mProgress, new LayoutParams(dp(context, 20), dp(context, 20)));
            mText = new TextView(context);
            mText.setTextColor(Color.GRAY);
            mText.setPadding(pad, 0, 0, 0);
            addView(mText);
        }

        public void setLoadingHint(String hint) {
            // New hints show only at the next setState; the text already shown is not changed.
            loadingHint = hint;
        }

        public void setNoMoreHint(String hint) {
            noMoreHint = hint;
        }

        void setState(int state) {
            // COMPLETE hides the whole footer, LOADING shows the spinner with loadingHint, and
            // NOMORE shows noMoreHint without the spinner.
            setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
            mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            mText.setText(state == STATE_LOADING ? loadingHint : noMoreHint);
        }
    }

    /**
     * Converts dp to pixels and truncates; at density 2, 12 dp becomes 24 px.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
