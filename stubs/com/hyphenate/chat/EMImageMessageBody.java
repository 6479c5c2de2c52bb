// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: an image message's local file.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

    private final File file;

    public EMImageMessageBody(File file) {
        this.file = file;
    }

    public String getLocalUrl() {
        return file.getPath();
    }
}
