/*
 * An empty Keep-marked class with no fields or methods.
 */
package com.ch.zhuangyuan.support_tech.browser.js;

import com.android.base.proguard.Keep;

public class JsData implements Keep {

}
