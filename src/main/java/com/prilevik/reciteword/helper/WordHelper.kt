/*
 * Produces a misspelled variant of a word by swapping its first or last letter for one of five
 * look-alike spellings. getWrongWord asks getWordFormat for the letter table, which is built once
 * and kept in wordFormatStore. It then picks at random which end to change and which replacement
 * to use.
 */
package com.prilevik.reciteword.helper

import java.util.Random

object WordHelper {
  /**
   * Null until the first getWordFormat call fills it; later calls reuse the same map.
   */
  private var wordFormatStore: LinkedHashMap<String, Array<String>>? = null

  fun getWrongWord(word: String): String{
    val formats = getWordFormat()

    try {
      // A coin flip where 0 replaces the first letter and 1 the last. With "cat", picking index 3
      // for "c" gives "ciat", while picking index 1 for "t" gives "cap".
      if (Random().nextInt(2) == 0) {
        // Keys are single lowercase letters, so an uppercase or non-letter character yields null
        // and the !! throws. Each row has five entries, matching nextInt(5).
        val format = formats.get(word.substring(0, 1))!![Random().nextInt(5)]
        return format + word.substring(1, word.length)
      } else {
        val format = formats.get(word.substring(word.length - 1, word.length))!![Random().nextInt(5)]
        return word.substring(0, word.length - 1) + format
      }
    }catch (e: Exception){
      return ""
    }
  }

  fun getWordFormat(): LinkedHashMap<String, Array<String>> {
    if(wordFormatStore == null) {
       wordFormatStore = linkedMapOf()

      wordFormatStore!!["a"] = arrayOf("i", "e", "u", "ei", "ai")
      wordFormatStore!!["b"] = arrayOf("p", "d", "t", "bi", "be")
      wordFormatStore!!["c"] = arrayOf("k", "x", "f", "ci", "ke")
      wordFormatStore!!["d"] = arrayOf("b", "p", "t", "di", "de")
      wordFormatStore!!["e"] = arrayOf("a", "i", "o", "ai", "ei")
      wordFormatStore!!["f"] = arrayOf("s", "c", "x", "fe", "fi")
      wordFormatStore!!["g"] = arrayOf("j", "z", "c", "go", "ge")
      wordFormatStore!!["h"] = arrayOf("e", "m", "a", "he", "hi")
      wordFormatStore!!["i"] = arrayOf("l", "a", "e", "ei", "ye")
      wordFormatStore!!["j"] = arrayOf("g", "d", "z", "ge", "ju")
      wordFormatStore!!["k"] = arrayOf("ke", "ka", "c", "ce", "ko")
      wordFormatStore!!["l"] = arrayOf("i", "a", "e", "le", "la")
      wordFormatStore!!["m"] = arrayOf("e", "a", "i", "me", "ma")
      wordFormatStore!!["n"] = arrayOf("en", "an", "un", "ni", "ne")
      wordFormatStore!!["o"] = arrayOf("u", "ou", "e", "ao", "eu")
      wordFormatStore!!["p"] = arrayOf("b", "d", "po", "pe", "ph")
      wordFormatStore!!["q"] = arrayOf("k", "b", "g", "qu", "ku")
      wordFormatStore!!["r"] = arrayOf("b", "p", "t", "ra", "re")
      wordFormatStore!!["s"] = arrayOf("c", "x", "f", "se", "sa")
      wordFormatStore!!["t"] = arrayOf("b", "p", "d", "te", "ti")
      wordFormatStore!!["u"] = arrayOf("o", "ou", "e", "ul", "uo")
      wordFormatStore!!["v"] = arrayOf("w", "a", "e", "we", "vi")
      wordFormatStore!!["w"] = arrayOf("v", "a", "e", "wo", "we")
      wordFormatStore!!["x"] = arrayOf("s", "c", "se", "ox", "f")
      wordFormatStore!!["y"] = arrayOf("w", "v", "i", "ya", "ye")
      wordFormatStore!!["z"] = arrayOf("s", "th", "r", "zo", "ze")

    }
    return wordFormatStore!!
  }

}
