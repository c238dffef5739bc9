package com.solretro.httplibrary.listener;

/**
 * Response callback whose success and failure hooks both default to doing nothing.
 */
public interface OnResponseListenerBase {

    default <T> void onSuccess(T data){}

    default <T> void onFail(T exception){}
}
