/*
 * Checks the SDK's default uncaught-exception handler. crash() puts a recording handler in place,
 * lets onAppCreate install the SDK's handler over it, throws on a fresh thread, and then restores
 * whatever was there before. A throw whose stack lies in game code must be handed on with no log
 * written. One raised inside ResUtil must leave a log in ErrorLogTool, which the next init uploads
 * to the server and clears.
 */
package com.ralrirex.mobile.crach;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashLogTest extends SdkTestCase {

    /**
     * Runs the code on a thread of its own; what it throws goes to the default handler the SDK installs over the one
     * before it (the system's, which ends the process; here a stand-in). Returns what reached that one, each with
     * whether a log was written by then.
     */
    private static String crash(Runnable code) throws Exception {
        final List<String> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Records whether a log existed at the moment the exception was handed on;
                // log:true shows the SDK wrote it before passing the exception on.
                handedOn.add(ex.getClass().getSimpleName() + " log:" + !ErrorLogTool.getError().isEmpty());
            }
        });
        try {
            TfzSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
            Thread thread = new Thread(code);
            thread.start();
            thread.join();
        } finally {
            // Restoring in finally keeps the recording handler out of later tests even if init or
            // join throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return handedOn.toString();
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
        // This count is the baseline, so the final check counts only the upload caused by this
        // test.
        final int uploaded = server.crashLogs().size();

        final RuntimeException gameCrash = new IllegalStateException("game");
        // A single frame in a class outside the SDK's packages marks the throw as the game's.
        gameCrash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.game.GameActivity", "onClick", "GameActivity.java", 42)});
        assertEquals("[IllegalStateException log:false]", crash(new Runnable() {
            @Override
            public void run() {
                throw gameCrash;
            }
        }));
        assertEquals("", ErrorLogTool.getError());

        assertEquals("[NullPointerException log:true]", crash(new Runnable() {
            @Override
            public void run() {
                // The assertions below expect this null context to give a NullPointerException
                // raised in ResUtil.getStringId.
                ResUtil.getStringId(null, "tfz_str_logging_in");
            }
        }));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ErrorLogTool.getError().isEmpty();
            }
        });
        String log = ErrorLogTool.getError();
        assertTrue(log, log.startsWith("java.lang.NullPointerException") && log.contains("at com.ralrirex.mobile.utils.ResUtil.getStringId"));

        initSdk();
        // The second init uploads the one new log as the next entry and empties the local store.
        waitFor(noLogs());
        List<String> logs = server.crashLogs();
        assertEquals(uploaded + 1, logs.size());
        assertEquals(log, logs.get(uploaded));
    }
}
