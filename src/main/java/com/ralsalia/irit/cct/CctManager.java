/*
 * Holds only the static autoCctDebug flag, which stays false until something sets it.
 */
package com.ralsalia.irit.cct;

public class CctManager {
    public static boolean autoCctDebug;
}
