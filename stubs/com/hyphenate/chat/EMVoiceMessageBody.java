// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: a voice message's recording file and length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {

    private final File file;
    private final int length;

    public EMVoiceMessageBody(File file, int length) {
        this.file = file;
        this.length = length;
    }

    public String getLocalUrl() {
        return file.getPath();
    }

    public int getLength() {
        return length;
    }

    /** "voice:NAME,localurl:PATH,length:N", the form ChatActivity reads the local path from. */
    @Override
    public String toString() {
        return "voice:" + file.getName() + ",localurl:" + file.getPath() + ",length:" + length;
    }
}
