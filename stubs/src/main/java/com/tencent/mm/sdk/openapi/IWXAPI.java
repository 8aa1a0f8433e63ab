// Stand-in for the WeChat SDK's API handle: the app only holds it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
