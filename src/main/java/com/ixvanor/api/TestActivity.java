/*
 * Privacy notice screen. initView records that the notice was shown, inflates a layout that is
 * found by name at run time, and turns part of a sentence into a link that opens a popup with the
 * full notice. It then starts a background thread that downloads three lines of text for the
 * location, device and file description views. The Handler created on the UI thread in initView
 * carries those strings back to the views. Pressing back exits through MainUtils.BackPressed.
 */
package com.ixvanor.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cf.nm.WasTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestActivity extends Activity{
    /**
     * Created in initView on the UI thread before UpdateDescThread starts, so runnables posted to
     * it update the views on that thread.
     */
    private Handler mHandler;
    /**
     * Root of the inflated notice layout; the popup is anchored to it.
     */
    private View mRootView;
    private TextView posDesc;
    private TextView deviceDesc;
    private TextView fileDesc;
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MainUtils.openFullScreenModel(this);
        initView("per_view_layout");
    }

    @Override
    public void onBackPressed() {
        exitGame();
    }

    private void exitGame(){
        MainUtils.BackPressed(this);
    }

    /**
     * Chooses the popup layout: 1 selects proxy_wv_layout_ver, and any other value selects
     * proxy_wv_layout.
     */
    private int ori = 0;
    /**
     * Dims the whole activity window, not just the popup's backdrop. The popup uses 0.5 while it
     * is showing, and 1 restores full brightness.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The layout and the view ids are resolved by name through getIdentifier at run time, so a
     * renamed resource only shows up as a failure when this runs.
     */
    private void initProxyView(String layoutName){
        View mProxyView = activity.getLayoutInflater().inflate(
                activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName()),
                null);
        TextView mWV = mProxyView.findViewById(
                activity.getResources().getIdentifier("proxy_wv", "id", activity.getPackageName()));
        ImageView mCloseWV = mProxyView.findViewById(
                activity.getResources().getIdentifier("closewv", "id", activity.getPackageName()));
        // A focusable popup sized to its content. Outside touches are disabled, so it closes
        // through the close icon or the back key.
        PopupWindow wvp = new PopupWindow(mProxyView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        wvp.setOutsideTouchable(false);
        if (wvp.isShowing()) {
            wvp.dismiss();
        } else {
            // Shown centred over mRootView, which is attached only after initView has set the
            // content; the link that calls this exists only after that point.
            wvp.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
            setBackgroundAlpha(0.5f);
        }
        // However the popup is closed, this listener restores full window alpha.
        wvp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        mCloseWV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvp.dismiss();

            }
        });
        String app =  WasTools.getAppName(this);

        // Shows either the string resource named proxy_text, made scrollable, or built-in notice
        // text that includes the app name from WasTools.
        if(WasTools.isNanji(this)){
            mWV.setText(activity.getResources().getIdentifier("proxy_text", "string", activity.getPackageName()));
            mWV.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
        }else{
            mWV.setText("感谢你信任并下载使用我公司产品："+app+"。我公司深知个人信息对您而言的重要性，一直采取严格的安全保护措施来保障您的个人信息安全。 未经您的授权，我公司不会向任何第三方提供您的个人信息。为保证您正常的游戏体验，我公司需要您授权以下信息和权限：存储--存储 权限用于缓存文本/图片/视频等信息。设备信息--确定设备ID等信息，识别设备并保证运营商网络免流服务，我们还需要获取您的位置信息，方便您体验游戏中的地域互动性。谢谢支持！");
        }
    }

    /**
     * Order matters here. The Handler must exist before UpdateDescThread starts, and the three
     * description views are looked up after setContentView because findViewById searches the
     * current content.
     */
    private void initView(String xml){
        mHandler = new Handler();
        // commit writes the flag synchronously, as soon as this screen is built.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("secret", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("hasShowPerView", true);
        editor.commit();
        mRootView = activity.getLayoutInflater()
                .inflate(activity.getResources().getIdentifier(xml, "layout", activity.getPackageName()), null);
        activity.setContentView(mRootView);

        posDesc = activity.findViewById(activity.getResources().getIdentifier("posdesc", "id", activity.getPackageName()));
        deviceDesc = activity.findViewById(activity.getResources().getIdentifier("devicedesc", "id", activity.getPackageName()));
        fileDesc = activity.findViewById(activity.getResources().getIdentifier("filedesc", "id", activity.getPackageName()));
        TextView descView = activity.findViewById(activity.getResources().getIdentifier("desc", "id", activity.getPackageName()));
        String descText = "未经您的授权，不会向任何第三方提供您的个人信息，请阅读并同意《协议隐私提示》。" ;
        SpannableStringBuilder style = new SpannableStringBuilder(descText);

        // Clicking the linked text opens the notice popup, with the layout chosen by ori.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(ori == 1){
                    initProxyView("proxy_wv_layout_ver");
                }else {
                    initProxyView("proxy_wv_layout");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in a fixed colour without an underline; setHighlightColor
                // below removes the tap highlight.
                ds.setColor(Color.parseColor("#67efff"));
                ds.setUnderlineText(false);
            }
        };
        // Span covers the "协议隐私提示" link text
        style.setSpan(clickableSpan, 31, 37, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the link
        // would not respond.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        descView.setHighlightColor(Color.TRANSPARENT);
        descView.setText(style);
        new UpdateDescThread().start();

    }
    /**
     * Runs off the UI thread because Android rejects network access on the main thread.
     */
    private class UpdateDescThread extends Thread{
        @Override
        public void run() {
            // The tips.url system property points the fetch at another server.
            String url = System.getProperty("tips.url", "http://203.0.113.10:9127/ll/tips.json");
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                URL realUrl = new URL(url);
                connection = (HttpURLConnection) realUrl.openConnection();
                // Connecting may take up to 8 s and each read up to 10 s before a timeout
                // exception ends the fetch.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(10000);
                is = new BufferedInputStream(connection.getInputStream());
                byte[] b = new byte[4096];
                int len ;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the whole body in chunks of up to 4096 bytes until the end of the stream.
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                String body = new String(baos.toByteArray(), "UTF-8");
                JSONObject jsonObject = new JSONObject(body);
                // The body must be a JSON object whose msgs array holds at least three strings. A
                // shorter array, invalid JSON or an error response throws, and the exception is
                // caught, leaving the views with their layout text.
                JSONArray arr = jsonObject.getJSONArray("msgs");
                final String s0 = arr.getString(0);
                final String s1 = arr.getString(1);
                final String s2 = arr.getString(2);
                // Views may only be touched on the UI thread, so the three strings are posted
                // through mHandler. They are final so the runnable can capture them.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        posDesc.setText(s0);
                        deviceDesc.setText(s1);
                        fileDesc.setText(s2);
                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
            }finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
}
