// Stand-in for the YouKu player SDK's AdvertShow: an ad starts or ends (the stand-in plays no ads).
package com.youku.player.manager;

public enum AdvertShow {
    AD_SHOW_START, AD_SHOW_END
}
