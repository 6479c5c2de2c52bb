// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: where chat images are kept, under the app's temporary dir.
package com.hyphenate.util;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Android sets java.io.tmpdir to the app's cache dir. */
    public File getImagePath() {
        return new File(System.getProperty("java.io.tmpdir"), "image");
    }
}
