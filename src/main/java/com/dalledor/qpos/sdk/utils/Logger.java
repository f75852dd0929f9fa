package com.dalledor.qpos.sdk.utils;

/**
 * The SDK's logger: the same logger as {@link com.dalledor.qpos.hdsy.api.Logger}, whose static
 * setDebug/v/d/i/w/e it inherits.
 */
public class Logger extends com.dalledor.qpos.hdsy.api.Logger {
}
