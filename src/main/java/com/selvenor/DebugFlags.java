/*
 * Compile-time switch; false keeps FacebookAdManager's debug logging off.
 */
package com.selvenor;

public class DebugFlags {
    public static final boolean DEBUG = false;
}
