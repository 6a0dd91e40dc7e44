// Stand-in for OpenALPR's recognizer (native in the library): reads the image's text with Tesseract OCR.
package org.openalpr

import android.content.Context
import com.google.gson.Gson
import org.openalpr.b.a_2 as Result
import org.openalpr.b.b_2

class a_2 {
  object a_3 {
    fun a(context: Context, dataDir: String?) = a_2()
  }

  /** Answers OpenALPR's JSON, a result a line of text: its words joined, their mean confidence. */
  fun recognizeWithCountryRegionNConfig(country: String, region: String, imgFilePath: String, configFilePath: String, topN: Int): String {
    // Country, region, config and topN are ignored here, while OpenALPR's recognizer uses them to
    // choose rules and results.
    val tsv = ProcessBuilder("tesseract", imgFilePath, "stdout", "tsv").start().inputStream.bufferedReader().readLines()
    // Rows of words (level 5) that hold text, by page, block, paragraph and line.
    val lines = tsv.map { it.split('\t') }.filter { it[0] == "5" && it[11].isNotBlank() }.groupBy { it.subList(1, 5) }
    return Gson().toJson(b_2(lines.values.map { words -> Result(words.joinToString("") { it[11] }, words.map { it[10].toFloat() }.average().toFloat()) }))
  }
}
