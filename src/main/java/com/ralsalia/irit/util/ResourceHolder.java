/*
 * Declares one release method; PackageMonitor has one of the same shape without declaring this
 * type.
 */
package com.ralsalia.irit.util;

/**
 * Something the service holds and frees when it is destroyed.
 */
public interface ResourceHolder {
    void release();
}
