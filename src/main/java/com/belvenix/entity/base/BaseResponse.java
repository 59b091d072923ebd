/*
 * Base response holder whose three public string fields callers read and assign directly.
 */
package com.belvenix.entity.base;

/**
 * 基类bean结构
 */
public class BaseResponse {

    public String status;
    public String message;
    public String state;
}
