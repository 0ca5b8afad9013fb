/*
 * onSuccess receives the response body, onError a reason text.
 */
package cn.braletor.ott.jni;

/**
 * The answer to an HttpRequest; called on the request's thread.
 */
public interface HttpResponseListener {
    void onSuccess(String result);

    void onError(String error);
}
