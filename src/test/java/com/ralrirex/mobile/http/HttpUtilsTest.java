/*
 * Calls HttpUtils.post against the local test server and records each callback as ok or fail plus
 * the path. It also keeps the callback's body and whether any callback ran off the main thread.
 * post() waits until the answers list grows, so each answer is recorded before the next request
 * starts. The tests cover a bean versus raw text, a server refusal, HTTP and parse failures, an
 * unreachable server, the session cookie, and what the request log leaves out.
 */
package com.ralrirex.mobile.http;

import android.os.Looper;

import com.ralrirex.mobile.config.ApiConfig;
import com.ralrirex.mobile.http.request.HttpRequest;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpUtilsTest extends SdkTestCase {

    /** Each answer: "ok|fail <path> <body>", with whether it came on the main thread. */
    private final List<String> answers = new ArrayList<>();
    private final List<Object> bodies = new ArrayList<>();
    private boolean offMainThread;

    private final IHttpCallBack recorder = new IHttpCallBack() {
        @Override
        public <T> void onSuccess(String url, T body) {
            record("ok " + url, body);
        }

        @Override
        public <T> void onFailed(String url, T body) {
            record("fail " + url, body);
        }
    };

    private void record(String answer, Object body) {
        // With |=, one answer off the main thread sets the flag for the rest of the test.
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        answers.add(answer);
        bodies.add(body);
    }

    private void post(String body, Class<?> cls) throws Exception {
        final int before = answers.size();
        HttpUtils.getInstance().post(ApiConfig.baseUrl, body, recorder, cls);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() > before;
            }
        });
    }

    @Before
    public void start() throws Exception {
        startServer();
    }

    @Test
    public void thePathReachesTheCallbackWithABeanOrTheRawText() throws Exception {
        post(ReqMsgUtil.getInstance().config("1.0", "0", "0"), ConfigBean.class);
        // With a null class, the body arrives as the raw String.
        post(ReqMsgUtil.getInstance().paySwitch("6", "1"), null);

        assertEquals("[ok /sdk/config, ok /sdk/yapsw]", answers.toString());
        assertEquals("1", ((ConfigBean) bodies.get(0)).getConfig().getLogin_swift());
        assertTrue(((String) bodies.get(1)).contains("\"bool\""));
        assertFalse(offMainThread);
    }

    @Test
    public void aServerRefusalIsASuccessWithItsStatus() throws Exception {
        // The server refuses the login with status 1, yet the call reaches onSuccess because both
        // HTTP and parsing worked.
        post(ReqMsgUtil.getInstance().login("nobody", "x"), LoginBean.class);

        assertEquals("[ok /login]", answers.toString());
        assertEquals(1, ((LoginBean) bodies.get(0)).getStatus());
    }

    @Test
    public void anHttpErrorOrABodyThatDoesNotParseFailsWithAMessage() throws Exception {
        // The unknown path gives an HTTP error. The agreement page is HTML, which toModel turns
        // into null (see the next test). Both reach onFailed with a non-empty message.
        post(ReqMsgUtil.getInstance().common("/no/such/path", "{}"), CommonBean.class);
        post(ReqMsgUtil.getInstance().common("/error_page/agreement.html", "{}"), CommonBean.class);

        assertEquals("[fail /no/such/path, fail /error_page/agreement.html]", answers.toString());
        assertFalse(((String) bodies.get(0)).isEmpty());
        assertFalse(((String) bodies.get(1)).isEmpty());
    }

    @Test
    public void aBodyThatDoesNotParseGivesNoModel() {
        Object bean = GsonUtil.getInstance().toModel("<html>agreement</html>", CommonBean.class);
        assertNull(bean);
    }

    @Test
    public void anUnreachableServerFailsWithAMessage() throws Exception {
        // Stopping the server first makes the connection itself fail.
        server.stop();
        post(ReqMsgUtil.getInstance().config("1.0", "0", "0"), ConfigBean.class);

        assertEquals("[fail /sdk/config]", answers.toString());
        assertFalse(((String) bodies.get(0)).isEmpty());
    }

    @Test
    public void theSessionCookieIsKeptBetweenCalls() throws Exception {
        post(ReqMsgUtil.getInstance().register("cookie_user", "pass1"), CommonBean.class);
        post(ReqMsgUtil.getInstance().changePwd("pass1", "pass2"), CommonBean.class);
        post(ReqMsgUtil.getInstance().login("cookie_user", "pass1"), LoginBean.class);
        post(ReqMsgUtil.getInstance().changePwd("pass1", "pass2"), CommonBean.class);

        // Index 1 is changePwd before any login, and it is refused. Index 3 follows the login and
        // succeeds, so the login's session cookie was sent with it.
        assertEquals(1, ((CommonBean) bodies.get(1)).getStatus());
        assertEquals(0, ((CommonBean) bodies.get(3)).getStatus());
        assertEquals("pass2", server.account("cookie_user").password);
    }

    @Test
    public void theLogNamesTheRequestButNotThePassword() throws Exception {
        boolean logging = LogUtil.SWITCH;
        // SWITCH is static, so it is restored in finally to leave other tests' logging unchanged.
        LogUtil.SWITCH = true;
        try {
            new HttpRequest().register("log_user", "secret123");
            new HttpRequest().login("log_user", "secret123");
        } finally {
            LogUtil.SWITCH = logging;
        }
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        // The log must name the /login request but must not contain the password.
        assertTrue(log.toString(), log.indexOf("/login") >= 0);
        assertFalse(log.toString(), log.indexOf("secret123") >= 0);
    }
}
