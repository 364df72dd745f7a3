package cn.miveren.yhh.fragment.shopcart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling the top of the list down past the header's
 * height and letting go calls OnRefreshListener.onRefresh; scrolling to the footer calls
 * OnLoadListener.onLoad unless the last page was short. The owner answers with onRefreshComplete
 * or onLoadComplete and reports each page's size through setResultSize.
 * The header counts as row 0, so adapter item i is list position i + 1.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /** A page shorter than this is the last one. */
    public static final int PAGE_SIZE = 20;

    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;
    /** The header follows the finger at 1/RATIO of the distance pulled. */
    private static final int RATIO = 2;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private TextView header;
    private TextView footer;
    private int headerHeight;
    private int state = NONE;
    private int firstVisibleItem;
    private int scrollState;
    private float startY = -1;
    private boolean isLoading;
    private boolean isLoadFull;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight(headerHeight);
        footer.setText("上拉加载更多");
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** Ends the refresh started by a pull and hides the header again. */
    public void onRefreshComplete() {
        state = NONE;
        updateHeader(0);
    }

    /** Ends the load started at the footer. */
    public void onLoadComplete() {
        isLoading = false;
    }

    /** Size of the page just received: a short page means there is nothing more to load. */
    public void setResultSize(int resultSize) {
        if (resultSize == 0) {
            isLoadFull = true;
            footer.setText("暂无更多数据");
        } else if (resultSize < PAGE_SIZE) {
            isLoadFull = true;
            footer.setText("已加载全部");
        } else {
            isLoadFull = false;
            footer.setText("上拉加载更多");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        loadIfAtEnd();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    private void loadIfAtEnd() {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && state != REFRESHING
                && onLoadListener != null && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            isLoading = true;
            footer.setText("正在加载...");
            onLoadListener.onLoad();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = firstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && firstVisibleItem == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0 && state != REFRESHING && onRefreshListener != null) {
                    int pulled = (int) ((ev.getY() - startY) / RATIO);
                    if (pulled > 0) {
                        state = pulled >= headerHeight ? RELEASE : PULL;
                        header.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
                        updateHeader(pulled);
                    } else if (state != NONE) {
                        state = NONE;
                        updateHeader(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == RELEASE) {
                    state = REFRESHING;
                    header.setText("正在刷新...");
                    updateHeader(headerHeight);
                    onRefreshListener.onRefresh();
                } else if (state == PULL) {
                    state = NONE;
                    updateHeader(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Shows height pixels of the header (0 hides it). */
    private void updateHeader(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
