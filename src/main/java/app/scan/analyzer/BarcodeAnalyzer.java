/*
 * Feeds CameraX analysis frames to an ML Kit barcode scanner set to accept every format. Each
 * frame becomes a rotated Bitmap. When a PreviewView is set, the bitmap is center-cropped to the
 * view's aspect ratio and scaled to the view's size, so the scanned image matches the visible
 * area. The scan runs asynchronously. The first non-empty result while scanEnabled is true clears
 * scanEnabled and passes the bitmap and barcodes to the listener, and later results are dropped
 * until setScanEnabled(true) is called. The ImageProxy is closed either after a failed conversion
 * or when the scan task completes.
 */
package app.scan.analyzer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import scanner.ScanCallback;

import util.ResolutionUtils;

import image.ImageUtils;

import java.util.List;

public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * 扫码器
     */
    public final BarcodeScanner barcodeScanner;
    /**
     * 是否需要监听
     */
    public volatile boolean scanEnabled = true;
    /**
     * 扫码回调
     */
    public ScanCallback listener;

    /**
     * Optional; while null, frames go to the scanner uncropped and unscaled, and
     * getDefaultTargetResolution returns 720x1280.
     */
    public PreviewView previewView;

    public BarcodeAnalyzer() {
        // With all formats enabled, any barcode type ML Kit recognises can trigger the callback.
        BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(
                                Barcode.FORMAT_ALL_FORMATS)
                        .build();
        barcodeScanner = BarcodeScanning.getClient(options);
    }

    /**
     * 监听分析方法
     *
     * @param proxy 返回进行分析需要的图像数据
     */
    @Override
    public void analyze(@NonNull final ImageProxy proxy) {
        Bitmap bitmap = null;
        try {
            // Rotation is applied here, so the bitmap is already upright and InputImage below is
            // built with rotation 0.
            bitmap = ImageUtils.toBitmap(proxy, proxy.getImageInfo().getRotationDegrees());
        } catch (Exception e) {
            // An exception leaves bitmap null, and the check below then closes the frame without
            // scanning.
            e.printStackTrace();
        }
        if (bitmap == null) {
            // 关闭当前的ImageProxy以便获取下一个图像
            proxy.close();
            return;
        }

        if (previewView != null) {
            //对bitmap进行裁切，去除多余部分
            final int viewHeight = previewView.getHeight();
            final int viewWidth = previewView.getWidth();
            // Bitmap taller than the view, e.g. 720x1600 (ratio 2.22) against a 1080x1920 view
            // (1.78): resultH = 720*1920/1080 = 1280, so 160 px are cut from top and bottom; equal
            // ratios skip both crops and only scale.
            if (bitmap.getHeight() / (float) bitmap.getWidth() > previewView.getHeight() / (float) previewView.getWidth()) {
                //超出预览范围，上下裁切出去多余bitmap
                int resultH = bitmap.getWidth() * viewHeight / viewWidth;
                bitmap = cropBitmap(bitmap, bitmap.getWidth(), resultH);
            } else if (bitmap.getHeight() / (float) bitmap.getWidth() < previewView.getHeight() / (float) previewView.getWidth()) {
                //超出预览范围，左右裁切出去多余bitmap
                final int resultW = bitmap.getHeight() * viewWidth / viewHeight;
                bitmap = cropBitmap(bitmap, resultW, bitmap.getHeight());
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
        }
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        // An effectively final copy is needed because bitmap is reassigned above and the anonymous
        // listener can only capture effectively final locals.
        final Bitmap scannedBitmap = bitmap;
        barcodeScanner.process(image)
                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(@NonNull List<Barcode> barcodes) {
                        // An empty result leaves scanEnabled untouched, so scanning continues on
                        // the next frame.
                        if (barcodes.size() == 0) {
                            return;
                        }
                        if (!scanEnabled) {
                            return;
                        }
                        // Cleared before the callback, so results from frames already in flight
                        // are ignored until setScanEnabled(true) re-arms scanning.
                        scanEnabled = false;
                        if (listener != null) {
                            listener.onBarcodesDetected(scannedBitmap, barcodes);
                        }
                    }
                })
                // Task完成后，关闭当前的ImageProxy以便获取下一个图像
                .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    //OnCompleteListener：所有失败-成功都会回调此函数
                    @Override
                    public void onComplete(@NonNull Task<List<Barcode>> task) {
                        // Runs after both success and failure, so every frame that reaches the
                        // scanner is closed exactly here.
                        proxy.close();
                    }
                })
                // 添加失败监听，目前没使用，可以加log
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        String log = "onFailure---:" + e.toString();
                    }
                });
    }

    /**
     * Returns the centered newWidth x newHeight region; offsets are half the surplus rounded down,
     * e.g. height 1600 to 1280 gives retY 160. Sizes must not exceed origin's, or createBitmap
     * throws on negative offsets.
     */
    public final Bitmap cropBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        int retX = (width - newWidth) / 2;
        int retY = (height - newHeight) / 2;
        return Bitmap.createBitmap(origin, retX, retY, newWidth, newHeight, null, false);
    }

    public BarcodeScanner getBarcodeScanner() {
        return barcodeScanner;
    }

    /**
     * Passing true re-arms detection after a result has disabled it.
     */
    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    public void setListener(ScanCallback listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public Size getDefaultTargetResolution() {
        if (previewView != null) {
            // The resolution is derived from the preview's context, not from the view's measured
            // size.
            return ResolutionUtils.getResolution(previewView.getContext());
        }
        return new Size(720, 1280);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return ImageAnalysis.Analyzer.super.getTargetCoordinateSystem();
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void updateTransform(@Nullable Matrix matrix) {
        ImageAnalysis.Analyzer.super.updateTransform(matrix);
    }
}
