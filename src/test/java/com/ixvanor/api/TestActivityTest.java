/*
 * Robolectric tests of the notice screen that the splash opens. Before each test, a local HTTP
 * server serves the tips JSON file at the address held in the tips.url system property. show()
 * walks from the splash's permission result into TestActivity. It then waits for the
 * UpdateDescThread thread and drains the main looper, so the fetched texts are already on screen.
 * The tests cover the three tip views, the default texts for a short list, the dimming privacy
 * popup and its NANJI variant, and a back press that exits through GameSDKFactory.
 */
package com.ixvanor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private HttpServer server;
    /**
     * The handler reads this field on every request, so a test can replace the body before calling
     * show().
     */
    private byte[] tips;

    @Before
    public void serveTips() throws Exception {
        tips = Files.readAllBytes(Paths.get("stubs/ll/tips.json"));
        // Port 0 lets the system pick a free port. The port is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ll/tips.json", exchange -> {
            // The length is the byte count, not the character count, so UTF-8 text in the file is
            // sent in full.
            exchange.sendResponseHeaders(200, tips.length);
            exchange.getResponseBody().write(tips);
            exchange.close();
        });
        server.start();
        System.setProperty("tips.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ll/tips.json");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps one test's server address from leaking into the next test.
        System.clearProperty("tips.url");
    }

    private TestActivity show() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        TestActivity notice = Robolectric.buildActivity(TestActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Finds the fetch thread by its class's simple name and joins it. Whatever it posted to
        // the main looper is then queued before idle() runs it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("UpdateDescThread")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return notice;
    }

    private static String text(TestActivity notice, int id) {
        return ((TextView) notice.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeShowsTipsFromServer() throws Exception {
        TestActivity notice = show();
        JSONArray msgs = new JSONObject(new String(tips, StandardCharsets.UTF_8)).getJSONArray("msgs");
        // The flag lives in the "secret" preferences file and is set once the notice has been
        // shown.
        assertTrue(notice.getSharedPreferences("secret", 0).getBoolean("hasShowPerView", false));
        // Tips map by position: msgs[0] to posdesc, msgs[1] to devicedesc and msgs[2] to filedesc.
        assertEquals(msgs.getString(0), text(notice, R.id.posdesc));
        assertEquals(msgs.getString(1), text(notice, R.id.devicedesc));
        assertEquals(msgs.getString(2), text(notice, R.id.filedesc));
    }

    @Test
    public void tooFewTipsKeepDefaults() throws Exception {
        // Two tips are one fewer than the three views need. posdesc keeps its default even though
        // a first tip exists, so a short list is not applied in part.
        tips = "{\"msgs\": [\"a\", \"b\"]}".getBytes(StandardCharsets.UTF_8);
        assertEquals("位置信息：用于体验游戏中的地域互动。", text(show(), R.id.posdesc));
    }

    private static PopupWindow tapLink(TestActivity notice) {
        TextView desc = notice.findViewById(R.id.desc);
        Spanned text = (Spanned) desc.getText();
        // Takes the first clickable span and checks that it covers exactly the privacy-notice
        // phrase.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("协议隐私提示", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(desc);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void linkOpensDimmedPopupThatCloses() throws Exception {
        TestActivity notice = show();
        PopupWindow popup = tapLink(notice);
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.getContentView().findViewById(R.id.proxy_wv)).getText().toString().contains("Ixvanor"));
        // The window is dimmed to half alpha while the popup shows and is restored to 1 once it
        // closes.
        assertEquals(0.5f, notice.getWindow().getAttributes().alpha, 0f);
        popup.getContentView().findViewById(R.id.closewv).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, notice.getWindow().getAttributes().alpha, 0f);

        // NANJI is set only after the first popup, and the next tap gives the string resource
        // text. So the flag is read again on every tap, not cached at start-up.
        shadowOf(notice.getPackageManager()).getInternalMutablePackageInfo(notice.getPackageName())
                .applicationInfo.metaData.putBoolean("NANJI", true);
        popup = tapLink(notice);
        assertEquals(notice.getString(R.string.proxy_text),
                ((TextView) popup.getContentView().findViewById(R.id.proxy_wv)).getText().toString());
    }

    @Test
    public void backExitsThroughGameSdkFactory() throws Exception {
        TestActivity notice = show();
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
        // GameSDKFactory.exit is reached through MainUtils.invokeMethod. The log line with tag UT,
        // which has a full-width colon, shows that path was taken.
        assertTrue(ShadowLog.getLogsForTag("UT").stream().anyMatch(log -> log.msg.equals("invokeMethod：exit")));
    }
}
