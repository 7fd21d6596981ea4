package com.wellara.core.network.http;

import java.util.Map;

/**
 * A file to PUT to a URL.
 */
public class UploadRequest {

    public String filePath;
    public String contentType;
    public String reqUrl;
    public Map<String, String> headers;
}
