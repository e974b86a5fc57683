package com.umeng.update;

/** Stand-in for UMeng update's answer (not rebuilt). */
public class UpdateResponse {
}
