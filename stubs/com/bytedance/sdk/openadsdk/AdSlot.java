// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) AdSlot: one ad request (code id and the size a
// template ad is drawn at, in dp).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private float expressWidth;
    private float expressHeight;

    public String getCodeId() {
        return codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
