package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;

/**
 * The headers an upload is sent with, by name.
 */
public class UploadUrlHeaderEntity extends LinkedHashMap<String, String> {
}
