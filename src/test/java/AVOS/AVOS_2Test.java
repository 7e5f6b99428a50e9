/*
 * Drives the AVOS Cordova plug-in through PluginManager.exec, as the JavaScript bridge would,
 * against the in-memory AVUser stub. Each test checks the status and the error code carried in the
 * message. setUp starts a new plug-in host per test, with a web view that files each result under
 * its callback id. A static counter gives every test its own username and phone, because the
 * stub's user store is static and keeps the users of earlier tests.
 */
package AVOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.avos.avoscloud.AVUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.CordovaHostExample;

@RunWith(RobolectricTestRunner.class)
public class AVOS_2Test {

    /**
     * Static so the count carries across test instances; JUnit builds a new instance for every
     * test.
     */
    private static final AtomicInteger fresh = new AtomicInteger();

    private final Map<String, PluginResult> results = new HashMap<>();
    private PluginManager pluginManager;
    private String user;
    private String phone;

    @Before
    public void setUp() throws Exception {
        pluginManager = CordovaHostExample.start(CordovaHostExample.mockWebView(results::put));
        int n = fresh.incrementAndGet();
        user = "user" + n;
        // For example, n = 3 gives "user3" and "13800000003".
        phone = String.valueOf(13800000000L + n);
    }

    /** Runs an action as cordova.exec does and returns the result the web view received. */
    private PluginResult call(String action, String... args) {
        // The callback id is the action plus the number of results so far, for example "login1"
        // after one result. This keeps each call's result apart.
        String callbackId = action + results.size();
        pluginManager.exec("AVOS", action, callbackId, new JSONArray(Arrays.asList(args)).toString());
        // The result is read right after exec, so this relies on the plug-in sending it before
        // exec returns, as the stub's synchronous callbacks allow.
        return results.get(callbackId);
    }

    private static void assertOk(PluginResult result) {
        // getStatus returns the enum ordinal as an int, so ordinals are compared.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
    }

    private static void assertError(int code, PluginResult result) {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // The plug-in is expected to put only the numeric AVException code in the message, for
        // example "210".
        assertEquals(String.valueOf(code), result.getMessage());
    }

    @Test
    public void account() {
        assertOk(call("signup", user, "pw1", phone));
        assertOk(call("login", user, "pw1"));
        assertOk(call("updatePassword", user, "pw1", "pw2"));
        assertOk(call("login", user, "pw2"));
        // pw1 no longer matches after the update, so the mismatch code 210 comes back.
        assertError(210, call("login", user, "pw1"));
        assertOk(call("logout"));
        assertNull(AVUser.getCurrentUser());
        assertError(210, call("updatePassword", user, "pw1", "pw3"));
        // The phone differs, so only the taken username can cause the 202.
        assertError(202, call("signup", user, "pw3", phone + "0"));
    }

    @Test
    public void smsVerification() {
        assertOk(call("signup", user, "pw1", phone));
        assertOk(call("requestSMSCode", phone));
        String code = AVUser.lastSmsCode(phone);
        // The prefixed code matches nothing, giving 603, and leaves the stored code unused, so the
        // right code still passes next.
        assertError(603, call("verifySMSCode", "x" + code));
        assertOk(call("verifySMSCode", code));
        // The extra digit makes a number that no user has, so 213.
        assertError(213, call("requestSMSCode", phone + "9"));
    }

    @Test
    public void passwordReset() {
        assertOk(call("signup", user, "pw1", phone));
        assertOk(call("requestPasswordResetWithPhoneNumber", phone));
        assertOk(call("resetPasswordResetWithPhoneNumber", AVUser.lastSmsCode(phone), "pw2"));
        assertOk(call("login", user, "pw2"));
    }

    @Test
    public void smsLogin() {
        assertOk(call("signup", user, "pw1", phone));
        assertOk(call("requestLoginSmsCodeInBackground", phone));
        assertOk(call("logout"));
        assertOk(call("loginBySMSCodeInBackground", phone, AVUser.lastSmsCode(phone)));
        assertNotNull(AVUser.getCurrentUser());
    }

    @Test
    public void hostErrorPaths() {
        // With the password argument missing, the JSONException surfaces from PluginManager as
        // JSON_EXCEPTION, and an unknown action as INVALID_ACTION.
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), call("login", user).getStatus());
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("noSuchAction").getStatus());
    }
}
