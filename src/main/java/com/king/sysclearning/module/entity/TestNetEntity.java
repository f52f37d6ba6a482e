/*
 * Holds the details of one network call: a function name, an address and a method name, plus
 * optional payloads as JSON, a file or a Serializable, and a Type. The constructor sets only the
 * three strings; the other fields stay null until their setters are called. All fields are public,
 * so the getters and setters are one of two ways to reach them.
 */
package com.king.sysclearning.module.entity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 带请求参数的接口
 */
public class TestNetEntity implements Serializable {

    public String fuctionName;
    public String netAddress;
    public String methodName;
    public Serializable serilData;

    public Type type;

    public JsonObject data;

    public File file;

    /**
     * The JSON data, file, Serializable payload and Type are not set here.
     */
    public TestNetEntity(String fuctionName, String netAddress,String methodName){
        this.fuctionName=fuctionName;
        this.netAddress=netAddress;
        this.methodName=methodName;
    }

    public String getFuctionName() {
        return fuctionName;
    }

    public void setFuctionName(String fuctionName) {
        this.fuctionName = fuctionName;
    }

    public String getNetAddress() {
        return netAddress;
    }

    public void setNetAddress(String netAddress) {
        this.netAddress = netAddress;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Serializable getSerilData() {
        return serilData;
    }

    public void setSerilData(Serializable serilData) {
        this.serilData = serilData;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
