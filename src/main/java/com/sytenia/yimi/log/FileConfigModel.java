package com.sytenia.yimi.log;

/**
 * A diagnosis command's client config: what to do with which path.
 */
public class FileConfigModel {

    public Category category;

    public static class Category {
        public String action;
        public String path;
    }
}
