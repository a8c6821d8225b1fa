package com.renlania.BaseClass;

/**
 * Live stream information; only used as the type of an unused field.
 */
public class LiveInfo {
}
