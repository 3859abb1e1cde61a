// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one picked file. path is
// the picked Uri; realPath a readable file path when the Uri names a file; sandboxPath the copy of
// the content in the app's cache folder.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path, realPath, sandboxPath;

    public LocalMedia(String path, String realPath, String sandboxPath) {
        this.path = path;
        this.realPath = realPath;
        this.sandboxPath = sandboxPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }
}
