/*
 * Serializable so a list of them can travel in an Intent extra; equals is not overridden, so two
 * models are equal only if they are the same object.
 */
package cn.brivara.global.umap39.imgselect;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageModel implements Serializable {
    private final String path;

    public ImageModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
