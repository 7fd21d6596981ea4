/*
 * Wraps an entity deserialized from JSON text into the class given at construction; parserBody
 * stores it in resultEntity and reports whether deserialization produced a non-null object.
 */
package com.wellara.core.network.model;

import app.json.adapter.JsonUtil;

import org.json.JSONObject;

public class BaseResponse<E> {

    public Class<E> mEntityClass;

    /** 通过mEntityClass反序列化出来的实体类，解析结果通过实体类返回 */
    public E resultEntity;

    public BaseResponse(Class<E> entityClass) {
        this.mEntityClass = entityClass;
    }

    public E getResultEntity() {
        return resultEntity;
    }

    @Deprecated
    public boolean parserBody(String responseBody, JSONObject root) {
        return parserBody(responseBody);
    }

    public boolean parserBody(String responseBody) {
        //反序列化失败的情况下，返回false 否则返回true
        resultEntity = JsonUtil.fromJson(responseBody, mEntityClass);
        return resultEntity != null;
    }

}
