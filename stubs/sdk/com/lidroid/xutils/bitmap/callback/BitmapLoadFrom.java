package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for the xUtils image loader's "loaded from" kinds, handed to the load callback.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
