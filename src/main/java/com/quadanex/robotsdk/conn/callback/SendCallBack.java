package com.quadanex.robotsdk.conn.callback;

import com.quadanex.robotsdk.conn.listener.OnConnListener;

/**
 * The same reply and push callbacks as OnConnListener, under the name the home models use.
 */
public interface SendCallBack extends OnConnListener {
}
