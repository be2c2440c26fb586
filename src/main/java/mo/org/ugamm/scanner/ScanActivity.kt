/*
 * Runs one camera scan session. onCreate reads the config and either starts the camera at once or
 * first asks for the camera permission. startCamera then gets the camera provider, and bindCamera
 * binds a preview and a frame analyzer to this activity's lifecycle. Detected codes come back
 * through onBarcodesDetected. Success, cancel, back, denied permission, camera errors and a system
 * close all go through finishWithResult, which the resultSent flag lets act only once. The
 * callback waits in a static field between start and the result, so one session at a time is
 * expected.
 */
package mo.org.ugamm.scanner

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.scan.analyzer.BarcodeAnalyzer
import com.google.mlkit.vision.barcode.common.Barcode
import mo.org.ugamm.heh.R
import scan.ScanCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Scans one code with the camera (CameraX preview, ML Kit through BarcodeAnalyzer). Ends with
 * RESULT_SUCCESS (0) and the texts under INTENT_KEY_RESULT_SUCCESS for the first code found,
 * RESULT_CANCEL (2) on close or back, RESULT_FAILURE (1) when the camera can't be used. The result
 * goes to the ScanCallback given to start, and to setResult.
 */
class ScanActivity : AppCompatActivity(), scanner.ScanCallback {

    companion object {
        const val RESULT_SUCCESS = 0
        const val RESULT_FAILURE = 1
        const val RESULT_CANCEL = 2
        const val INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS"
        private const val EXTRA_CONFIG = "extra_scan_config"
        private const val REQUEST_CAMERA = 3101

        /**
         * The field is static so it outlives the hop into the new activity. A second start before
         * the first result replaces it, and it is cleared when a result is delivered.
         */
        private var pendingCallback: ScanCallback? = null

        @JvmStatic
        fun start(activity: Activity, config: ScanConfig, callback: ScanCallback?) {
            pendingCallback = callback
            val intent = Intent(activity, ScanActivity::class.java)
            intent.putExtra(EXTRA_CONFIG, config)
            activity.startActivity(intent)
            // This is the slide-in for entering; the exit animation is set in finishWithResult.
            activity.overridePendingTransition(R.anim.activity_scan_bottom_in, 0)
        }
    }

