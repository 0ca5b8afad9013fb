// Stand-in for the interactive-ad layer's video callback.
package cn.braletor.ott.lib.vca.model;

public interface OnVideoLayoutListener {
    long progress();

    int videoWidth();

    int videoHeight();

    boolean isStart();
}
