/*
 * Stand-in for the Baidu ads SDK (com.baidu.mobad.feeds), which can't be had here.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
