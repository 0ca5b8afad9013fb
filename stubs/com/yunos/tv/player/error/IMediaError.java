// Stand-in for the YunOS TV player's IMediaError: an error code with its extra value.
package com.yunos.tv.player.error;

public interface IMediaError {
    int getCode();

    int getExtra();
}
