// Stand-in for ShareSDK, a sharing service that is not rebuilt here: the text message share target's name.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
