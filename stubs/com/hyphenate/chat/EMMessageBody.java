// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
