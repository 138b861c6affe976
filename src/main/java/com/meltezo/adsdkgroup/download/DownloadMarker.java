/*
 * Declares a public interface with no methods, so implementing it adds only a type.
 */
package com.meltezo.adsdkgroup.download;

public interface DownloadMarker {
}
