// Stand-in for the UMeng update SDK's reply, which the stand-in never makes (the app only passes it on).
package com.umeng.update;

public class UpdateResponse {
}
