/*
 * Shared parent of the foreground-package sources. T names the system record each one reads.
 */
package com.meltezo.adsdkgroup.service;

import com.meltezo.adsdkgroup.download.ThrowingSupplier;

public abstract class BaseTopAppSource<T> implements ThrowingSupplier<T> {
}
