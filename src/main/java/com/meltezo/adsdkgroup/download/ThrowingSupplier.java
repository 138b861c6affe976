package com.meltezo.adsdkgroup.download;

/**
 * get returns a String whatever T is, and may throw any exception.
 */
public interface ThrowingSupplier<T> {
    /**
     * Gets a result.
     *
     * @return a result
     */
    String get() throws Exception;
}
