// Stand-in for the YouKu player SDK's VideoSourceType: where a direct URL comes from.
package com.youku.player.manager;

public enum VideoSourceType {
    VIDEO_TYPE_NET
}
