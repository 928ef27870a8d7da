/*
 * Runs the music screen: three tabs (type 0, 1 and 2) load data through MusicManager, a search box
 * runs song or artist searches, and a background thread reloads the playlist. MusicManager
 * receives the list view and resources through static fields, assigned in Init and again in
 * onRestart, and is then asked to load whatever the selected tab shows. The UI thread writes
 * `type` and `active`, and the poller thread reads them, so both are volatile. onResume and
 * onPause switch polling on and off, and onDestroy ends the poller. onRestart also checks the user
 * on a background thread and returns to Main if the server answers 401.
 */
package com.velvalia.music;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.http.NetUtils;
import com.velvalia.manager.MusicManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Music_Main extends BaseActivity implements View.OnClickListener {
    protected static final String TGA = "DANTA_Music_Main";
    private RelativeLayout black_rel, search_rel;
    private EditText search_edit;
    private ListView music_list;
    private TextView hot_txt, singstar_txt, song_txt;
    private ImageView music_img, search_img;
    private InputMethodManager imm;
    /**
     * While true, the polling thread refreshes the playlist tab. onPause clears it and onResume
     * sets it again.
     */
    private volatile boolean active = true;
    /**
     * Selected tab: 0 for hot_txt, 1 for singstar_txt, 2 for song_txt. It starts at 0, and both
     * the editor listener and the poller thread read it.
     */
    private volatile int type = 0;
    /**
     * Thread started once by updatePlaylist from Init; onDestroy interrupts it.
     */
    private Thread poller;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.music_main);
        black_rel = (RelativeLayout) findViewById(R.id.black_rel);
        search_rel = (RelativeLayout) findViewById(R.id.search_rel);
        search_edit = (EditText) findViewById(R.id.search_edit);
        hot_txt = (TextView) findViewById(R.id.hot_txt);
        singstar_txt = (TextView) findViewById(R.id.singstar_txt);
        song_txt = (TextView) findViewById(R.id.song_txt);
        music_img = (ImageView) findViewById(R.id.music_img);
        search_img = (ImageView) findViewById(R.id.search_img);

        music_list = (ListView) findViewById(R.id.music_list);

        black_rel.setOnClickListener(this);
        search_rel.setOnClickListener(this);
        search_edit.setOnClickListener(this);
        hot_txt.setOnClickListener(this);
        singstar_txt.setOnClickListener(this);
        song_txt.setOnClickListener(this);
        music_img.setOnClickListener(this);

        // Init runs last because it attaches listeners to search_edit and hands music_list to
        // MusicManager, so the views must already be found.
        Init();
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        // Build.VERSION.SDK is a string, so it is parsed here; the slide animation is only applied
        // when the value is above 5.
        int version = Integer.valueOf(android.os.Build.VERSION.SDK);
        Resources resource = getBaseContext().getResources();
        // Both colour lists are loaded on every click; the chosen tab gets the pressed colour and
        // the other two get the normal one.
        ColorStateList pressedCsl = resource.getColorStateList(R.color.pressed_place_txt);
        ColorStateList normalCsl = resource.getColorStateList(R.color.normal_place_txt);
        switch (v.getId()) {
            case R.id.black_rel:
                finish();
                if (version > 5) {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.music_img:
                // When offline, the toast is shown and the switch is left, so Music_Control is not
                // opened.
                if (!isNetworkConnected()) {
                    APP.Toast("网络异常,请检查网络!");
                    break;
                }
                startActivity(new Intent(getApplicationContext(), Music_Control.class));
                if (version > 5) {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.search_rel:
                search_edit.setVisibility(View.VISIBLE);
                search_edit.requestFocus();
                // imm is assigned in Init, so this relies on Init having run before any click.
                imm.showSoftInput(search_edit, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.hot_txt:
                if (!isNetworkConnected()) {
                    APP.Toast("网络异常,请检查网络!");
                    break;
                }
                // type is set before the load call so the search listener and poller see the new
                // tab; the search row is cleared and shown again.
                type = 0;
                MusicManager.MusicCharts();
                hot_txt.setTextColor(pressedCsl);
                singstar_txt.setTextColor(normalCsl);
                song_txt.setTextColor(normalCsl);
                search_edit.setText("");
                search_edit.setVisibility(View.VISIBLE);
                search_rel.setVisibility(View.VISIBLE);
                break;
            case R.id.singstar_txt:
                if (!isNetworkConnected()) {
                    APP.Toast("网络异常,请检查网络!");
                    break;
                }
                type = 1;
                MusicManager.ArtistCategory();
                hot_txt.setTextColor(normalCsl);
                singstar_txt.setTextColor(pressedCsl);
                song_txt.setTextColor(normalCsl);
                search_edit.setText("");
                search_edit.setVisibility(View.VISIBLE);
                search_rel.setVisibility(View.VISIBLE);
                break;
            case R.id.song_txt:
                if (!isNetworkConnected()) {
                    APP.Toast("网络异常,请检查网络!");
                    break;
                }
                // Besides loading the playlist, type 2 is the value the poller checks, so
                // selecting this tab also starts the 3-second reloads. The search row is hidden
                // here, so searches only come from tabs 0 and 1.
                type = 2;
                MusicManager.Playlist();
                search_edit.setText("");
                hot_txt.setTextColor(normalCsl);
                singstar_txt.setTextColor(normalCsl);
                song_txt.setTextColor(pressedCsl);
                search_edit.setText("");
                search_edit.setVisibility(View.INVISIBLE);
                search_rel.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    private void Init() {
        // Must be set before search_rel can be tapped or a search is submitted, since both use
        // imm.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        search_edit.addTextChangedListener(textWatcher);
        search_edit.setOnEditorActionListener(onEditorActionListener);

        // MusicManager keeps these in static fields; onRestart assigns them again when the
        // activity comes back to the front.
        MusicManager.listView = music_list;
        MusicManager.resource = getBaseContext().getResources();
        // CheckIn is called before the poller starts.
        MusicManager.CheckIn();
        updatePlaylist();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // Reads the field rather than `s`; the search icon shows only while the box is empty,
            // so "" shows it and "a" hides it.
            String edit_content = search_edit.getText().toString();
            if (edit_content.length() == 0) {
                search_img.setVisibility(View.VISIBLE);
            } else {
                search_img.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the IME send action or an Enter key event; event is null for plain IME
            // actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (!isNetworkConnected()) {
                    APP.Toast("网络异常,请检查网络!");
                } else {
                    String content = search_edit.getText().toString();
                    // Only 0 selects a song search; any other type, in practice 1 since the row is
                    // hidden on tab 2, searches artists.
                    if (type == 0) {
                        MusicManager.SongSearch(content);
                    } else {
                        MusicManager.ArtistSearch(content);
                    }
                    imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                    // Returning true consumes the action; when offline the method falls through to
                    // false and default handling continues.
                    return true;
                }
            }
            return false;
        }
    };


    /**
     * Returns true only when an active network exists and reports itself available; no active
     * network gives false.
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
     * Fetches user info on a new thread with the web token. A null response, or JSON without
     * "result", is ignored apart from a log line. Called from onRestart.
     */
    private void UserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_str = NetUtils.getRequest(APP.HOST_WEB + APP.URL_USERINFO, APP.TOKEN_WEB, NetUtils.getMap());
                if (user_str != null) {
                    try {
                        JSONObject obj = new JSONObject(user_str);
                        // A 401 result opens Main with "out" set to 1 and closes this screen.
                        if (obj.getInt("result") == 401) {

                            Intent intent = new Intent(getApplicationContext(), Main.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("out", 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();

                            if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }

                        }
                    } catch (JSONException ex) {
                        Log.i("DANTA_UserInfo", "ex:" + ex.getMessage());
                    }
                }
            }
        }).start();

    }

    /**
     * Starts a thread that every 3000 ms reloads the playlist while the screen is active
     * and the playlist tab (type 2) is selected. onDestroy interrupts it, which ends it.
     */
    private void updatePlaylist() {
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                // Refresh the playlist tab every 3 seconds while it is shown
                while (true) {
                    try {
                        // While inactive or on another tab, nothing is loaded, but the loop still
                        // sleeps and wakes every 3000 ms.
                        if (active) {
                            if (type == 2) {
                                MusicManager.Playlist();
                            }
                        }
                        // An interrupt normally lands here; if it arrives during Playlist(), the
                        // flag stays set and this sleep throws at once.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Returning is the only way out of the loop, so the thread ends only on
                        // interrupt.
                        return;
                    }
                }
            }
        });
        poller.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rechecks the user each time the screen is restarted.
        UserInfo();
        MusicManager.listView = music_list;
        MusicManager.resource = getBaseContext().getResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling resumes on the next wake-up, up to 3 seconds later.
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poller thread, which would otherwise keep calling MusicManager after the
        // screen is gone.
        poller.interrupt();
    }


}
