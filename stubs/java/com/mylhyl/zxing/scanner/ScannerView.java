// Stand-in for the zxing scanner library's ScannerView (com.mylhyl.zxing.scanner): shows the back
// camera (android.hardware.Camera) in a SurfaceView, decodes its preview frames with zxing core and,
// on the first code found, plays the set sound and hands the result to the listener on the main
// thread. onResume opens the camera, onPause releases it.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView surface;
    private final Paint framePaint = new Paint();
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnScannerCompletionListener listener;
    private Camera camera;
    private SurfaceHolder holder;
    private boolean fullScreen;
    private int mediaResId;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** No hint text is drawn. */
    public void setDrawTextColor(int color) {
    }

    /** true: the whole frame is decoded; false: only the framed square in the middle. */
    public void isScanFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        invalidate();
    }

    /** A raw sound played when a code is found. */
    public void setMediaResId(int resId) {
        mediaResId = resId;
    }

    public void onResume() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return;
        camera.setPreviewCallback(this);
        startPreview();
    }

    public void onPause() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            if (holder != null) camera.setPreviewDisplay(holder);
        } catch (java.io.IOException ignored) {
            // Without a display the frames still come on most cameras.
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
    }

    /** Frames are NV21 at the camera's preview size. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera c = cam != null ? cam : camera;
        if (c == null || data == null || listener == null) return;
        Camera.Size size = c.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height) return;
        int w = size.width, h = size.height, side = Math.min(w, h) * 5 / 8;
        PlanarYUVLuminanceSource source = fullScreen
                ? new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false)
                : new PlanarYUVLuminanceSource(data, w, h, (w - side) / 2, (h - side) / 2, side, side, false);
        final Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        c.setPreviewCallback(null); // one code per opening
        final Bitmap thumb = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        main.post(new Runnable() {
            @Override
            public void run() {
                beep();
                if (listener != null) listener.onScannerCompletion(result, ResultParser.parseResult(result), thumb);
            }
        });
    }

    private void beep() {
        if (mediaResId == 0) return;
        try {
            MediaPlayer player = MediaPlayer.create(getContext(), mediaResId);
            if (player == null) return;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (RuntimeException e) {
            // No sound device: the result still goes out.
        }
    }

    /** The framed square in the middle of the view. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (fullScreen) return;
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
        canvas.drawRect(l, t, l + side, t + side, framePaint);
    }
}
