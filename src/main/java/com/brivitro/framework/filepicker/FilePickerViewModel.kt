/*
 * Backs a folder-by-folder file browser. getFiles lists a directory on a single worker thread,
 * then on the main thread pushes the result onto a folder stack and publishes it. onBackPressed
 * pops the stack and republishes the folder beneath. The selection list is kept apart from the
 * stack, so picks survive moving between folders.
 */
package com.brivitro.framework.filepicker

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 文件选择器ViewModel：按文件夹逐级浏览，记录已选文件
 */
class FilePickerViewModel : ViewModel() {

    private val mFolderInfoLiveData = MutableLiveData<FilePickerFolderInfo>()
    val folderInfoLiveData: LiveData<FilePickerFolderInfo> = mFolderInfoLiveData

    private val mShowLoadingLiveData = MutableLiveData<Boolean>()
    val showLoadingLiveData: LiveData<Boolean> = mShowLoadingLiveData

    /**
     * Opened folders, the current one last. Touched only on the main thread.
     */
    private val mFolderStack = mutableListOf<FilePickerFolderInfo>()

    /**
     * Selected files in the order they were picked; main-thread use only, like the folder stack.
     */
    private val mSelectFiles = mutableListOf<FilePickerFileInfo>()

    /**
     * 已选文件，按选择顺序
     */
    val selectFiles: List<FilePickerFileInfo>
        get() = mSelectFiles.toList()

    // Folders are listed one at a time off the main thread, so results arrive in request order.
    private val mExecutor = Executors.newSingleThreadExecutor()
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * 获取SD卡根目录，未挂载时使用应用私有目录
     */
    fun getSDCardPath(context: Context): String {
        // Only the mounted state counts; read-only media falls back to the app's private files
        // directory.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory().absolutePath
        } else {
            context.filesDir.absolutePath
        }
    }

    /**
     * 读取文件夹下的文件，结果通过folderInfoLiveData返回
     */
    fun getFiles(name: String, path: String) {
        // LiveData values are set here directly, so getFiles must be called on the main thread.
        mShowLoadingLiveData.value = true
        mExecutor.execute {
            // Listing and building each file's info, including directory child counts, happen on
            // the worker thread.
            val folderInfo = FilePickerFolderInfo(name, path, listFiles(File(path)))
            mMainHandler.post {
                // The push and the publish happen together on the main thread, so the stack top
                // always matches the folder shown.
                mFolderStack.add(folderInfo)
                mFolderInfoLiveData.value = folderInfo
                mShowLoadingLiveData.value = false
            }
        }
    }

    /**
     * 返回上一级文件夹
     *
     * @return true 已返回上一级；false 已在根目录
     */
    fun onBackPressed(): Boolean {
        // With only the first opened folder left, nothing is popped and false is returned, so that
        // folder is never removed.
        if (mFolderStack.size <= 1) {
            return false
        }
        mFolderStack.removeAt(mFolderStack.size - 1)
        // The earlier listing is shown again as it was, selection flags included.
        mFolderInfoLiveData.value = mFolderStack.last()
        return true
    }

    fun getSelectFileCount(): Int = mSelectFiles.size

    /**
     * No duplicate check: adding the same file twice stores it twice, and removeSelectFile drops
     * only the first equal entry.
     */
    fun addSelectFile(file: FilePickerFileInfo) {
        mSelectFiles.add(file)
    }

    fun removeSelectFile(file: FilePickerFileInfo) {
        mSelectFiles.remove(file)
    }

    override fun onCleared() {
        super.onCleared()
        // shutdownNow interrupts a running listing and drops queued ones. Removing the handler
        // callbacks stops a listing that already finished from publishing after the ViewModel is
        // cleared.
        mExecutor.shutdownNow()
        mMainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Hidden entries are left out; folders come first, then files, each by name ignoring case.
     */
    private fun listFiles(dir: File): MutableList<FilePickerFileInfo> {
        // listFiles returns null for an unreadable path or a non-directory, and that becomes an
        // empty folder.
        val files = dir.listFiles()?.filter { !it.isHidden } ?: emptyList()
        // false sorts before true, so directories, whose negated flag is false, come first.
        return files.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase(Locale.ROOT) }))
            .map { toFileInfo(it) }
            .toMutableList()
    }

    private fun toFileInfo(file: File): FilePickerFileInfo {
        // Directories report size 0 and files report subFileCount 0. A directory's count leaves
        // out hidden children and is 0 when the directory cannot be listed.
        return FilePickerFileInfo(
            name = file.name,
            path = file.absolutePath,
            size = if (file.isFile) file.length() else 0L,
            lastModified = file.lastModified(),
            subFileCount = if (file.isDirectory) file.listFiles()?.count { !it.isHidden } ?: 0 else 0,
            isDirectory = file.isDirectory,
            isFile = file.isFile,
            canRead = file.canRead(),
            canWrite = file.canWrite(),
            isHidden = file.isHidden
        ).apply {
            // Formatted in the device's default locale and time zone.
            displayTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(lastModified))
            displaySize = formatSize(size)
        }
    }

    private fun formatSize(size: Long): String {
        return when {
            // Thresholds are powers of 1024: 1023 gives 1023B, 1536 gives 1.5KB and 5,242,880
            // gives 5.0MB.
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.ROOT, "%.1fKB", size / 1024f)
            size < 1024 * 1024 * 1024 -> String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f)
            else -> String.format(Locale.ROOT, "%.1fGB", size / 1024f / 1024f / 1024f)
        }
    }
}
