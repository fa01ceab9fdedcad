package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: the message that a share sends.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
        boolean checkArgs();
    }
}
