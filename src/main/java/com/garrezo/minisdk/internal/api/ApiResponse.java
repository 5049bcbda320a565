package com.garrezo.minisdk.internal.api;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every backend answer: code 0 means success.
 */
public class ApiResponse<T> {

  @SerializedName("code")
  private int code;

  @SerializedName("msg")
  private String message;

  @SerializedName("data")
  private T data;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public T getData() {
    return data;
  }
}
