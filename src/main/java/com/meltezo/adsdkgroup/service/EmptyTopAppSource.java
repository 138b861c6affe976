package com.meltezo.adsdkgroup.service;

/**
 * Used without usage access: the app in front cannot be known, so it answers "".
 */
public class EmptyTopAppSource extends BaseTopAppSource<String> {

    @Override
    public String get() {
        return "";
    }
}
