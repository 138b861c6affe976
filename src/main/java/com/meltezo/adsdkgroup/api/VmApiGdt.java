package com.meltezo.adsdkgroup.api;

/**
 * A resolved GDT click: the landing url, and for download ads the real download url and click id.
 */
public class VmApiGdt {
    public String url;
    public Download download;

    public static class Download {
        public String downloadUrl;
        public String clickId;
    }
}
