package com.umeng.b;

/** Stand-in for Umeng's update listener (stubs/). */
public interface e {
}
