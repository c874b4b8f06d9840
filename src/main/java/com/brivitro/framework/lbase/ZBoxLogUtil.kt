/*
 * Appends a string to a file, creating the file if it is missing; exceptions are printed rather
 * than thrown.
 */
package com.brivitro.framework.lbase

import java.io.BufferedWriter
import java.io.FileWriter
import java.io.IOException

object ZBoxLogUtil {

    fun input2File(input: String, filePath: String) {
        var bw: BufferedWriter? = null
        try {
            // Append to the end of the file
            bw = BufferedWriter(FileWriter(filePath, true))
            bw.write(input)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The close runs even when opening or writing failed; bw stays null if the FileWriter
            // constructor threw.
            try {
                bw?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
