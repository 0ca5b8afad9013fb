// Stand-in for the CIBN ad SDK's listener holder.
package com.evvidor.advert.sdk;

public class Listener {
    /**
     * Front ad progress: started, the ad's video URL, and the ad finished.
     */
    public interface OnVideoAdvertListenner {
        void onStart();

        void onSource(String url);

        void onCompletion();
    }
}
