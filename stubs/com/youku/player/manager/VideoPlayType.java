// Stand-in for the YouKu player SDK's VideoPlayType: whole video, trial, or no trial allowed.
package com.youku.player.manager;

public enum VideoPlayType {
    VIDEO_NORMAL, VIDEO_TRY, VIDEO_CANNOT_TRY
}
