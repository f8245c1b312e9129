package com.lidroid.xutils.bitmap;

/**
 * Stand-in for the xUtils image loader's display settings, handed to the load callback.
 */
public class BitmapDisplayConfig {
}
