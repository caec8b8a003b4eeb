/*
 * Defines one public static final String per distribution channel and nothing else, so no instance
 * or state is involved. Every value is lowercase letters or digits, and no two constants share a
 * value, so a channel string maps back to exactly one constant. Some values consist only of
 * digits; they are still plain Strings and compare as text, not as numbers.
 */
package com.zenranex.sdk;

/**
 * String channel identifiers; ZenranexSDK sets CHANNEL to UC. Several names differ from their
 * values, for example AMIGO is "jinli" and COOLPAD is "kupai", so refer to the constant rather
 * than guessing its value from the name.
 */
public class PlatformConst {
	/**
	 * Value for the SDK's own channel; the concrete SDK class in this package sets a different
	 * constant as its CHANNEL.
	 */
	public final static String ZENRANEX = "zenranex";
	public final static String UC = "uc";
	public final static String C4399 = "4399";
	public final static String MZW = "muzhiwan";
	public final static String XMW = "kaifuzhushou";
	public final static String OPPO = "oppo";
	public final static String SDK8868 = "8868";
	public final static String WDJ = "wandoujia";
	public final static String WAN37 = "wan37";
	public final static String QITIANLEDI = "qitianledi";
	public final static String KINGSOFT = "kingsoft";
	public final static String C37SHOUYOU = "37shouyou";
	public final static String AMIGO = "jinli";
	public final static String GFAN = "gfan";
	public final static String ZHANGYEU = "zhangyue";
	public final static String LENOVO = "lenovo";
	public final static String COOLPAD = "kupai";
	public final static String VIVO = "vivo";
	public final static String ANZHI = "anzhi";
	public final static String MEIZU = "meizu";
	public final static String YOUKU = "youku";
	public final static String QIHOO = "360";
	public final static String MI = "xiaomi";
	public final static String EWAN = "yiwan";
	public final static String TENCENT = "tencent";
	public final static String HUAWEI = "huawei";
	public final static String GO = "gozhuomian";
	public final static String MUMAYI = "mumayi";
	public final static String CMGE = "cmge";
	public final static String SINA = "sina";
	public final static String BF = "baofeng";
	public final static String YOUMI = "youmi";
	public final static String YINGYONGHUI = "yingyonghui";
	public final static String XUNLEI = "xunlei";
	public final static String PPS = "pps";
	public final static String SOGOU = "sougou";
	public final static String QIDIAN = "qidian";
	public final static String DOWNJOY = "downjoy";
	/**
	 * These two constants have separate values, so a check against one never matches the other.
	 */
	public final static String BAIDU91 = "baidu";
	public final static String BAIDU91V3 = "baiduv3";
}
