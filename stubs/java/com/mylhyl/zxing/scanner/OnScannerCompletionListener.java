// Stand-in for the zxing scanner library's OnScannerCompletionListener (com.mylhyl.zxing.scanner):
// gets a decoded code, its parsed form and a small picture of the decoded area.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
