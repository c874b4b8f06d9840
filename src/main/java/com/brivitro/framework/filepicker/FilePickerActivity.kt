/*
 * Lets the user browse folders and pick files, then hands the choice back through a callback.
 * onCreate rebuilds a FilePickerConfig from JSON in the saved state or the launch intent, styles
 * the header and send button from it, and observes the view model's folder and loading LiveData.
 * Loading begins at the path from getSDCardPath. Clicking a directory asks the view model for that
 * folder's files; clicking a file either returns it at once in single mode or toggles it in the
 * view model's selection in multi mode. The callback is read from FilePicker's field in onCreate
 * and cleared in onDestroy.
 */
package com.brivitro.framework.filepicker

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vinpin.adapter.MultiItemTypeAdapter
import com.vinpin.selectorhelper.SelectorHelper
import com.vinpin.selectorhelper.ShapeHelper
import com.brivitro.framework.filepicker.databinding.FpActivityFilePickerBinding
import com.brivitro.framework.statusbar.StatusBarUtil
import com.brivitro.framework.tools.DisplayUtil
import com.brivitro.framework.tools.JsonUtil
import com.brivitro.router.R

class FilePickerActivity : AppCompatActivity() {

    /**
     * Created on the first folder delivery and reused for later folders through submitData; nulled
     * in onDestroy.
     */
    private var mAdapter: FilePickerAdapter? = null

    private val mViewModel by viewModels<FilePickerViewModel>()

    private lateinit var mViewBinding: FpActivityFilePickerBinding

    private lateinit var config: FilePickerConfig
    /**
     * onResult gets true with an empty list from the back image, and false with the chosen files
     * from the send button or a single-mode click.
     */
    private var filePickerSelectCallback: FilePickerSelectCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = FpActivityFilePickerBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        StatusBarUtil.translucent(this)
        StatusBarUtil.setStatusBarLightMode(this)
        findViewById<View>(android.R.id.content)?.setBackgroundColor(Color.WHITE)

        // A saved instance state takes precedence over the launch intent; onSaveInstanceState
        // stores the config key, so after recreation the caller's config is kept.
        val bundle = savedInstanceState ?: intent.extras
        // A missing key and JSON that fromJson turns into null both fall back to a default
        // FilePickerConfig.
        config = bundle?.getString(KEY_FILE_PICKER_CONFIG)
            ?.let { JsonUtil.fromJson(it, FilePickerConfig::class.java) ?: FilePickerConfig() }
            ?: FilePickerConfig()

        FPLog.d("FilePickerActivity, onCreate called config=$config")

        filePickerSelectCallback = FilePicker.filePickerSelectCallback
        initUiState()

        mViewModel.folderInfoLiveData.observe(this) { folderInfo ->
            FPLog.d("FilePickerActivity, observe called name=${folderInfo.name} path=${folderInfo.path} fileCount=${folderInfo.files.size}")
            mViewBinding.txtTitle.text = folderInfo.name
            setRecyclerViewData(folderInfo.files)
        }
        mViewModel.showLoadingLiveData.observe(this) {
            mViewBinding.loadingLayout.show(it)
        }

