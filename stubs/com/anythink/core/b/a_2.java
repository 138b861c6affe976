// Stand-in for TopOn's (AnyThink ad SDK) ATAdInfo (obfuscated core.b.a_2 as the app
// names it): what an event is about. The placeholder ads carry nothing more.
package com.anythink.core.b;

public class a_2 {
}
