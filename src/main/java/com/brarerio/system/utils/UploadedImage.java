/*
 * Immutable upload result; after a multi-image upload both fields hold comma-joined lists in the
 * same order.
 */
package com.brarerio.system.utils;

/**
 * 上传成功的图片：name 为服务器上的文件名（提交表单时使用），path 为其访问地址
 */
public class UploadedImage {

    private final String name;
    private final String path;

    public UploadedImage(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
