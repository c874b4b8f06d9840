/*
 * Hosts a ZRNCompatView in a fragment and forwards lifecycle calls, activity results, back presses
 * and reload or cache calls to it, using the URL and two flags read from the arguments in
 * onCreate. The view is built in onCreateView and dropped in onDestroyView, so each delegating
 * method does nothing while no view exists. The app starts either in onViewCreated or on the first
 * onResume after each view is created, depending on the resume-load flag.
 */
package com.brivitro.framework.zrn.containers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.facebook.react.bridge.ReactContext
import com.brivitro.framework.zrn.ZRN
import com.brivitro.framework.zrn.bean.LaunchOption

open class ZRNFragment : Fragment() {

    companion object {

        const val ARG_LOAD_URL = "arg_load_url"
        const val ARG_DISABLE_RESUME_LOAD = "arg_disable_resume_load"
        const val ARG_DISABLE_LOADING = "arg_disable_loading"

        /**
         * Stores all three values in the arguments bundle so they survive fragment recreation; for
         * example, newInstance(url) starts the app on resume and shows the default loading view.
         */
        @JvmOverloads
        fun newInstance(url: String, disableResumeLoad: Boolean = false, disableLoading: Boolean = false): ZRNFragment {
            val fragment = ZRNFragment()
            val extras = Bundle()
            extras.putString(ARG_LOAD_URL, url)
            extras.putBoolean(ARG_DISABLE_RESUME_LOAD, disableResumeLoad)
            extras.putBoolean(ARG_DISABLE_LOADING, disableLoading)
            fragment.arguments = extras
            return fragment
        }

    }

    private var loadUrl = ""

    private var disableResumeLoad = false
    private var disableLoading = false
    private var isFirstLoad = true

    private var mZRNView: ZRNCompatView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            loadUrl = it.getString(ARG_LOAD_URL) ?: ""
            disableResumeLoad = it.getBoolean(ARG_DISABLE_RESUME_LOAD, false)
            // A bundle without this key reads as true, which hides the default loading view;
            // newInstance always writes the key, so this default applies only to bundles built
            // some other way.
            disableLoading = it.getBoolean(ARG_DISABLE_LOADING, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onHostResume is called here as well as in onResume, so the view already sees its host as
        // resumed when startApp runs in onViewCreated, which comes before onResume.
        return ZRNCompatView(requireActivity()).also { view ->
            view.onHostResume(requireActivity())
            view.showDefaultLoadingView = !disableLoading

            // 如果 Activity 实现了 OnLoadAppListener，那么也将回调绑定到自己身上
            (activity as? ZRNView.OnLoadAppListener)?.let { listener -> view.setOnLoadAppListener(listener) }
            ZRN.loadingViewAdapter?.let {
                it.getLoadingView(requireActivity(), loadUrl)?.let {
                    // 先从原父布局中移除
                    (it.parent as? ViewGroup)?.removeView(it)
                    view.setLoadingView(it)
                }
            }
            mZRNView = view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With resume loading disabled, the app starts each time a view is created, not on resume.
        if (disableResumeLoad) {
            mZRNView?.startApp(loadUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!disableResumeLoad) {
            // isFirstLoad is reset when the view is destroyed, so the app is started on the first
            // resume of each view.
            if (isFirstLoad) {
                mZRNView?.startApp(loadUrl)
                isFirstLoad = false
            }
        }
        mZRNView?.onHostResume(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        mZRNView?.onHostPause(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mZRNView?.onHostDestroy()
        // Clearing the view makes every delegating method a no-op, and resetting isFirstLoad makes
        // the next view start its app on its first resume.
        mZRNView = null
        isFirstLoad = true
    }

    override fun onDestroy() {
        super.onDestroy()
        mZRNView?.onHostDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mZRNView?.onActivityResult(requireActivity(), requestCode, resultCode, data)
    }

    fun onBackPressed(): Boolean {
        // Returns false when there is no view, so the caller can handle the back press itself.
        return mZRNView?.onBackPressed() ?: false
    }

    fun tryReload() {
        mZRNView?.tryReload()
    }

    fun clearCache() {
        mZRNView?.clearCache()
    }

    fun setWhiteSpace(whiteSpace: Boolean) {
        mZRNView?.setWhiteSpace(whiteSpace)
    }

    fun getCurrentReactContext(): ReactContext? = mZRNView?.currentReactContext

    fun getLaunchOption(): LaunchOption? = mZRNView?.launchOption

}
