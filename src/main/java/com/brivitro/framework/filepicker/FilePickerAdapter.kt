/*
 * Binds FilePickerFileInfo entries to the list item layout: a check mark, an icon, the name and an
 * info line. The base adapter starts with an empty list, and submitData fills it, once from the
 * constructor and afterwards on each call. convert reads multiSelectMode each time a row is bound,
 * so changing the flag shows only once rows are bound again. Icons come from Glide for .jpg and
 * .png paths, from a folder drawable for directories, or from the suffix table in findFileIcon.
 */
package com.brivitro.framework.filepicker

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vinpin.adapter.CommonAdapter
import com.vinpin.adapter.base.ViewHolder

/**
 * 文件选择器列表Adapter
 */
class FilePickerAdapter(context: Context, list: MutableList<FilePickerFileInfo>)
    : CommonAdapter<FilePickerFileInfo>(context, R.layout.fp_layout_item_file, mutableListOf()) {

    /**
     * No view can be showing the adapter while it is still being constructed, so the list is
     * filled without notifying.
     */
    init {
        submitData(list, false)
    }

    /**
     * Clears the list and then adds every entry, so it replaces the contents rather than
     * appending; with notifyDataSetChanged false the caller must refresh the list itself.
     */
    fun submitData(infos: List<FilePickerFileInfo>, notifyDataSetChanged: Boolean = true) {
        getDatas().clear()
        getDatas().addAll(infos)
        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    /**
     * Setting this does not refresh the list; call submitData or notify afterwards so that bound
     * rows show or hide their check marks.
     */
    var multiSelectMode: Boolean = false

    override fun convert(holder: ViewHolder, info: FilePickerFileInfo, position: Int) {
        holder.getView<ImageView>(R.id.img_file_check, false)?.apply {
            // The check mark is shown only when both conditions hold; directories and any row
            // outside multi-select mode get GONE.
            visibility = if (multiSelectMode && info.isFile) View.VISIBLE else View.GONE
            if (this.visibility == View.VISIBLE) {
                setImageResource(if (info.isSelected) R.drawable.fp_ic_checked else R.drawable.fp_ic_unchecked)
            }
        }
        holder.getView<ImageView>(R.id.img_file_icon, false)?.apply {
            // A recycled view may still have a Glide load pending from an earlier image row, and
            // clearing it keeps that load from overwriting the icon set below.
            Glide.with(mContext).clear(this)
            when {
                info.isDirectory -> setImageResource(R.drawable.fp_ic_file_type_folder)
                // The suffix checks are case-sensitive, so "photo.JPG" skips Glide and goes to
                // findFileIcon, which returns the unknown icon.
                info.name.endsWith(".jpg") ||
                        info.name.endsWith(".png") -> {
                    Glide.with(mContext).load(info.path).into(this)
                }
                else -> setImageResource(findFileIcon(info.name))
            }
        }
        holder.setText(R.id.txt_file_name, info.name)
        holder.getView<TextView>(R.id.txt_file_info, false)?.apply {
            // Directories show their sub-file count, and files show displaySize and displayTime
            // exactly as they were stored on the entry.
            text = if (info.isDirectory) {
                "文件：${info.subFileCount}"
            } else {
                "${info.displaySize} ${info.displayTime}"
            }
        }
    }

    /**
     * Returns the drawable of the first suffix that matches, and the unknown icon when none does;
     * for example "report.docx" gives fp_ic_file_type_world, while "REPORT.DOCX" gives the unknown
     * icon.
     */
    private fun findFileIcon(fileName: String): Int {
        return when {
            fileName.endsWith(".ai") -> R.drawable.fp_ic_file_type_ai

            fileName.endsWith(".psd") -> R.drawable.fp_ic_file_type_ps

            fileName.endsWith(".zip") -> R.drawable.fp_ic_file_type_zip

            fileName.endsWith(".sketch") -> R.drawable.fp_ic_file_type_sketch

            fileName.endsWith(".world") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".xls") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".xlt") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".et") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".xlsx") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".xltx") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".csv") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".xlsm") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".xltm") -> R.drawable.fp_ic_file_type_xlsx

            fileName.endsWith(".doc") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".dot") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".wps") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".wpt") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".docx") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".dotx") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".docm") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".dotm") -> R.drawable.fp_ic_file_type_world

            fileName.endsWith(".txt") -> R.drawable.fp_ic_file_type_txt

            fileName.endsWith(".ppt") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".pptx") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".pptm") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".pptsx") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".ppsx") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".ppsm") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".pps") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".potx") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".potm") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".dpt") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".dps") -> R.drawable.fp_ic_file_type_ppt

            fileName.endsWith(".pdf") -> R.drawable.fp_ic_file_type_pdf

            else -> R.drawable.fp_ic_file_type_unknown
        }
    }
}
