/*
 * Lets the user pick a location from saved search history or from Baidu map suggestions for the
 * typed text, and reports the choice through EventBus before finishing. onCreate runs initView and
 * then initListener. initView opens HistoryAddressDao, fills the history list, wires the
 * suggestion list to a text watcher and creates the SuggestionSearch. mRecyclerView holds
 * suggestions and mRecyclerView2, inside rl_rv_2, holds history; the two swap visibility as the
 * input changes and as results arrive. Each tap posts a SearchPosition carrying text, longitude
 * and latitude and closes the screen.
 */
package cn.miveren.yhh.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.home.MapSearchAdapter;
import cn.miveren.yhh.adapter.home.MapSearchAdapter2;
import cn.miveren.yhh.bean.SearchHistoryAddressBean;
import cn.miveren.yhh.db.location.dao.HistoryAddressDao;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.SearchPosition;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.MyListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.xz.xadapter.XRvPureAdapter;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class SearchPositionActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_title_left;
    private ImageView iv_title_back;
    private ImageView iv_clear;
    private AutoCompleteTextView et_input;
    private CustomTextView tv_find;
    private MyListView lv_position_history;
    private LinearLayout layout_bg;
    private HistoryAddressDao dao;
    /**
     * Created in initSearch and used by the text watcher for every non-empty input. It is
     * destroyed in onDestroy.
     */
    public SuggestionSearch mSuggestionSearch;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;
    private MapSearchAdapter mMapSearchAdapter;
    private MapSearchAdapter2 mMapSearchAdapter2;
    /**
     * Read from the intent extra city and passed with every suggestion request, so results follow
     * whichever city the caller supplied.
     */
    private String city;
    private CustomTextView tv_clear_history;
    /**
     * The container of the history list, shown whenever the suggestion list is hidden and hidden
     * whenever it is shown.
     */
    private RelativeLayout rl_rv_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_position);
        initView();
        initListener();
    }


    private void initHistorySqlite() {
        dao = new HistoryAddressDao(this);
    }

    public void initView() {
        // If the caller put no city extra, this is null, and the request is sent with a null city.
        city = getIntent().getStringExtra("city");
        layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        et_input = (AutoCompleteTextView) findViewById(R.id.et_input);
        tv_find = (CustomTextView) findViewById(R.id.tv_find);
        tv_find.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_position_history);
        rl_rv_2 = (RelativeLayout) findViewById(R.id.rl_rv_2);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.rv_position_history2);
        tv_clear_history = (CustomTextView) findViewById(R.id.tv_clear_history);

        // The dao has to exist before initRecyclerView reads history from it. initRecyclerView2
        // creates mMapSearchAdapter, which the result listener set up in initSearch fills.
        initHistorySqlite();
        initRecyclerView();
        initRecyclerView2();
        initSearch();
    }

    /**
     * Despite its name, this builds the history list in mRecyclerView2.
     */
    private void initRecyclerView() {
        List<SearchHistoryAddressBean> saveAddressList = dao.findAll();
        // With no saved rows nothing is set up here: mRecyclerView2 gets no adapter and both lists
        // keep the visibility set in the layout.
        if (saveAddressList != null && saveAddressList.size() > 0) {
            Log.e("TAG", "数据库个数：" + saveAddressList.size());
            mRecyclerView.setVisibility(View.GONE);
            rl_rv_2.setVisibility(View.VISIBLE);
            mRecyclerView2.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView2.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            mMapSearchAdapter2 = new MapSearchAdapter2();
            mMapSearchAdapter2.setDatas(saveAddressList, true);
            mMapSearchAdapter2.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The adapter returns a plain item, cast back to the saved address type.
                    SearchHistoryAddressBean sh = (SearchHistoryAddressBean) mMapSearchAdapter2.getItem(position);

                    SearchPosition searchPosition = new SearchPosition();
                    searchPosition.setSearchContent(sh.getAddress());
                    searchPosition.setLon(sh.getLon());
                    searchPosition.setLat(sh.getLat());
                    //去添加
                    searchPosition.setShowEditAddFlag("2");
                    // The event goes out before finish, so any subscriber receives the choice
                    // while this screen closes.
                    EventBus.getDefault().post(searchPosition);
                    finish();
                }
            });
            mRecyclerView2.setAdapter(mMapSearchAdapter2);
        }
    }

    /**
     * Despite its name, this builds the suggestion list in mRecyclerView and the text watcher that
     * feeds it.
     */
    private void initRecyclerView2() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mMapSearchAdapter = new MapSearchAdapter();
        mMapSearchAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SuggestionResult.SuggestionInfo ss = (SuggestionResult.SuggestionInfo) mMapSearchAdapter.getItem(position);
                SearchPosition searchPosition = new SearchPosition();
                // The parts are joined without separators: city Alpha, district Beta and key Gamma
                // give AlphaBetaGamma.
                searchPosition.setSearchContent(ss.city + ss.district + ss.key);
                // ss.pt is never null here, because the result listener removes every suggestion
                // that has no point.
                searchPosition.setLon(ss.pt.longitude);
                searchPosition.setLat(ss.pt.latitude);
                EventBus.getDefault().post(searchPosition);
                finish();
            }
        });
        mRecyclerView.setAdapter(mMapSearchAdapter);
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the field and trimmed, so input made only of spaces counts
                // as empty and brings the history back.
                String mapInput = et_input.getText().toString().trim();
                if (!TextUtils.isEmpty(mapInput)) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    rl_rv_2.setVisibility(View.GONE);
                    // Each change sends a new request. Results arrive later in the listener set in
                    // initSearch, not as a return value.
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(mapInput)
                            .city(city));
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    rl_rv_2.setVisibility(View.VISIBLE);
                }
            }
        };
        et_input.addTextChangedListener(tw);
    }

    public void initSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null result or a null suggestion list leaves both lists untouched.
                if (suggestionResult == null
                        || suggestionResult.getAllSuggestions() == null) {
                    return;
                }
                List<SuggestionResult.SuggestionInfo> ssList = suggestionResult.getAllSuggestions();
                // Removal goes through the iterator because removing from the list while looping
                // over it would throw ConcurrentModificationException.
                Iterator<SuggestionResult.SuggestionInfo> itParent = ssList.iterator();
                while (itParent.hasNext()) {
                    SuggestionResult.SuggestionInfo ss = itParent.next();
                    // Entries without a point cannot supply coordinates for the item click, and
                    // entries without a district would give incomplete text, so both are dropped.
                    if (ss.pt == null || TextUtils.isEmpty(ss.district)) {
                        itParent.remove();
                    }
                }
                // When every suggestion was filtered out, the adapter keeps its earlier data and
                // visibility does not change.
                if (ssList != null && ssList.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    rl_rv_2.setVisibility(View.GONE);
                    mMapSearchAdapter.setDatas(ssList, true);
                }
            }
        });
    }

    public void initListener() {
        layout_bg.setOnClickListener(this);
        layout_title_left.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);
        tv_find.setOnClickListener(this);
        tv_clear_history.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
            case R.id.iv_title_back:
            // A tap on the background finishes the screen, the same as both back controls.
            case R.id.layout_bg:
                this.finish();
                break;
            case R.id.tv_clear_history:
                showClearHistoryDialog();
                break;
        }
    }

    private void showClearHistoryDialog() {
        CommonDialog.showCustomConfirmDialog(SearchPositionActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);
                dialog_common_left.setVisibility(View.VISIBLE);
                TextView dialog_common_right = (TextView) view.findViewById(R.id.dialog_common_right);
                dialog_common_message.setText(getResources().getString(R.string.confirm_clear_history));
                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every saved address, hides the history container, then closes the
                        // screen with a slide transition along with the dialog.
                        dao.deleteAll();
                        rl_rv_2.setVisibility(View.GONE);
                        finish();
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                dialog_common_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the suggestion search created in initSearch. The null check covers the case where
        // initView never got that far.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
    }
}
