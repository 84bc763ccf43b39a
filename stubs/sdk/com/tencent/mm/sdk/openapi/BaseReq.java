// Stand-in for the WeChat open SDK: a request from WeChat; the stand-in carries none.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
