/*
 * Shows a scrollable list of venues fetched from the web service and lets the user refresh, page,
 * search, sort and filter it. Network calls run on new threads: KTVList and KTVSearch pass the
 * JSON to AddList, which fills the shared list and list_top. AddItem then sorts both with
 * ComparatorPlace(sortType) and builds the row maps that become listItem. Each load, sort and
 * filter ends by sending a WHAT_* message to mHandler, which on the main thread gives listItem to
 * the PlaceAdper and stops the swipe indicator. Sorting and the region popup only reorder or
 * filter venues already loaded, while getKTVDistrict fills districtList at start for that popup.
 */
package com.velvalia.place;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.velvalia.adper.PlaceAdper;
import com.velvalia.app.MapGaode;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.DistricResult;
import com.velvalia.business.District;
import com.velvalia.business.XKTV;
import com.velvalia.business.XKTVResult;
import com.velvalia.function.APP;
import com.velvalia.function.MyEditText;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.function.SwipeRefreshLayout;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.velvalia.manager.PlaceManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Place_Main extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    /**
     * Log tag for the interrupted-sleep messages in onLoad and onRefresh.
     */
    protected final static String TGA = "DANTA_Place_Main";

    private InputMethodManager imm;
    /**
     * Key for ComparatorPlace. The sequence buttons set 1 to 3, the sort popup sets its row index
     * 0 to 7, and choosing the all-areas district resets it to 2. That is also the start value, so
     * the first list is ordered by decoration rating, highest first.
     */
    private int sortType = 2;
    /**
     * Page index, written by KTVList's worker threads. The request sends offset * 300, so after
     * two load-mores offset is 2 and the server is asked for items starting at 600.
     */
    private int offset = 0;// 0~﹢∞
    private TextView sequence_txt, sequence2_txt, sequence3_txt;
    private RelativeLayout search_rel;
    private MyEditText search_edit;
    @Bind(R.id.search_result_empty_txt)
    TextView searchEmpty;

    private ImageView place_img, search_img;

    private ListView ktv_list;
    private ProgersssDialog loading;
    private SwipeRefreshLayout ktv_list_swipe_main;
    private ImageLoader imageLoader;
    /**
     * First visible row, saved when scrolling stops and restored by the WHAT_DID_LOADING message
     * after a load-more.
     */
    private int scrollPos;
    /**
     * Pixel top of the first visible child, paired with scrollPos for setSelectionFromTop.
     */
    private int scrollTop;

    /**
     * Delay in milliseconds before a refresh or load-more starts its request.
     */
    private static final int WHAT_SLEEP = 1000;
    /**
     * Message codes for mHandler. KTVList also uses them to decide whether to reset offset
     * (refresh), advance it (loading) or keep it (first).
     */
    private static final int WHAT_DID_FIRST = 0;
    private static final int WHAT_DID_LOADING = 1;
    private static final int WHAT_DID_REFRESH = 2;

    /**
     * Display rows rebuilt from list_top and then list, so pinned venues always come first;
     * AddItem builds a new list on its worker thread and the handler hands it to the adapter.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Venues that are not pinned. AddList appends to it page by page and clears it only for
     * WHAT_DID_REFRESH.
     */
    private List<XKTV> list = new ArrayList<XKTV>();
    /**
     * Pinned venues, filled only by searches (AddList with iTop true). A normal listing leaves it
     * empty, and AddItem puts its rows before those of list.
     */
    private List<XKTV> list_top = new ArrayList<XKTV>();
    PlaceAdper mAdapter;
    /**
     * Shows the search icon only while the search field is empty; it also fires when refresh or
     * load-more clear the text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            String str = search_edit.getText().toString();
            if (str.length() == 0) {
                search_img.setVisibility(View.VISIBLE);
            } else {
                search_img.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable edit) {
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // ButterKnife.bind must run right after setContentView and before searchEmpty is touched
        // on the next line, or that field is still null.
        setContentView(R.layout.place_main);
        ButterKnife.bind(this);
        searchEmpty.setVisibility(View.INVISIBLE);
        imageLoader = HttpClient.getImageLoader(getApplicationContext());

        search_rel = (RelativeLayout) findViewById(R.id.search_rel);
        search_edit = (MyEditText) findViewById(R.id.search_edit);
        place_img = (ImageView) findViewById(R.id.place_img);
        search_img = (ImageView) findViewById(R.id.search_img);
        sequence_txt = (TextView) findViewById(R.id.sequence_txt);
        sequence2_txt = (TextView) findViewById(R.id.sequence2_txt);
        sequence3_txt = (TextView) findViewById(R.id.sequence3_txt);

        ktv_list = (ListView) findViewById(R.id.ktv_list);
        ktv_list_swipe_main = (SwipeRefreshLayout) findViewById(R.id.ktv_list_swipe_main);

        search_rel.setOnClickListener(this);
        place_img.setOnClickListener(this);
        sequence_txt.setOnClickListener(this);
        sequence2_txt.setOnClickListener(this);
        sequence3_txt.setOnClickListener(this);
        search_edit.setOnClickListener(this);
        ktv_list_swipe_main.setOnRefreshListener(this);
        ktv_list_swipe_main.setOnLoadListener(this);
        // The adapter starts on the empty listItem, and later lists reach it through
        // updateListItem in mHandler. It is set here, before init starts the first load whose
        // message uses it.
        mAdapter = new PlaceAdper(getApplicationContext(), listItem);
        // 设置适配对象
        ktv_list.setAdapter(mAdapter);
        init();

        // Seeds the region popup with the all-areas entry. getKTVDistrict later replaces it with
        // the same entry followed by the fetched districts.
        districtList = new ArrayList<>();
        District district = new District();
        district.code = "440100";
        district.name = "全部区域";
        districtList.add(district);
        getKTVDistrict();
    }

    /**
     * BaseActivity's message hook is left empty; this screen's messages go to mHandler instead.
     */
    @Override
    protected void handler(Message msg) {

    }

    /**
     * Handles the listeners set in initContentView: the map image, the search bar and the three
     * sequence buttons. Each sequence button sets sortType to 1, 2 or 3, gives itself the pressed
     * color and the others the normal one, and re-sorts off the main thread.
     */
    @Override
    public void onClick(View v) {
        int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
        Resources resource = getBaseContext().getResources();
        ColorStateList csl1 = resource.getColorStateList(R.color.pressed_place_txt);
        ColorStateList csl2 = resource.getColorStateList(R.color.normal_place_txt);
        switch (v.getId()) {
            case R.id.place_img: {
                // The list screen is finished before the map screen starts, so back from the map
                // does not return here.
                finish();
                startActivity(new Intent().setClass(getApplicationContext(), MapGaode.class));
                break;
            }
            case R.id.search_rel: {
                // imm is set in init, which initContentView runs before any tap can reach here.
                search_edit.setVisibility(View.VISIBLE);
                search_edit.requestFocus();
                imm.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED);
                break;
            }
            case R.id.sequence_txt: {
                sortType = 1;
                sequence_txt.setTextColor(csl1);
                sequence2_txt.setTextColor(csl2);
                sequence3_txt.setTextColor(csl2);
                KTVSort();
                break;
            }
            case R.id.sequence2_txt: {
                sortType = 2;
                sequence_txt.setTextColor(csl2);
                sequence2_txt.setTextColor(csl1);
                sequence3_txt.setTextColor(csl2);
                KTVSort();
                break;
            }
            case R.id.sequence3_txt: {
                sortType = 3;
                sequence_txt.setTextColor(csl2);
                sequence2_txt.setTextColor(csl2);
                sequence3_txt.setTextColor(csl1);
                KTVSort();
                break;
            }
        }

    }

    /**
     * Bound through the ViewBinder rather than onClick; it sets the slide transition for this
     * close and finishes the screen.
     */
    @OnClick(R.id.img_back)
    public void back() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Opens a drop-down under the location text. Only button_city_1 gets a listener, and it only
     * closes the popup.
     */
    @OnClick(R.id.textView_location)
    public void selectCity(View view) {
        // 引用select_city.xml文件
        View outerView = LayoutInflater.from(this).inflate(R.layout.select_city, null);

        final PopupWindow popup = new PopupWindow(this);
        popup.setContentView(outerView);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.showAsDropDown(view);
        outerView.findViewById(R.id.button_city_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Shows eight sort labels, and the tapped row index becomes sortType as it is. The label order
     * must therefore match ComparatorPlace's cases: for example, row 0 sorts by distance ascending
     * and row 7 by response time ascending.
     */
    @OnClick(R.id.sort)
    public void clickSort(View view) {
        // 引用select_sort.xml文件
        View outerView = LayoutInflater.from(this).inflate(R.layout.select_sort, null);

        final PopupWindow popup = new PopupWindow(this);
        popup.setContentView(outerView);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.showAsDropDown(view);
        ListView listView = (ListView) outerView.findViewById(R.id.listView);

        final String[] values = new String[]{
                "离我最近", "评价最高", "环境最佳",
                "音效最好", "性价比最高", "服务最好",
                "餐饮口味最佳", "订单处理最快"
        };

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.simple_list_item_1, android.R.id.text1, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                popup.dismiss();
                // sortType is set on the main thread before KTVSort reads it on a worker.
                sortType = position;
                KTVSort();
            }
        });
    }

    /**
     * Region entries for the district tab. Once initContentView has run, index 0 is the all-areas
     * entry, whose code makes filterItemByDistrict show the whole list again.
     */
    List<District> districtList = new ArrayList<>();

    /**
     * Opens a full-width popup with two tabs over one ListView. region1 lists districtList names
     * and filters by area code, and region2 lists four distances. District rows are shown first;
     * each tab tap recolors the tapped tab #dddddd and the other #eeeeee, then swaps the list's
     * adapter and click handler.
     */
    @OnClick(R.id.region)
    public void clickRegion(View view) {
        // 引用select_region.xml文件
        View outerView = LayoutInflater.from(this).inflate(R.layout.select_region, null);

        final PopupWindow popup = new PopupWindow(this);
        popup.setContentView(outerView);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.showAsDropDown(view);

        final View region1 = outerView.findViewById(R.id.region1);
        final View region2 = outerView.findViewById(R.id.region2);
        final ListView listView = (ListView) outerView.findViewById(R.id.listView);
        // districtList starts with only the "all areas" entry and is refilled once getKTVDistrict's
        // answer reaches the main thread, so an early tap may show just that one row.
        if (districtList != null) {
            String[] values = new String[districtList.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = districtList.get(i).name;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.simple_list_item_1, android.R.id.text1, values);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The index maps straight back into districtList because values was built from
                    // it in the same order.
                    filterItemByDistrict(districtList.get(position).code);
                    popup.dismiss();
                }
            });
        }

        region1.setBackgroundColor(Color.parseColor("#eeeeee"));
        region1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                region1.setBackgroundColor(Color.parseColor("#dddddd"));
                region2.setBackgroundColor(Color.parseColor("#eeeeee"));

                if (districtList != null) {
                    String[] values = new String[districtList.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = districtList.get(i).name;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Place_Main.this,
                            R.layout.simple_list_item_1, android.R.id.text1, values);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            filterItemByDistrict(districtList.get(position).code);
                            popup.dismiss();
                        }
                    });
                }
            }
        });

        region2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                region2.setBackgroundColor(Color.parseColor("#dddddd"));
                region1.setBackgroundColor(Color.parseColor("#eeeeee"));

                // Row index maps to meters below: 0 gives 500, 1 gives 1000, 2 gives 2000 and 3
                // gives 3000.
                String[] distance = new String[]{
                        "500m", "1km", "2km", "3km"
                };
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Place_Main.this,
                        R.layout.simple_list_item_1, android.R.id.text1, distance);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        popup.dismiss();
                        switch (position) {
                            case 0:
                                filterItemByDistance(500);
                                break;
                            case 1:
                                filterItemByDistance(1000);
                                break;
                            case 2:
                                filterItemByDistance(2000);
                                break;
                            case 3:
                                filterItemByDistance(3000);
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * Without a location fix, a toast warns and AddList later skips setting each venue's distance.
     * The search field then gets its listeners, and the first page is requested with
     * WHAT_DID_REFRESH, which resets offset to 0.
     */
    private void init() {
        if (APP.LATLNG == null) {
            APP.Toast("未成功获取GPS地址,请尝试重新启动手机GPS!");
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The listener keeps the initial listItem object, which it uses only as a null check;
        // scroll state is written to this activity's fields.
        ktv_list.setOnScrollListener(new MyOnScrollListener(ktv_list, listItem));

        search_edit.addTextChangedListener(textWatcher);
        search_edit.setOnEditorActionListener(onEditorActionListener);
        PlaceManager.KTVList();
        KTVList(WHAT_DID_REFRESH);
    }

    /**
     * 记录列表滚动位置
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {
        ListView myList;
        ArrayList<HashMap<String, Object>> arrayList;

        public MyOnScrollListener(ListView myList, ArrayList<HashMap<String, Object>> arrayList) {
            this.myList = myList;
            this.arrayList = arrayList;
        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int scrollState) {
            // Only the idle state updates scrollPos, while scrollTop is read on every state change
            // and is 0 when the list has no children.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 当不滚动时
                scrollPos = myList.getFirstVisiblePosition();
            }
            if (arrayList != null) {
                View v = myList.getChildAt(0);
                scrollTop = (v == null) ? 0 : v.getTop();
            }
        }

    }

    /**
     * Runs a search on the keyboard's send action or Enter. Offline it only toasts and returns
     * false. Otherwise it clears both venue lists, starts KTVSearch with the field's text, hides
     * the keyboard and returns true to consume the event.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {

            // The IME send action; the Enter key is also accepted for hardware
            // keyboards.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!isNetworkConnected()) {

                    APP.Toast("网络异常,请检查网络!");
                } else {
                    // The lists are cleared here on the main thread, and AddList clears them again
                    // when the search answer arrives.
                    list.clear();
                    list_top.clear();
                    String str = search_edit.getText().toString();
                    KTVSearch(str);
                    imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                    return true;
                }

            }
            return false;
        }
    };

    /**
     * Main-thread end of each load: each message hands the current listItem to the adapter,
     * redraws, and stops the matching indicator. WHAT_DID_LOADING also restores the scroll
     * position saved by MyOnScrollListener.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case WHAT_DID_FIRST:
                    // listItem is read when the message runs, so if two builds finish back to
                    // back, both messages show the newer rows.
                    mAdapter.updateListItem(listItem);
                    mAdapter.notifyDataSetChanged();
                    ktv_list_swipe_main.setLoading(false);
                    break;
                case WHAT_DID_LOADING:
                    mAdapter.updateListItem(listItem);
                    mAdapter.notifyDataSetChanged();
                    ktv_list.setSelectionFromTop(scrollPos, scrollTop);
                    ktv_list_swipe_main.setLoading(false);
                    break;
                case WHAT_DID_REFRESH:
                    mAdapter.updateListItem(listItem);
                    mAdapter.notifyDataSetChanged();
                    ktv_list_swipe_main.setRefreshing(false);
                    break;
            }
        } // END handleMessage(Message msg)

    };

    /**
     * Returns false when there is no active network; otherwise reports whether that network is
     * available.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Load-more from the swipe layout. Offline it stops the indicator at once. Online it clears
     * the search text and, after a 1 s sleep on its own thread, calls KTVList(WHAT_DID_LOADING),
     * which advances offset and appends the next page.
     */
    @Override
    public void onLoad() {
        if (!isNetworkConnected()) {
            APP.Toast("网络异常,请检查网络!");
            ktv_list_swipe_main.setLoading(false);
        } else {
            search_edit.setText("");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(WHAT_SLEEP);
                        KTVList(WHAT_DID_LOADING);
                    } catch (InterruptedException e) {
                        Log.i(TGA, "onLoad: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same as onLoad, but it also hides the empty-search label and calls
     * KTVList(WHAT_DID_REFRESH), which resets offset and replaces both lists.
     */
    @Override
    public void onRefresh() {
        if (!isNetworkConnected()) {
            APP.Toast("网络异常,请检查网络!");
            ktv_list_swipe_main.setRefreshing(false);
        } else {
            search_edit.setText("");
            searchEmpty.setVisibility(View.INVISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(WHAT_SLEEP);
                        KTVList(WHAT_DID_REFRESH);
                    } catch (InterruptedException e) {
                        Log.i(TGA, "onRefresh: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Asks for up to 1000 districts under parent 440100 and, if the answer parses, rebuilds
     * districtList on the main thread. The outer try covers only starting the thread; the request
     * and parsing run later inside it.
     */
    public void getKTVDistrict() {
        // 查询区域列表
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = NetUtils.getMap();
                    params.put("offset", "0");
                    params.put("parent", "440100");
                    params.put("limit", "1000");
                    String resultJsonStr = NetUtils.getRequest(APP.HOST_WEB + APP.XKTVDESTRICT, APP.TOKEN_WEB, params);
                    Gson gson = new Gson();
                    final DistricResult result = gson.fromJson(resultJsonStr, DistricResult.class);
                    // A failed request leaves result or result.list null: the list keeps only the
                    // all-areas entry.
                    if (result == null || result.list == null) return;
                    // The region popup reads the list on the main thread, so it is changed there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first means a second answer replaces the entries instead of
                            // appending a copy; the all-areas entry is put back at index 0.
                            if (districtList.size() > 0) districtList.clear();
                            District district = new District();
                            district.code = "440100";
                            district.name = "全部区域";
                            districtList.add(district);
                            districtList.addAll(result.list);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * 进行ktv列表加载
     */
    public void KTVList(final int what) {
        // The call is dropped while the previous ProgersssDialog reports it is showing. Otherwise
        // a new dialog object is made and the request runs on a new thread.
        if (loading != null && loading.isShowing()) return;
        try {
            loading = new ProgersssDialog(this);
        } catch (Exception e) {
            Log.i("DANTA_KTVList", "e:" + e.getMessage());
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // For example, offset 0 with WHAT_DID_LOADING gives offset 1 and the parameter
                    // "300", while WHAT_DID_REFRESH always sends "0".
                    if (what == Place_Main.WHAT_DID_REFRESH) {
                        offset = 0;
                    } else if (what == Place_Main.WHAT_DID_LOADING) {
                        offset++;
                    }
                    Map<String, String> params = NetUtils.getMap();
                    params.put("offset", "" + offset * 300);
                    params.put("limit", "300");
                    String resultJsonStr = NetUtils.getRequest(APP.HOST_WEB + APP.XKTVLIST, APP.TOKEN_WEB, params);
                    if (resultJsonStr != null) {
                        // iTop is false, so normal pages never pin venues. AddItem then sorts,
                        // builds the rows and sends the what message.
                        AddList("DANTA_KTVList", what, resultJsonStr, false);
                        AddItem("DANTA_KTVList", what);
                    } else {
                        // The failed page is asked for again by the next load-more; the message
                        // resets the swipe indicator and leaves the rows as they were.
                        APP.Toast("获取KTV列表失败!");
                        if (what == Place_Main.WHAT_DID_LOADING) {
                            offset--;
                        }
                        mHandler.obtainMessage(what).sendToTarget();
                    }
                    // The dialog is stopped on success and failure alike; the outer catch stops it
                    // only if starting the thread throws.
                    if (loading != null) {
                        loading.stop();
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.i("DANTA_KTVList", "e:" + e.getMessage());
            if (loading != null) {
                loading.stop();
            }
        }
    }

    /**
     * Makes one request for up to 20000 venues whose name matches str and parses it as a refresh
     * with iTop true, so four fixed ids go to list_top. If that yields no rows, the main thread
     * shows the empty-result label and reloads the normal first page while the label stays
     * visible.
     */
    public void KTVSearch(final String str) {
        if (!isNetworkConnected()) {
            APP.Toast("网络异常,请检查网络!");
        } else {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> params = NetUtils.getMap();
                        params.put("name", str);
                        params.put("offset", "0");
                        params.put("limit", "20000");
                        String resultJsonStr = NetUtils.getRequest(APP.HOST_WEB + APP.XKTVSEARCH, APP.TOKEN_WEB, params);

                        // On a null answer only a toast appears. list and list_top were emptied by
                        // the editor listener, but listItem and the adapter still show the old
                        // rows.
                        if (resultJsonStr == null) {
                            APP.Toast("获取KTV列表失败!");
                        } else {
                            AddList("DANTA_KTVSearch", WHAT_DID_REFRESH, resultJsonStr, true);
                            AddItem("DANTA_KTVSearch", WHAT_DID_REFRESH);

                            // listItem here is the list AddItem just built on this same thread, so
                            // the check sees the search result.
                            if (listItem == null || listItem.size() == 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchEmpty.setVisibility(View.VISIBLE);
                                        KTVList(WHAT_DID_REFRESH);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Re-sorts the venues already loaded with the current sortType and rebuilds the rows off the
     * main thread; no request is made.
     */
    public void KTVSort() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AddItem("DANTA_KTVSort", WHAT_DID_REFRESH);
            }
        }).start();
    }

    /**
     * 添加列表数据
     */
    private void AddList(String TGA, int what, String str, boolean iTop) {
        // Parses one answer and appends its venues to list, or to list_top for pinned ids when
        // iTop is set; a refresh clears both lists first. A null result throws before the clear,
        // so the lists keep their contents, and an exception inside the loop keeps the venues
        // added before it. Either way the catch only toasts, and the callers still run AddItem
        // afterwards.
        try {
            Gson gson = new Gson();
            XKTVResult result = gson.fromJson(str, XKTVResult.class);
            List<XKTV> xktvList = result.list;
            Log.d("xktv", "result=" + result.result);
            Log.d("xktv", "msg=" + result.msg);
            Log.d("xktv", "size=" + xktvList.size());

            if (what == WHAT_DID_REFRESH) {
                this.list.clear();
                this.list_top.clear();
            }

            for (int i = 0; i < xktvList.size(); i++) {
                XKTV xktv = xktvList.get(i);

                // Distance is set only with a location fix; otherwise the venue keeps whatever
                // distance it was parsed with.
                if (APP.LATLNG != null) {
                    LatLng latlng = new LatLng(xktv.getLat(), xktv.getLng());
                    double s = APP.ConvertDouble(APP.getDistance(APP.LATLNG, latlng));
                    xktv.setDistance(s);
                }

                // Splits each picture entry into parallel small and big URL lists with matching
                // indices; the first small URL becomes the row's image.
                List<String> smallPiclist = new ArrayList<String>();
                List<String> bigPiclist = new ArrayList<String>();
                for (int i2 = 0; i2 < xktv.getPiclist().size(); i2++) {
                    smallPiclist.add(xktv.getPiclist().get(i2).smallpicurl);
                    bigPiclist.add(xktv.getPiclist().get(i2).bigpicurl);
                }
                xktv.setSmallPiclist(smallPiclist);
                xktv.setBigPiclist(bigPiclist);

                // This id gets a fixed display name and is also one of the four ids pinned by a
                // search.
                if (xktv.getXktvid().equals("XKTV00228")) {
                    xktv.setXktvname("百威CEO");
                }

                if (iTop && (xktv.getXktvid().equals("XKTV00085") || xktv.getXktvid().equals("XKTV00173") || xktv.getXktvid().equals("XKTV00191") || xktv.getXktvid().equals("XKTV00228"))) {
                    this.list_top.add(xktv);
                } else {
                    this.list.add(xktv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            APP.Toast("获取KTV列表失败!");
        }
    }

    /**
     * 按距离筛选列表项
     */
    private void filterItemByDistance(int meter) {
        // Rebuilds listItem in place on the main thread from list only, keeping its current sort
        // order; list_top rows are not included.
        listItem.clear();
        for (int i = 0; i < list.size(); i++) {
            XKTV xktv = list.get(i);
            // Keeps venues within meter: distance is in km, so distance 0.8 passes 1000 but not 500.
            if (xktv.getDistance() * 1000 <= meter) {
                HashMap<String, Object> listMap = new HashMap<String, Object>();
                listMap.put("xktvid", xktv.getXktvid());
                // A venue without pictures gets "", which the row shows as the empty-URI image.
                listMap.put("content", xktv.getSmallPiclist().isEmpty() ? "" : xktv.getSmallPiclist().get(0));
                // With APP.DEBUG set, the row title is the venue id, a dash, then the name.
                if (!APP.DEBUG) {
                    listMap.put("content2", xktv.getXktvname());
                } else {
                    listMap.put("content2", xktv.getXktvid() + "-" + xktv.getXktvname());
                }
                listMap.put("content3", xktv.getAddress());
                listMap.put("content4", xktv.getRate());
                listMap.put("content5", xktv.getDistance());

                listItem.add(listMap);
            }
        }
        // WHAT_DID_REFRESH makes mHandler pass the filtered rows to the adapter and stop the
        // refresh spinner.
        Message msg = mHandler.obtainMessage(WHAT_DID_REFRESH);
        msg.sendToTarget();
    }

    /**
     * @MethodName filterItemByDistrict
     * @param code District code from district table
     */
    private void filterItemByDistrict(String code) {
        // The all-areas code restores the default sort and rebuilds the full list, with pinned
        // rows first, on the main thread. Any other code keeps the venues from list whose area id
        // equals it, in their current order.
        if ("440100".equals(code)) {
            sortType = 2;
            AddItem("SORT", WHAT_DID_REFRESH);
        } else {
            listItem.clear();
            for (int i = 0; i < list.size(); i++) {
                XKTV xktv = list.get(i);
                if (code.equals(xktv.getArea_id())) {
                    HashMap<String, Object> listMap = new HashMap<String, Object>();
                    listMap.put("xktvid", xktv.getXktvid());
                    listMap.put("content", xktv.getSmallPiclist().isEmpty() ? "" : xktv.getSmallPiclist().get(0));
                    if (!APP.DEBUG) {
                        listMap.put("content2", xktv.getXktvname());
                    } else {
                        listMap.put("content2", xktv.getXktvid() + "-" + xktv.getXktvname());
                    }
                    listMap.put("content3", xktv.getAddress());
                    listMap.put("content4", xktv.getRate());
                    listMap.put("content5", xktv.getDistance());

                    listItem.add(listMap);
                }
            }

            Message msg = mHandler.obtainMessage(WHAT_DID_REFRESH);
            msg.sendToTarget();
        }
    }

    /**
     * 添加进列表项
     */
    public void AddItem(String TGA, final int what) {

        // Both lists are sorted with the same key, and the rows list the pinned venues first, then
        // the rest. For example, list_top [A] and list [C, B] sorted to [B, C] give rows A, B, C.
        // The rows are published as listItem and a what message is sent.
        ComparatorPlace s = new ComparatorPlace(sortType);
        Collections.sort(list_top, s);

        ComparatorPlace s2 = new ComparatorPlace(sortType);
        Collections.sort(list, s2);

        // Called from worker threads: the rows are built in a new list, so the adapter's list does
        // not change under a layout pass until the message hands the new one over.
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list_top.size(); i++) {
            final XKTV xktv = list_top.get(i);
            HashMap<String, Object> listMap = new HashMap<String, Object>();
            listMap.put("xktvid", xktv.getXktvid());
            // Row keys: content is the first small picture or "", content2 the name, content3 the
            // address, content4 the rate and content5 the distance. These are the same keys
            // filterItemByDistance and filterItemByDistrict write.
            listMap.put("content", xktv.getSmallPiclist().isEmpty() ? "" : xktv.getSmallPiclist().get(0));
            if (!APP.DEBUG) {
                listMap.put("content2", xktv.getXktvname());
            } else {
                listMap.put("content2", xktv.getXktvid() + "-" + xktv.getXktvname());
            }
            listMap.put("content3", xktv.getAddress());
            listMap.put("content4", xktv.getRate());
            listMap.put("content5", xktv.getDistance());

            rows.add(listMap);
        }

        for (int i = 0; i < list.size(); i++) {
            final XKTV xktv = list.get(i);
            HashMap<String, Object> listMap = new HashMap<String, Object>();
            listMap.put("xktvid", xktv.getXktvid());
            listMap.put("content", xktv.getSmallPiclist().isEmpty() ? "" : xktv.getSmallPiclist().get(0));
            if (!APP.DEBUG) {
                listMap.put("content2", xktv.getXktvname());
            } else {
                listMap.put("content2", xktv.getXktvid() + "-" + xktv.getXktvname());
            }
            listMap.put("content3", xktv.getAddress());
            listMap.put("content4", xktv.getRate());
            listMap.put("content5", xktv.getDistance());

            rows.add(listMap);
        } // END for

        listItem = rows;
        Message msg = mHandler.obtainMessage(what);
        msg.sendToTarget();
    }

    /**
     * A raw Comparator over XKTV. Cases 0 and 7 order distance and response time ascending, and
     * cases 1 to 6 order the rate and the five ratings descending. Any other type returns 0, and
     * since Collections.sort is stable, the lists keep their current order.
     */
    static class ComparatorPlace implements Comparator {

        private int type;

        public ComparatorPlace(int type) {
            super();
            this.type = type;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            XKTV user0 = (XKTV) obj1;// 首先转型
            XKTV user1 = (XKTV) obj2;
            int flag = 0;

            switch (this.type) {
                case 0:
                    flag = user0.getDistance().compareTo(user1.getDistance());
                    break;
                case 1:
                    flag = user1.getRate().compareTo(user0.getRate());
                    break;
                case 2:
                    // Subtracting the first from the second puts the higher rating first: ratings
                    // 4 and 2 give 2 - 4 = -2, so the venue rated 4 comes first.
                    flag = (user1.getDecorationRating() - user0.getDecorationRating());
                    break;
                case 3:
                    flag = (user1.getSoundRating() - user0.getSoundRating());
                    break;
                case 4:
                    flag = (user1.getConsumerRating() - user0.getConsumerRating());
                    break;
                case 5:
                    flag = (user1.getServiceRating() - user0.getServiceRating());
                    break;
                case 6:
                    flag = (user1.getFoodRating() - user0.getFoodRating());
                    break;
                case 7:
                    flag = user0.getResponsetime().compareTo(user1.getResponsetime());
                    break;
            } // END switch(this.type){
            return flag;
        }
    } // END static class ComparatorPlace implements Comparator {

    /**
     * The lifecycle overrides only call BaseActivity's versions.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
} // END public class Place_Main
