// Stand-in for PictureSelector (com.luck.picture.lib.basic): opens the system picker
// (ACTION_GET_CONTENT) for images, e.g.
//   PictureSelector.create(fragment).openSystemGallery(SelectMimeType.ofImage()).forResult(188);
// and obtainSelectorList turns the answer (in the fragment's onActivityResult) into LocalMedia whose
// content is copied into the app's cache folder so a plain file path can read it.
package com.luck.picture.lib.basic;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private final Fragment fragment;
    private String mimeType = "*/*";

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
        appContext = fragment.requireContext().getApplicationContext();
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelector openSystemGallery(int selectMimeType) {
        if (selectMimeType == SelectMimeType.ofImage()) mimeType = "image/*";
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        if (data == null) return list;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (uri == null) continue;
            String real = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            list.add(new LocalMedia(uri.toString(), real, real == null ? copy(uri, list.size()) : null));
        }
        return list;
    }

    private static String copy(Uri uri, int index) {
        if (appContext == null) return null;
        File out = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
