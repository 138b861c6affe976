// Stand-in for TopOn's (AnyThink ad SDK) AdError (obfuscated core.b.f): a() is the code,
// b() the description.
package com.anythink.core.b;

public class f {
    private final String code;
    private final String desc;

    public f(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String a() {
        return code;
    }

    public String b() {
        return desc;
    }
}
