// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: hears the connection to the chat server come and go.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