    private lateinit var config: ScanConfig
    private lateinit var previewView: PreviewView
    private lateinit var lightView: TextView
    private var analyzer: BarcodeAnalyzer? = null
    private var camera: Camera? = null
    private var laserAnimator: ObjectAnimator? = null
    private var torchOn = false
    private var resultSent = false
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the Builder defaults when the extra is missing or isn't a ScanConfig.
        config = readConfig() ?: ScanConfig.Builder().builder()
        setContentView(R.layout.activity_scan_preview)
        previewView = ActivityCompat.requireViewById(this, R.id.previewView)
        lightView = ActivityCompat.requireViewById(this, R.id.tv_scan_light)
        lightView.visibility = View.GONE
        lightView.setOnClickListener { switchTorch() }
        ActivityCompat.requireViewById<View>(this, R.id.tv_cancle).setOnClickListener { cancel() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancel()
            }
        })
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            previewView.post { startCamera() }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        // An empty result array counts as denied and ends the scan with FAILURE.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            previewView.post { startCamera() }
        } else {
            Toast.makeText(this, R.string.scan_permission_camera_denied, Toast.LENGTH_SHORT).show()
            finishWithResult(RESULT_FAILURE)
        }
    }

    private fun readConfig(): ScanConfig? {
        // API 33 and up use the typed getSerializableExtra; older versions use the untyped one
        // with an as? cast, so a wrong type gives null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_CONFIG, ScanConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_CONFIG) as? ScanConfig
        }
    }

    // Runs once the preview is laid out: BarcodeAnalyzer crops frames to its size.
    private fun startCamera() {
        // A result may already have been sent, e.g. cancel was tapped before the permission answer
        // or before the posted call ran.
        if (resultSent) return
        try {
            val future = ProcessCameraProvider.getInstance(this)
            // The listener runs on the main executor; an error while getting or binding the
            // provider ends the scan with FAILURE.
            future.addListener({
                try {
                    bindCamera(future.get())
                } catch (e: Exception) {
                    finishWithResult(RESULT_FAILURE)
                }
            }, ContextCompat.getMainExecutor(this))
        } catch (e: Exception) {
            finishWithResult(RESULT_FAILURE)
        }
    }

    private fun bindCamera(provider: ProcessCameraProvider) {
        // This is checked again because the activity may have finished while the provider was
        // loading.
        if (resultSent) return
        val barcodeAnalyzer = BarcodeAnalyzer()
        barcodeAnalyzer.setPreviewView(previewView)
        barcodeAnalyzer.setListener(this)
        analyzer = barcodeAnalyzer
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(analysisExecutor, barcodeAnalyzer)
        // Clears any earlier bindings on the provider before binding the back camera.
        provider.unbindAll()
        val boundCamera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        camera = boundCamera
        // The torch button shows only when the config asks for it and the camera has a flash;
        // switchTorch does nothing until a camera is bound.
        if (config.showFlashlight && boundCamera.cameraInfo.hasFlashUnit()) {
            lightView.visibility = View.VISIBLE
        }
        startLaser()
    }

    // BarcodeAnalyzer found codes in a frame (on the main thread).
    override fun onBarcodesDetected(bitmap: Bitmap, barcodes: List<Barcode>) {
        // Codes without a raw value are dropped. If none remain, scanning is re-enabled and the
        // activity waits for another frame.
        val texts = ArrayList(barcodes.mapNotNull { it.rawValue })
        if (texts.isEmpty()) {
            analyzer?.setScanEnabled(true)
            return
        }
        val data = Intent()
        // All raw values of this frame are returned, in list order.
        data.putStringArrayListExtra(INTENT_KEY_RESULT_SUCCESS, texts)
        finishWithResult(RESULT_SUCCESS, data)
    }

    private fun startLaser() {
        val root = previewView.parent as ViewGroup
        val laser = View(this)
        laser.setBackgroundColor(Color.parseColor(config.laserColor))
        // The laser is 2dp thick, at least 1px; e.g. at density 0.4 the value 0.8 truncates to 0
        // and is raised to 1.
        val height = (2 * resources.displayMetrics.density).toInt().coerceAtLeast(1)
        // Inserting at index 1 draws the laser above the parent's first child and below the
        // children that follow it.
        root.addView(laser, 1, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP))
        // Sweeps from the top down to the preview's height every 2.5 seconds, forever. The height
        // is read now, after layout, because startCamera runs from a post.
        laserAnimator = ObjectAnimator.ofFloat(laser, "translationY", 0f, previewView.height.toFloat()).apply {
            duration = 2500
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun switchTorch() {
        val boundCamera = camera ?: return
        // The flag and the label flip together: with the torch on, the label offers to turn it
        // off.
        torchOn = !torchOn
        boundCamera.cameraControl.enableTorch(torchOn)
        lightView.setText(if (torchOn) R.string.scan_flash_light_off else R.string.scan_flash_light_on)
    }

    private fun cancel() {
        finishWithResult(RESULT_CANCEL)
    }

    private fun finishWithResult(resultCode: Int, data: Intent = Intent()) {
        // resultSent makes this run once; later calls, such as the one from onDestroy after a
        // result, return at once.
        if (resultSent) return
        resultSent = true
        setResult(resultCode, data)
        val callback = pendingCallback
        // The field is cleared before invoking, so a callback that starts another scan keeps its
        // new pendingCallback.
        pendingCallback = null
        callback?.onScanResult(resultCode, data)
        finish()
        overridePendingTransition(0, R.anim.activity_scan_bottom_out)
    }

    override fun onDestroy() {
        // Closed by the system without an answer: the caller hears CANCEL.
        if (isFinishing && !resultSent) finishWithResult(RESULT_CANCEL)
        laserAnimator?.cancel()
        // Closes the analyzer's barcode scanner and stops the analysis thread; shutdown lets a
        // frame that is already running finish.
        analyzer?.barcodeScanner?.close()
        analysisExecutor.shutdown()
        super.onDestroy()
    }
}
