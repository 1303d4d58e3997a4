package com.ralrirex.mobile.crach;

import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashLogTest extends SdkTestCase {

    /** Runs the code on a thread of its own; what it throws goes to the default handler the SDK installed. */
    private static void crash(Runnable code) throws Exception {
        Thread thread = new Thread(code);
        thread.start();
        thread.join();
    }

    private static Callable<Boolean> noLogs() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ErrorLogTool.getError().isEmpty();
            }
        };
    }

    @Test
    public void sdkCrashLeavesALogTheNextInitUploadsAndAGameCrashLeavesNone() throws Exception {
        startServer();
        initSdk();
        waitFor(noLogs()); // what earlier crashes left is uploaded now
        final int uploaded = server.crashLogs().size();

        final RuntimeException gameCrash = new IllegalStateException("game");
        gameCrash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.game.GameActivity", "onClick", "GameActivity.java", 42)});
        crash(new Runnable() {
            @Override
            public void run() {
                throw gameCrash;
            }
        });
        assertEquals("", ErrorLogTool.getError());

        crash(new Runnable() {
            @Override
            public void run() {
                ResUtil.getStringId(null, "tfz_str_logging_in");
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ErrorLogTool.getError().isEmpty();
            }
        });
        String log = ErrorLogTool.getError();
        assertTrue(log, log.startsWith("java.lang.NullPointerException") && log.contains("at com.ralrirex.mobile.utils.ResUtil.getStringId"));

        initSdk();
        waitFor(noLogs());
        List<String> logs = server.crashLogs();
        assertEquals(uploaded + 1, logs.size());
        assertEquals(log, logs.get(uploaded));
    }
}
