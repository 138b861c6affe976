package cn.zenbedex.android.device.identifier;

/**
 * Told by each source once it is ready to be read.
 */
public interface IdResult {

    void register(InfoSource source);
}
