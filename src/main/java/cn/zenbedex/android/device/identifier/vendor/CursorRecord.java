package cn.zenbedex.android.device.identifier.vendor;

/**
 * One row read by CursorIdFetcher: the value, its type code and its version.
 */
class CursorRecord {

    String value;
    int type;
    long version;
}
