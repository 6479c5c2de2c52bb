// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: no chat room is ever joined, so leaving one has nothing to do.
package com.hyphenate.chat;

public class EMChatRoomManager {

    public void leaveChatRoom(String roomId) {
    }
}