        val path = mViewModel.getSDCardPath(this)
        // The first load passes an empty name; the title then comes from the folder info the
        // observer receives.
        mViewModel.getFiles("", path)
    }

    /**
     * Writes the config under the key onCreate reads first, so a recreated activity keeps the
     * caller's settings.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_FILE_PICKER_CONFIG, JsonUtil.toJson(config))
    }

    override fun onBackPressed() {
        // When the view model reports it handled the press, the activity stays open; otherwise
        // default handling runs, and this path never calls the select callback.
        if (mViewModel.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        // The custom transition applies only when the config asks for present-style display.
        if (config.present) {
            overridePendingTransition(R.anim.anim_zmas_encore_enter, R.anim.anim_zmas_encore_exit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter = null
        filePickerSelectCallback = null
    }

    private fun initUiState() {
        mViewBinding.imgBack.setOnClickListener {
            filePickerSelectCallback?.onResult(true, emptyList())
            finish()
        }

        updateTitle(config.title)

        mViewBinding.txtSend.apply {
            // Disabled and default states share one corner radius converted from dp to px and
            // differ only in fill color.
            background = SelectorHelper.shapeSelector()
                .enabled(
                    false,
                    ShapeHelper.getInstance().solidColor(config.closeTextDisableBgColor)
                        .cornerRadius(DisplayUtil.dp2px(config.closeTextRadius)).create()
                )
                .defaultShape(
                    ShapeHelper.getInstance().solidColor(config.closeTextBgColor)
                        .cornerRadius(DisplayUtil.dp2px(config.closeTextRadius)).create()
                ).create()
            // The send button exists only in MULTI mode, so the counter and enable logic below
            // matter only there.
            isVisible = config.selectType == FilePickerSelectType.MULTI

            if (isVisible) {
                // The counter suffix appears only with a positive limit, e.g. closeText "Send" and
                // max 9 give "Send(0/9)".
                text = if (config.maxSelectCount <= 0) {
                    config.closeText
                } else {
                    "${config.closeText}(0/${config.maxSelectCount})"
                }
                updateCloseTextEnable(false)
            }
            setOnClickListener {
                filePickerSelectCallback?.onResult(false, mViewModel.selectFiles)
                finish()
            }
        }
    }

    private fun updateTitle(title: String?) {
        mViewBinding.txtTitle.text = title
    }

    private fun updateCloseTextEnable(isEnable: Boolean) {
        mViewBinding.txtSend.apply {
            isEnabled = isEnable
            setTextColor(Color.parseColor(if (isEnable) config.closeTextColor else config.closeTextDisableColor))
        }
    }

    private fun updateSelectText(count: Int) {
        // The button enables as soon as one file is chosen; with no limit the label stays as
        // closeText.
        updateCloseTextEnable(count > 0)
        if (config.maxSelectCount <= 0) {
            return
        }
        // With 3 of 9 selected this gives "Send(3/9)".
        val title = "${config.closeText}(${count}/${config.maxSelectCount})"
        mViewBinding.txtSend.text = title
    }

    private fun setRecyclerViewData(files: List<FilePickerFileInfo>) {
        // The empty hint shows only when the current folder has no entries.
        mViewBinding.txtEmptyHint.isInvisible = !files.isNullOrEmpty()

        if (mAdapter == null) {
            mAdapter = FilePickerAdapter(this, files.toMutableList()).apply {
                MIN_CLICK_DELAY_TIME = 300
                multiSelectMode = config.selectType == FilePickerSelectType.MULTI
            }
            mAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener<FilePickerFileInfo> {
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    // Guards against a click position outside the adapter's current list, for
                    // example after data has just been replaced.
                    if (mAdapter?.getDatas()!!.size > position && position >= 0) {
                        val file = mAdapter?.getDatas()!![position] as FilePickerFileInfo
                        onItemClicked(file, position)
                    }
                }

                override fun onItemLongClick(
                    view: View,
                    holder: RecyclerView.ViewHolder,
                    position: Int
                ): Boolean {
                    return false
                }
            })

            mViewBinding.rvFileList.apply {
                layoutManager = LinearLayoutManager(this@FilePickerActivity)
                itemAnimator = DefaultItemAnimator().apply {
                    // Turning off change animations keeps notifyItemChanged on a selection toggle
                    // from cross-fading the row.
                    supportsChangeAnimations = false
                }
                adapter = mAdapter
            }
        } else {
            mAdapter?.submitData(files)
        }
    }

    private fun onItemClicked(file: FilePickerFileInfo, position: Int) {
        if (file.isDirectory) {
            // The title is set right away and is overwritten by the observer with the loaded
            // folder's name.
            updateTitle(file.name)
            mViewModel.getFiles(file.name, file.path)
            return
        }
        //检查文件大小
        if (file.size > config.sizeLimit) {
            // A size limit of zero or less disables the check, so any file size passes.
            if (config.sizeLimit > 0) {
                Toast.makeText(this, config.sizeLimitText, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Single mode returns the clicked file immediately without touching the selection list.
        if (config.selectType == FilePickerSelectType.SINGLE) {
            filePickerSelectCallback?.onResult(false, listOf(file))
            finish()
            return
        }

        val select = !file.isSelected
        // Only adding is capped; e.g. max 3 with 3 selected gives 4 > 3, a toast, and no change.
        // Deselecting is never blocked.
        if (select && config.selectType == FilePickerSelectType.MULTI) {
            if (config.maxSelectCount > 0) {
                val selectedCount = mViewModel.getSelectFileCount() + 1
                if (selectedCount > config.maxSelectCount) {// 已达到最大选择数量
                    Toast.makeText(this, config.exceedMaxSelectCountAlertText, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
            }
        }

        // The flag is set first so the redrawn row and the view model's list agree before the
        // label count is refreshed.
        file.isSelected = select
        mAdapter?.notifyItemChanged(position)

        if (select) {
            mViewModel.addSelectFile(file)
        } else {
            mViewModel.removeSelectFile(file)
        }
        updateSelectText(mViewModel.getSelectFileCount())
    }


    companion object {

        const val KEY_FILE_PICKER_CONFIG = "filePickerConfig"

        /**
         * Serializes the config under the same key that onCreate reads back.
         */
        fun newIntent(context: Context, config: FilePickerConfig): Intent {
            return Intent(context, FilePickerActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString(KEY_FILE_PICKER_CONFIG, JsonUtil.toJson(config))
                putExtras(bundle)
            }
        }
    }

}
