/*
 * Tests the CPSTools adapter end to end: each call goes through the shared proxy, and the test
 * waits for the HTTP posts it causes on a MockWebServer and the lines AppLog writes to the
 * Robolectric log. The server records every request's form fields plus its path in a shared list,
 * answering reports with a reply a test can set and logs with code 200. Helpers poll that list and
 * the log while idling the main looper, since HTTP callbacks are posted there. Matched requests
 * are removed, so leftovers of one step cannot satisfy the next.
 */
package com.brivovex.sdk.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brivovex.sdk.union.util.CrashHandler;
import com.brivovex.sdk.union.util.GlobalParams;
import com.bytedance.hume.readapk.HumeSDK;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;

import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK through CPSTools against a MockWebServer on the port of sdk.url. The adapter is one per
 * process: every test sets up what it needs and waits for each request it causes.
 */
@RunWith(RobolectricTestRunner.class)
public class CPSToolsTest {

    /**
     * One server for the whole class, because COMMON_URL reads its base URL once per process and
     * every test must reach the same port.
     */
    private static final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's dispatcher thread and read and pruned on the test thread, hence a
     * copy-on-write list.
     */
    private static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /**
     * Body sent back for report posts; volatile because the dispatcher reads it on another thread.
     */
    private static volatile String reportReply;

