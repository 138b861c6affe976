// Stand-in for Tencent GDT's (广点通 ad SDK) VideoOption: how a native ad's video plays. The
// placeholder plays no video, so the options are only accepted.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
