/*
 * Serves a Flutter method channel that either reports the Android release or, for a scan request,
 * rotates an image file to match its EXIF orientation, runs OpenALPR on it and replies with a
 * value taken from the parsed JSON, or an empty string. Registration creates the channel and binds
 * one handler holding the registrar, whose context supplies the app data directory. The file is
 * rewritten before recognition reads it, so that order matters.
 */
package app.zentevia.plugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import com.google.gson.Gson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** OpenAlprPlugin */
class OpenAlprPlugin(private val registrar: Registrar) : MethodCallHandler {
  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "open_alpr")
      channel.setMethodCallHandler(OpenAlprPlugin(registrar))
    }
  }

  /**
   * Maps EXIF orientation to clockwise degrees, so ORIENTATION_ROTATE_90 gives 90. Mirrored
   * orientations, a missing tag and unreadable files all give 0.
   */
  private fun getExifRotation(imgFile: String): Int {
    try {
      val exif = ExifInterface(imgFile)
      val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
      if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        return 180
      }
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        return 90
      }
      if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        return 270
      }

    } catch (e: IOException) {
      e.printStackTrace()
    }

    return 0
  }

  // Rotates the image in place and overwrites the file as JPEG.
  private fun rotateImage(path: String, degree: Int) {
    // A file that cannot be decoded is left unchanged.
    val bitmap = BitmapFactory.decodeFile(path) ?: return
    val w = bitmap.width
    val h = bitmap.height

    // Zero degrees skips rewriting, so the original bytes stay intact.
    if (degree != 0) {
      val mtx = Matrix()
      mtx.postRotate(degree.toFloat())
      try {
        bitmap.setHasAlpha(false)
        // A 4000x3000 bitmap rotated 90 degrees becomes 3000x4000. The recompressed JPEG has no
        // EXIF orientation, so a later scan sees 0 and does not rotate again.
        val converted = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
        FileOutputStream(path).use { out ->
          converted.compress(Bitmap.CompressFormat.JPEG, 100, out)
          out.flush()
        }
      } catch (e: Exception) {
        // Errors are only logged, and scanning goes on.
        e.printStackTrace()
      }

    }
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "scan") {
      val country = call.argument<String>("country")
      val imagePath = call.argument<String>("imagePath")

      // If either argument is missing, the code falls through to the empty-string reply.
      if (country != null && imagePath != null) {
        val ctx = registrar.context()
        val dataDir = ctx.packageManager.getPackageInfo(ctx.packageName, 0).applicationInfo?.dataDir
        val openalprConfFile = dataDir + File.separatorChar + "runtime_data" + File.separatorChar + "openalpr.conf"
        val alpr = org.openalpr.a_2.a_3.a(ctx, dataDir)

        val rotation = getExifRotation(imagePath)

        rotateImage(imagePath, rotation)


        val results = alpr?.recognizeWithCountryRegionNConfig(country, "", imagePath, openalprConfFile, 10)
        // If alpr is null, results are null and Gson returns null, which leads to the empty reply.
        val resp = Gson().fromJson(results, org.openalpr.b.b_2::class.java)
        // The size check is needed because reduce throws on an empty list.
        if (resp != null && resp.a() != null && resp.a().size > 0) {
          // Keeps the first result with the highest confidence
          val bestResult = resp.a().reduce({ bestResult, candidate ->
            if (candidate.a() > bestResult.a()) {
              // The strict comparison keeps the earlier element on ties, so values 0.8, 0.9, 0.9
              // pick the second.
              candidate
            } else {
              bestResult
            }
          })

          result.success(bestResult.b())
          // The return prevents a second reply, because a Result may be answered only once.
          return
        }
      }

      result.success("")
    } else {
      // Any other method name is reported as not implemented.
      result.notImplemented()
    }
  }
}
