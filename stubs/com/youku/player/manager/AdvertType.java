// Stand-in for the YouKu player SDK's AdvertType: the kind of ad (the stand-in plays no ads).
package com.youku.player.manager;

public enum AdvertType {
    FRONT
}
