package com.wellara.core.network.model;

import com.wellara.core.network.IKNetworkManager;

import java.util.Map;

/**
 * One request for IKNetworkManager: where, which method, how the body is built, and headers.
 */
public class BaseRequest {

    public String reqUrl;
    /**
     * Unless set, a request is a GET with its body built as JSON.
     */
    public IKNetworkManager.REQ_TYPE reqType = IKNetworkManager.REQ_TYPE.GET;
    public IKNetworkManager.BUILD_TYPE buildType = IKNetworkManager.BUILD_TYPE.JSON;
    public Map<String, Object> reqBody;
    public Map<String, String> headers;
    /** The one byte[] of a BYTE body. */
    public Map<String, Object> extInfo;
    /** Whether the answer is parsed into the response model or handed on as text. */
    public boolean needParse = true;
}
