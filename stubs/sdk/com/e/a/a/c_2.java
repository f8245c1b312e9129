package com.e.a.a;

/**
 * Stand-in for the image loader library's display settings, handed to the load callback.
 */
public class c_2 {
}
