/*
 * Immutable set of three playback switches, filled through Builder setters in any order and
 * finished with build(). Every switch starts false, and each setter can only turn its switch on.
 */
package com.meltezo.player.base.player;

/**
 * IjkVideoView 的播放配置，由 Builder 生成
 */
public class PlayerConfig {
    final boolean looping;
    final boolean usingSurfaceView;
    final boolean disableAudioFocus;

    /**
     * Copies the builder's values, so changing the builder after build() does not change a config
     * that was already built.
     */
    private PlayerConfig(Builder builder) {
        looping = builder.looping;
        usingSurfaceView = builder.usingSurfaceView;
        disableAudioFocus = builder.disableAudioFocus;
    }

    public static class Builder {
        private boolean looping;
        private boolean usingSurfaceView;
        private boolean disableAudioFocus;

        /**
         * 循环播放
         */
        public Builder setLooping() {
            looping = true;
            return this;
        }

        /**
         * 边播边缓存。MediaPlayer 自己读取地址，没有缓存代理，所以这里不改变播放。
         */
        public Builder enableCache() {
            return this;
        }

        /**
         * 用 SurfaceView 显示画面（默认 TextureView）
         */
        public Builder usingSurfaceView() {
            usingSurfaceView = true;
            return this;
        }

        /**
         * 播放时不申请音频焦点
         */
        public Builder disableAudioFocus() {
            disableAudioFocus = true;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can build
         * several configs.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
