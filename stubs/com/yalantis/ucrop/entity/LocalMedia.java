// Stand-in for the PictureSelector/uCrop picker (com.yalantis.ucrop): one picked image.
package com.yalantis.ucrop.entity;

/**
 * 选中的本地图片：原图路径，压缩后的路径（这里不压缩）.
 */
public class LocalMedia {
    private final String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        // Always false here; the picker sets it on compression.
        return compressed;
    }
}
