package com.e.a.a.a;

/**
 * Stand-in for the image loader library's "loaded from" kinds, handed to the load callback.
 */
public enum b_2 {
	MEMORY_CACHE, DISK_CACHE, URI
}
