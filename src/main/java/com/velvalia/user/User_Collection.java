/*
 * Shows a pull-to-refresh list screen with a back control. initContentView creates the list
 * storage and binds the ListView, the SwipeRefreshLayout and the back view. It also registers this
 * activity as the refresh, load and click listener. Each refresh or load callback starts a
 * background thread that sleeps for WHAT_SLEEP milliseconds and then ends, without touching the
 * list or the swipe layout.
 */
package com.velvalia.user;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class User_Collection extends BaseActivity implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener ,SwipeRefreshLayout.OnLoadListener {

	protected static final String TGA = "DANTA_User_Collection";
    
	/**
	 * This is the delay in milliseconds passed to Thread.sleep, so each background thread runs for
	 * about one second.
	 */
	private static final int WHAT_SLEEP = 1000;

	private static final int WHAT_DID_LOADING = 1;
	private static final int WHAT_DID_REFRESH = 2;
	private static final int WHAT_DID_FIRST = 0;
	

	/**
	 * 组件
	 */
	private View black_rel;
    private ListView collection_list;
    private SwipeRefreshLayout collection_list_swipe_main;
    
    /**
     * 集合
     */
    private ArrayList<HashMap<String, Object>> listItem;
    private HashMap<String, Object> listMap; 
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for a window without a title bar; a window feature request only takes effect if it
		// is made before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_collection);
		
		listItem=new ArrayList<HashMap<String, Object>>();
		listMap=new HashMap<String, Object>();
		
		// 绑定对象
		collection_list = (ListView) findViewById(R.id.collection_list);
		collection_list_swipe_main = (SwipeRefreshLayout) findViewById(R.id.collection_list_swipe_main);
		
		black_rel = (View) findViewById(R.id.black_rel);
		
		//设置事件
		collection_list_swipe_main.setOnRefreshListener(this);
	 	// The layout calls onRefresh and onLoad on this activity, so both gestures lead to the
	 	// sleeping threads below.
	 	collection_list_swipe_main.setOnLoadListener(this);
	 	black_rel.setOnClickListener(this);
		
		Init();
	}
	
	@Override
	protected void handler(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(android.os.Build.VERSION.SDK); // 获取系统版本
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			
			/**
			 * 从右向左推出
			 */
			if (version > 5) {
				// The exit follows the same pattern as the other user screens: finish() first,
				// then the slide animations on API level 6 and above.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
			break;
		}
	}
	
	
	private void Init() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onLoad() {
        // Every load gesture starts a new thread, so repeated gestures run several sleeping
        // threads at the same time.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(WHAT_SLEEP);
                } catch (InterruptedException e) {
                    // An interrupt cuts the sleep short; it is only logged, and the thread then
                    // ends.
                    Log.i(TGA,"onLoad: " + e.getMessage());
                    
                    e.printStackTrace();
                }
            }
        }).start();

    }

	@Override
	public void onRefresh() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(WHAT_SLEEP);
                } catch (InterruptedException e) {
                    Log.i(TGA,"onRefresh: " + e.getMessage());
                    
                    e.printStackTrace();
                }
            }
        }).start();

    }
	
}
