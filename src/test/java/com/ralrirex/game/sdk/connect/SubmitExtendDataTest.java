/*
 * Logs in, then submits role data with each data type from 1 to 5, and checks which submissions
 * reach the server's role list. Types 1, 4 and 5 must post nothing. Type 2 posts the role, and
 * type 3 posts it again.
 */
package com.ralrirex.game.sdk.connect;

import com.ralrirex.game.sdk.TfzUserExtraData;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class SubmitExtendDataTest extends SdkTestCase {

    @Test
    public void createRoleAndEnterGamePostTheRoleOtherTypesPostNothing() throws Exception {
        startServer();
        initSdk();
        loginUser("player1");

        submit(1, "");
        submit(4, "");
        submit(5, "");
        submit(2, "");
        // The wait uses at least one role; the final equality check below is what catches any
        // extra post.
        waitForRoles(1);
        submit(3, "s9");
        waitForRoles(2);
        // The first entry, from type 2, has level 0 and server s1 although the data says 7. The
        // second, from type 3, has level 7 and the sid s9 in place of the server ID.
        assertEquals("[{username=player1, role_name=hero, role_level=0, server_id=s1}, "
                + "{username=player1, role_name=hero, role_level=7, server_id=s9}]", server.roles().toString());
    }

    private void submit(int type, String sid) {
        TfzUserExtraData data = new TfzUserExtraData();
        data.setDataType(type);
        data.setRoleName("hero");
        data.setRoleLevel("7");
        data.setServerID("s1");
        data.setSid(sid);
        TfzConnectSDK.getInstance().submitExtendData(game, data);
    }

    private void waitForRoles(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.roles().size() >= count;
            }
        });
    }
}