    private final CPSSDKInterface sdk = CPSTools.getInstance();
    private Application app;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> fields = new HashMap<>();
                // Splits each name=value pair at the first = only and percent-decodes the value,
                // e.g. "tt%23abc" becomes "tt#abc".
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                // The path is stored as a pseudo-field so request can match on it together with
                // type.
                fields.put("path", request.getPath());
                requests.add(fields);
                // Only paths ending in report get the settable reply; log posts always get code
                // 200.
                return new MockResponse().setBody(request.getPath().endsWith("report") ? reportReply : "{\"code\":200}");
            }
        });
        // Listens on the port of BASE_URL so the SDK's posts, built from the same constant, reach
        // this server; sdk.url therefore has to name a port.
        server.start(URI.create(COMMON_URL.BASE_URL).getPort());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application for each test, so the shared CrashHandler is pointed
        // at this one again.
        CrashHandler.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Drops requests left from the previous test so they cannot match this test's waits.
        requests.clear();
        // Default report reply; tests that need a price or an empty body set it before acting.
        reportReply = "{\"code\":200}";
    }

    @Test
    public void proxyRethrowsAFailureInsideTheAdapter() {
        // A null PayParameter makes the adapter throw, and the test expects the proxy to pass that
        // NullPointerException through itself rather than wrapped.
        assertThrows(NullPointerException.class, () -> sdk.payTrainEvent("o-0", 1, null));
    }

    @Test
    public void channelComesFromHumeThenFromTheBean() {
        assertTrue(sdk.userChannelId(app));
        // Each row is an APK channel and the channelId expected for it: "tt_abc" gives "tt#abc"
        // and "abc_123" gives "123#null#abc", while three parts, no underscore or null fall back
        // to "debug".
        String[][] cases = {{"tt_abc", "tt#abc"}, {"abc_123", "123#null#abc"}, {"a_b_c", "debug"}, {"abc", "debug"}, {null, "debug"}};
        for (String[] c : cases) {
            HumeSDK.setChannel(c[0]);
            assertEquals(c[1], sdk.channelId(app));
        }
        // Login logs are expected to carry the Hume channel as jh_channel until
        // applicationInitParams supplies a bean, whose channel id then wins.
        HumeSDK.setChannel("tt_abc");
        sdk.init(app);
        sdk.loginEvent("u-ch", "n", null, new LoginParameter());
        assertEquals("tt#abc", log("1").get("jh_channel"));
        sdk.applicationInitParams(new CPSBean("bean_channel"));
        sdk.loginEvent("u-ch", "n", null, new LoginParameter());
        assertEquals("bean_channel", log("1").get("jh_channel"));
    }

    @Test
    public void userChannelIdIsFalseWithoutTheMetaData() {
        // Replaces the package's meta-data with an empty bundle so no key is present for
        // userChannelId to find.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        assertFalse(sdk.userChannelId(app));
    }

    @Test
    public void initOaidStoresTheOaidAndReadsTheImei() {
        // The permission and a device IMEI let DeviceInfo's lookup succeed, so the login log can
        // be checked for both ids.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        // The game replies with OAID-1; the test expects the adapter to keep that oaid but take
        // the IMEI from the device, not the "ignored" value passed here.
        sdk.initOaid(app, callBack -> callBack.oaid("ignored", true, "OAID-1", "ok"));
        sdk.loginEvent("u-oaid", "n", null, new LoginParameter());
        Map<String, String> log = log("1");
        assertEquals("OAID-1", log.get("oaid"));
        assertEquals("860000000000001", log.get("imei"));
    }

    @Test
    public void initActStartsAppLogAndPostsTheSignedActivationLog() throws Exception {
        sdk.initAct(activity);
        // Activation is expected to send a type 1 report with sdk_channel 5 first.
        assertEquals("5", report("1").get("sdk_channel"));
        // AppLog starts only after the report's reply, so the init line is awaited before the type
        // 6 activation log is read.
        appLog("init appId=123456 channel=t_du_tt");
        Map<String, String> log = log("6");
        assertEquals("t_du_tt", log.get("jh_channel"));
        assertEquals("null", log.get("oaid"));
        // The expected sign is the hex MD5 of the fixed salt text followed by the posted time, the
        // same rule ReportServer checks on logs.
        byte[] sign = MessageDigest.getInstance("MD5").digest(("YOUR_SIGN_SALT" + log.get("time")).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, sign)), log.get("sign"));
        // content is a JSON string carried in one form field, so it is parsed here on its own.
        JSONObject content = new JSONObject(log.get("content"));
        assertEquals("com.wxfxsdk.wanxin.du_tt", content.getString("package_name"));
        // The uuid must be the per-install one from GlobalParams, read here through the activity's
        // context.
        assertEquals(GlobalParams.getLocalUUID(activity), content.getString("uuid"));
        assertEquals("123456", data(log).getString("tt_app_id"));
    }

    @Test
    public void initActLeavesAppLogAloneOnAnEmptyReply() throws Exception {
        // With an empty report body the activation log is still expected, but AppLog must never
        // start.
        reportReply = "";
        sdk.initAct(activity);
        report("1");
        log("6");
        // There is nothing to wait for, so the looper is idled for about half a second (10 rounds
        // of 50 ms) before checking that no init line appeared.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().noneMatch(item -> item.msg.startsWith("init")));
    }

    @Test
    public void loginAndLogoutSetAndClearTheAppLogUser() {
        // Activation comes first so that AppLog is running when the account events are made.
        startAppLog();
        sdk.loginEvent("u-login", "n", null, new LoginParameter());
        // Login is expected to set the AppLog user id and post a type 1 log with it.
        appLog("setUserUniqueID u-login");
        assertEquals("u-login", log("1").get("user_id"));
        sdk.logoutEvent();
        // Logout is expected to clear the id, which AppLog logs as "null".
        appLog("setUserUniqueID null");
    }

    @Test
    public void registerEventReportsAndPostsTheUserOrAnEmptyObject() throws Exception {
        startAppLog();
        // A register with a user gives a type 2 report and log, and the log's data carries the
        // user name.
        sdk.registerEvent(true, null, "", new UserParameter("u-reg", "Reg"), "");
        assertEquals("u-reg", report("2").get("user_id"));
        appLog("onEventRegister account true");
        assertEquals("Reg", data(log("2")).getString("user_name"));
        // Without a UserParameter the log still goes out, with user_id carried over from the
        // previous register and an empty data object.
        sdk.registerEvent(true, null, "", null, "");
        Map<String, String> log = log("2");
        assertEquals("u-reg", log.get("user_id"));
        assertEquals(0, data(log).length());
        // The second register's report is awaited too, so the test proves it was sent.
        report("2");
    }

    @Test
    public void roleEventsReachAppLogAndPostLogs() throws Exception {
        startAppLog();
        RoleParameter role = new RoleParameter("r-1");
        // Role creation and level-up are expected to post logs of type 4 and 5, with roleId and
        // roleLevel in data.
        sdk.roleCreateEvent("u-role", role);
        appLog("onEventCreateGameRole r-1");
        assertEquals("r-1", data(log("4")).getString("roleId"));
        sdk.roleUpgradeEvent(7, "u-role", role);
        appLog("onEventUpdateLevel 7");
        assertEquals(7, data(log("5")).getInt("roleLevel"));
    }

    @Test
    public void payEventsPurchaseTheReplyPriceOrTheAmount() throws Exception {
        startAppLog();
        PayParameter pay = new PayParameter("gem", "p-1");
        // With a price in the report reply, the amount given to AppLog is expected to be that
        // price, 30, rather than 6.9.
        reportReply = "{\"price\":30}";
        sdk.payResultEvent("o-1", true, 6.9, null, pay);
        Map<String, String> report = report("3");
        // The report carries amount as the double's text, "6.9".
        assertEquals("6.9", report.get("amount"));
        assertEquals("o-1", report.get("order_sn"));
        appLog("onEventPurchase gem gem p-1 1 1 RMB true 30");
        assertEquals("o-1", log("3").get("order_sn"));
        reportReply = "{\"code\":200}";
        // Without a price in the reply the amount falls back to the argument, so 6.9 is logged as
        // 6: cut to an int, not rounded to 7.
        sdk.payTrainEvent("o-2", 6.9, pay);
        report("3");
        appLog("onEventPurchase gem gem p-1 1 1 RMB true 6");
        assertEquals("o-2", log("3").get("order_sn"));
        // A failed payment still reports and logs, with success false and data type payFail.
        sdk.payResultEvent("o-3", false, 6.9, null, pay);
        report("3");
        appLog("onEventPurchase gem gem p-1 1 1 RMB false 6");
        assertEquals("payFail", data(log("3")).getString("type"));
    }

    @Test
    public void resumeAndPauseReachAppLog() {
        startAppLog();
        // Both calls are made before waiting, because appLog only checks that a line appeared at
        // some point, in any order.
        sdk.onResume(activity);
        sdk.onPause(activity);
        appLog("onResume Activity");
        appLog("onPause Activity");
    }

    /**
     * Activates the adapter, waits for AppLog to start and takes the type 6 activation log off the
     * list.
     */
    private void startAppLog() {
        sdk.initAct(activity);
        appLog("init appId=123456 channel=t_du_tt");
        log("6");
    }

    /**
     * data is a JSON string nested inside content, so it is parsed twice.
     */
    private static JSONObject data(Map<String, String> log) throws Exception {
        return new JSONObject(new JSONObject(log.get("content")).getString("data"));
    }

    /**
     * type is the form's type field, e.g. "3" for the payment reports these tests await.
     */
    private static Map<String, String> report(String type) {
        return request("/sdk/report", type);
    }

    private static Map<String, String> log(String type) {
        return request("/sdk/log", type);
    }

    /** Waits for a request of this path and type, and takes it off the list. */
    private static Map<String, String> request(String path, String type) {
        return await(path + " type " + type, () -> {
            for (Map<String, String> fields : requests) {
                // The copy-on-write list lets the loop remove while iterating its snapshot, and
                // only a successful remove returns the request, so each post is matched once.
                if (path.equals(fields.get("path")) && type.equals(fields.get("type")) && requests.remove(fields)) {
                    return fields;
                }
            }
            return null;
        });
    }

    private static void appLog(String line) {
        // Matches whole messages exactly and removes nothing, so a line found once is found again
        // by later calls.
        await("AppLog: " + line, () -> ShadowLog.getLogsForTag("AppLog").stream().anyMatch(item -> item.msg.equals(line)) ? line : null);
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds plus idling, running main-looper
     * tasks before each check so callbacks posted there have run.
     */
    private static <T> T await(String what, Supplier<T> found) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = found.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message names what was awaited, so a timeout points at the missing request or log
        // line.
        throw new AssertionError("timed out waiting for " + what);
    }
}
