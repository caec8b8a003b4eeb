package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's shared image. */
public class WXImageObject {
	public byte[] imageData;
}
