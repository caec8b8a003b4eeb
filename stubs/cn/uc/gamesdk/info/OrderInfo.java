package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's order answer. */
public class OrderInfo {
}
