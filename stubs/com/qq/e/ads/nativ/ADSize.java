// Stand-in for Tencent GDT's (广点通 ad SDK) ADSize: the size a template ad is drawn at, in
// dp, or FULL_WIDTH / AUTO_HEIGHT.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
