/*
 * Immutable holder of the channel id passed to applicationInitParams.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSBean {

    private final String channelId;

    public CPSBean(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
