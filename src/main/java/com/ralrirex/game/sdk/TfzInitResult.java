/*
 * Empty result type handed to TfzSDKListener.onInitResult; it carries no data.
 */
package com.ralrirex.game.sdk;

public class TfzInitResult {
}
