/*
 * Reads the channel and sub-channel from one asset text file by splitting its content at the first
 * slash. Each value is cached after its first non-empty read and reread while it is empty.
 */
package com.ralrirex.mobile.info;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.AssetsUtil;

public class GameInfo {

    private static GameInfo mInstance;
    private String channel;
    private String subChannel;

    public static GameInfo getInstance() {
        if (mInstance == null) {
            // Locks on AppInfo.class, so this shares its lock with AppInfo.getInstance.
            synchronized (AppInfo.class) {
                if (mInstance == null) {
                    mInstance = new GameInfo();
                }
            }
        }
        return mInstance;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                String channelBuildContent = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), "tfz350Config.ini");
                // Content "abc/12" gives channel "abc" and sub-channel "12". With no slash indexOf
                // returns -1 and substring throws, so the channel becomes empty and is read again
                // on the next call.
                int index = channelBuildContent.indexOf("/");
                channel = channelBuildContent.substring(0, index).trim();
            } catch (Exception e) {
                channel = "";
            }
        }
        return channel;
    }

    public String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            try {
                String channelBuildContent = AssetsUtil.getString(TfzSDK.getInstance().getApplication(), "tfz350Config.ini");
                int index = channelBuildContent.indexOf("/");
                // Unlike the channel, this value is not trimmed. With no slash index + 1 is zero,
                // and the whole file content is returned.
                subChannel = channelBuildContent.substring(index + 1, channelBuildContent.length());
            } catch (Exception e) {
                subChannel = "";
            }
        }
        return subChannel;
    }
}
