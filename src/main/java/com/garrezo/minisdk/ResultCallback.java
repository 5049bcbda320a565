/*
 * Async result callback: onSucceed delivers the value, onFailed carries no detail.
 */
package com.garrezo.minisdk;

@Keep
public interface ResultCallback<T> {

  void onFailed();

  void onSucceed(T result);
}
