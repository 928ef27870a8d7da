/*
 * Lets the user tick any of six problem categories and send them, together with an id from the
 * launching intent and APP.OPENID, as one report. Butter Knife binds the check boxes and the click
 * handlers. check toggles a box, close leaves, and submit builds a comma list of the ticked
 * numbers and posts it as JSON. The reply's "result" decides between closing the screen and
 * showing the server's message.
 */
package com.velvalia.place;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckedTextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Error_Report extends BaseActivity {
    /**
     * Created in submit and stopped in both request callbacks; it stays null if its constructor
     * threw.
     */
    ProgersssDialog loading;
    @Bind(R.id.checkedtextview1)
    CheckedTextView checkedtextview1;
    @Bind(R.id.checkedtextview2)
    CheckedTextView checkedtextview2;
    @Bind(R.id.checkedtextview3)
    CheckedTextView checkedtextview3;
    @Bind(R.id.checkedtextview4)
    CheckedTextView checkedtextview4;
    @Bind(R.id.checkedtextview5)
    CheckedTextView checkedtextview5;
    @Bind(R.id.checkedtextview6)
    CheckedTextView checkedtextview6;
    /**
     * Taken from the "xktvid" extra and sent as "ktvid"; null if the extra is absent.
     */
    private String xktvid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error__report);
        // Binding must follow setContentView so the ids can be found in the layout.
        ButterKnife.bind(this);
        xktvid = getIntent().getStringExtra("xktvid");


    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {


    }

    @Override
    protected void handler(Message msg) {

    }

    @OnClick({R.id.checkedtextview1, R.id.checkedtextview2, R.id.checkedtextview3, R.id.checkedtextview4, R.id.checkedtextview5, R.id.checkedtextview6})
    public void check(CheckedTextView checkedTextView1) {
        // Flips the tapped box; submit reads the states later.
        checkedTextView1.setChecked(!checkedTextView1.isChecked());
    }

    @OnClick(R.id.button_close)
    public void close() {
        finish();
    }

    @OnClick(R.id.ok_txt)
    public void submit() {
        try {
            loading = new ProgersssDialog(this);
        } catch (Exception e) {
            Log.i("XKTV", "e:" + e.getMessage());
        }

        // Comma-separated list of the checked error types
        String errortype = "";
        if (checkedtextview1.isChecked())
            errortype = "1";
        // Each box adds its number, with a comma only after the first; ticking boxes 2, 3 and 5
        // gives "2", then "2,3", then "2,3,5". With no box ticked, an empty string is sent.
        if (checkedtextview2.isChecked())
            if (TextUtils.isEmpty(errortype)) {
                errortype = "2";
            } else {
                errortype += ",2";
            }
        if (checkedtextview3.isChecked())
            if (TextUtils.isEmpty(errortype)) {
                errortype = "3";
            } else {
                errortype += ",3";
            }

        if (checkedtextview4.isChecked())
            if (TextUtils.isEmpty(errortype)) {
                errortype = "4";
            } else {
                errortype += ",4";
            }
        if (checkedtextview5.isChecked())
            if (TextUtils.isEmpty(errortype)) {
                errortype = "5";
            } else {
                errortype += ",5";
            }
        if (checkedtextview6.isChecked())
            if (TextUtils.isEmpty(errortype)) {
                errortype = "6";
            } else {
                errortype += ",6";
            }
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing extra leaves "ktvid"
            // out of the request.
            jsonObject.put("ktvid", xktvid);
            jsonObject.put("openid", APP.OPENID);
            jsonObject.put("errortype", errortype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("XKTV", jsonObject.toString());
        RequestParams traParams = HttpClient.getRequestParams(jsonObject);
        HttpClient.postHttpUtil(APP.HOST_WEB + APP.URL_ERROR_REPORT, APP.TOKEN_WEB, traParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                APP.Toast(APP.HTTPERROR);
                if (loading != null)
                    loading.stop();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    Log.d("XKTV", info.result);
                    // A reply without "result" or "msg" throws and ends in the generic HTTP error
                    // toast.
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");
                    // Only result 0 closes the screen; any other code shows the server's msg and
                    // keeps the user's ticks.
                    if (result == 0) {
                        APP.Toast("提交成功");
                        Error_Report.this.finish();
                    } else {
                        APP.Toast(msg);
                    }
                } catch (JSONException e) {
                    APP.Toast(APP.HTTPERROR);
                }
                // Runs after success, a non-zero result or a parse error alike, so the dialog is
                // always dismissed once a reply arrives.
                if (loading != null)
                    loading.stop();
            }

        });

    }


}
