package com.qiniu.io;

/** Small replacement for Qiniu's upload SDK (6.x): extra upload options (none are used). */
public class PutExtra {
}
