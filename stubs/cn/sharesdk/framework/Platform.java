// Stand-in for ShareSDK, a sharing service that is not rebuilt here: a share target, by name.
package cn.sharesdk.framework;

public class Platform {

    /** The action code reported for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
