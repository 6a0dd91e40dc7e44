// Stand-in for OpenALPR's reply classes: b_2 the reply, a_2 one result.
package org.openalpr.b

class b_2(private val results: List<a_2>) {
  fun a() = results
}

class a_2(private val plate: String, private val confidence: Float) {
  fun a() = confidence
  fun b() = plate
}
