/*
 * Extends the Java-WebSocket client to log each open, message, close and error. It also counts
 * errors since the last successful open.
 */
package com.ralrirex.mobile.service;

import com.ralrirex.mobile.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class TfzWebSocketClient extends WebSocketClient {
    /**
     * Reset in onOpen and raised in onError; the count is only logged.
     */
    private int errorCount = 0;

    public TfzWebSocketClient(URI serverURI) {
        super(serverURI);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        errorCount = 0;
        LogUtil.i("onOpen = " + handshakedata.getHttpStatus() + "  " + handshakedata.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        // The anonymous subclass in PayResultWebSocketService calls super, so this log line is
        // kept there too.
        LogUtil.i("onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("onClose = " + code + " " + reason + " " + remote);
    }

    @Override
    public void onError(Exception ex) {
        errorCount++;
        ex.printStackTrace();
        LogUtil.i("onError = " + ex.getMessage() + "  error = " + errorCount);
    }
}
