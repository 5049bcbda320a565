/*
 * Reports the outcome of an asynchronous ad load; onFailed carries no reason.
 */
package app.ads.hk;

/**
 * @description: 广告加载回调
 */
public interface LoadCallback<T>
{
    void onSucceed(T t);

    void onFailed();
}
