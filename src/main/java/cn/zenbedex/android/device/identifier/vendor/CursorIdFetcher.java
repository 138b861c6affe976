/*
 * Reads identifiers by querying a content provider URI with the wanted key as the only selection
 * argument, then reading the first row. The constructor first queries an availability key and
 * compares the returned value with a fixed string, then registers with the IdResult. Each getter
 * returns null with a message when that check failed. Otherwise queryValue turns the cursor into a
 * CursorRecord through parseCursor and returns its value field.
 */
package cn.zenbedex.android.device.identifier.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import cn.zenbedex.android.device.identifier.AbstractInfoProvider;
import cn.zenbedex.android.device.identifier.IdResult;

public class CursorIdFetcher extends AbstractInfoProvider {
    /**
     * The constructor body overwrites this; the initial false only holds while super runs.
     */
    private boolean available = false;
    private static final String keyDeviceId = decodeString3("",123);
    private static final String keyOaid = decodeString3("",42);
    private static final String keyAppId = decodeString3("",112);
    private static final String providerUriText = decodeString3("",37);
    private static final String keyColumn = decodeString3("",12);
    private static final String valueColumn = decodeString3("",92);
    private static final String versionColumn = decodeString3("",29);
    private static final String packageKey = decodeString3("",110);

    public CursorIdFetcher(Context context, IdResult result) {
        super(context, result);
        // This runs before register. Exceptions from the query here are not caught, so they leave
        // the constructor.
        available = checkAvailability();
        result.register(this);
    }

    private boolean checkAvailability() {
        Uri uri = Uri.parse(providerUriText);
        Cursor cursor = context.getContentResolver().query(uri,
                null, null, new String[] {packageKey}, null);
        // A null cursor, or one with no rows, counts as unavailable and adds a message. The cursor
        // is closed on both branches.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                String value = cursor.getString(cursor.getColumnIndex(keyColumn));
                // equals is called on the constant, so a null column value yields false.
                return decodeString3("",122).equals(value);
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) cursor.close();
            addMessage(decodeString3("",127));
            return false;
        }
    }

    /**
     * Returns null for a null or closed cursor. Otherwise the record is returned even after a read
     * error, and any fields not reached keep whatever CursorRecord starts with.
     */
    private CursorRecord parseCursor(Cursor cursor) {
        CursorRecord record = new CursorRecord();
        if (cursor == null) {
            addMessage(decodeString3("",53));
            return null;
        }
        if (cursor.isClosed()) {
            addMessage(decodeString3("",26));
            return null;
        }
        try {
            // The result of moveToFirst is ignored. On an empty cursor the reads that follow throw
            // and land in the catch.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(keyColumn);
            if (index < 0) {
                addMessage(keyColumn + decodeString3("",116));
            }
            // The record's value comes from keyColumn, and its type comes from valueColumn.
            record.value = cursor.getString(index);
            index = cursor.getColumnIndex(valueColumn);
            if (index < 0) {
                addMessage(valueColumn + decodeString3("",102));
            }
            record.type = cursor.getInt(index);
            index = cursor.getColumnIndex(versionColumn);
            if (index < 0) {
                addMessage(versionColumn + decodeString3("",71));
            }
            record.version = cursor.getLong(index);
        } catch (Exception e) {
            addMessage(decodeString3("",115) + e.toString());
        } finally {
            // The cursor is closed here whatever happened, so callers must not reuse it.
            cursor.close();
        }
        return record;
    }


    private String queryValue(String key) {
        Uri uri = Uri.parse(providerUriText);
        // Only the record's value field is used; type and version are read but discarded here.
        CursorRecord record = parseCursor(context.getContentResolver().query(uri, null, null,
                new String[] {key}, null));
        if (record == null) {
            return null;
        }
        return record.value;
    }

    @Nullable
    @Override
    public String getDeviceId() {
        if (!available) {
            addMessage(decodeString3("",73));
            return null;
        }
        return queryValue(keyDeviceId);
    }

    @Nullable
    @Override
    public String getSecondaryId() {
        if (!available) {
            addMessage(decodeString3("",54));
            return null;
        }
        return queryValue(keyOaid);
    }

    @Nullable
    @Override
    public String getTertiaryId() {
        if (!available) {
            addMessage(decodeString3("",22));
            return null;
        }
        return queryValue(keyAppId);
    }

    private static final byte DEFAULT_KEY = 0x34;

    // Decodes a hex string whose bytes are XOR-chained with a key derived from npc.
    public static String decodeString3(String str, int npc) {
        try {
            int byteLength = str.length() / 2;
            char[] chars = str.toCharArray();
            final String hex = "";
            byte[] content = new byte[byteLength];
            for(int i = 0; i < byteLength; i++) {
                content[i] = (byte)((hex.indexOf(chars[i << 1]) << 4)
                        |hex.indexOf(chars[(i << 1) + 1]));
            }

            // This uses the same chained-XOR decoding, with DEFAULT_KEY 0x34 and npc masked by 11.
            byte key = (byte) (npc^ 11);
            int len = content.length;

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
