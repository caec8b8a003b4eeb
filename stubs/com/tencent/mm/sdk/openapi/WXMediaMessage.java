package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's shared message. */
public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
