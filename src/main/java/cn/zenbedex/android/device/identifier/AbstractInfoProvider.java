/*
 * Base for identifier sources. It holds the Context and IdResult that subclasses use, and gathers
 * diagnostic text in an in-memory list through addMessage and recordException. getMessages returns
 * that text joined together. A static XOR decoder supplies the log tag and the message text.
 */
package cn.zenbedex.android.device.identifier;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInfoProvider implements InfoSource {
    private List<String> messages = new ArrayList<>();
    protected Context context;
    protected IdResult result;
    private static final String logTag = decodeString("",52);

    public AbstractInfoProvider(Context context, IdResult result) {
        this.context = context;
        this.result = result;
    }

    @Nullable
    @Override
    public String getMessages() {
        // Each message is followed by a newline, so ["a", "b"] yields "a\nb\n".
        StringBuilder sb = new StringBuilder();
        for (String message : messages) {
            sb.append(message);
            sb.append('\n');
        }
        return sb.toString();
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public void recordException(Exception e) {
        messages.add(decodeString("",23) + e);
    }

    @Override
    public void logDebugInfo() {
        Log.d(logTag, decodeString("",102));
    }


    /**
     * This is a compile-time constant, so it is inlined and already usable by the logTag
     * initializer declared above it.
     */
    private static final byte DEFAULT_KEY = 0x5c;

    // Decodes a hex string whose bytes are XOR-chained with a key derived from npc.
    public static String decodeString(String str, int npc) {
        try {
            int byteLength = str.length() / 2;
            char[] chars = str.toCharArray();
            final String hex = "";
            byte[] content = new byte[byteLength];
            for(int i = 0; i < byteLength; i++) {
                content[i] = (byte)((hex.indexOf(chars[i << 1]) << 4)
                        |hex.indexOf(chars[(i << 1) + 1]));
            }

            byte key = (byte) (npc^ 9);
            int len = content.length;

            // Only the first byte is XORed with DEFAULT_KEY. Each later byte is XORed with key and
            // with the byte before it: at index 1 that is the decoded first byte, and after that
            // it is the raw one. Example with key 8: bytes 10 20 30 hex become 10^5c=4c, then
            // 4c^20^08=64, then 20^30^08=18.
            content[0] ^= DEFAULT_KEY;
            byte temp = content[0];
            for(int i = 1; i < len; i++){
                byte current = content[i];
                content[i] = (byte) (temp^ content[i]^key);
                temp = current;
            }
            return new String(content, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
