// Stand-in for PictureSelector's SelectMimeType (com.luck.picture.lib.config): which kind of media to pick.
package com.luck.picture.lib.config;

public final class SelectMimeType {
    private SelectMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
