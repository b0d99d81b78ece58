/*
 * A single-method callback through which an SDK request delivers its reply string.
 */
package com.norteria.core;

public interface SDKCommonCallback {
    void result(String s);
}
