/*
 * Mutable event carrying a function name, a numeric id, a status code and a message, with getters,
 * setters and a toString for logging.
 */
package com.belvenix.entity.event;

/**
 * 调用js方法事件
 */
public class InvokeJsFunctionEvent {


    private String func;
    private int id;
    private int status;
    private String msg;

    public InvokeJsFunctionEvent(String func, int id, int status, String msg) {
        this.func = func;
        this.id = id;
        this.status = status;
        this.msg = msg;
    }

    public String getFunc() {
        return func;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null func or msg prints as 'null'.
        return "InvokeJsFunctionEvent{" +
                "func='" + func + '\'' +
                ", id=" + id +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
