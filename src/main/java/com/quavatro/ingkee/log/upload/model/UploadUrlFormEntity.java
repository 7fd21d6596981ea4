package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;

/**
 * The form fields a POST upload sends with the file, by name.
 */
public class UploadUrlFormEntity extends LinkedHashMap<String, String> {
}
