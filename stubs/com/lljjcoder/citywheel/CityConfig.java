// Stand-in for the lljjcoder city picker library: the picker's settings.
package com.lljjcoder.citywheel;

public class CityConfig {

    private boolean showGAT;

    /** Whether Hong Kong, Macao and Taiwan are offered. */
    public void setShowGAT(boolean showGAT) {
        this.showGAT = showGAT;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
