/*
 * Base for fragments that each own a presenter and forward lifecycle callbacks to it as
 * BasePresenter states. The presenter comes from the subclass's createPresenter or, when that
 * returns null, from a fallback backed by DeviceManager, and is set during construction so every
 * later callback can use it. Subclasses must assign rootView, as a ViewGroup, before onCreateView
 * runs, since it is cast and returned there. Loading indicators go through the host BaseActivity
 * when there is one, otherwise through a dialog the fragment holds itself.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import demo.xm.com.libxmfunsdk.R
import device.DeviceManager
import app.loading.LoadingDialog
import gif.GifLoader
import mvp.BaseActivity
import presenter.BasePresenter
import pl.droidsonroids.gif.GifImageView
import sdk.XMFunSDKManager
import app.util.AppUtils
import com.sydevia.utils.StatusBarUtils

abstract class XMBaseFragment<T : BasePresenter<*>> : Fragment() {
    lateinit var presenter: T
    private var loadingDialog: LoadingDialog? = null
    protected var screenWidth = 0
    protected var screenHeight = 0
    var rootView: View? = null

    /**
     * Runs during superclass construction, so createPresenter is called before the subclass's own
     * property initializers and must not depend on them.
     */
    init {
        initPresenter()
    }

    private fun initPresenter() {
        // This guard keeps the second call from onAttach from replacing the presenter created at
        // construction.
        if (!::presenter.isInitialized) {
            // 未提供Presenter时使用设备Presenter
            presenter = createPresenter() ?: object : BasePresenter<DeviceManager>() {
                override fun createModel(): DeviceManager {
                    return DeviceManager.getInstance()
                }
            } as T
        }
    }

    // 每一个Fragment需要自己创建相对应的Presenter
    protected abstract fun createPresenter(): T?

    fun showLoading() {
        val activity = activity
        if (activity is BaseActivity<*>) {
            activity.showLoading()
        } else {
            try {
                val gifImageView = GifImageView(context)
                GifLoader().load(gifImageView)
                // Any earlier dialog is dismissed before a new one is created, so repeated calls
                // keep only the latest one referenced.
                loadingDialog?.dismiss()
                loadingDialog = LoadingDialog.create(context)
                loadingDialog!!.setColor(resources.getColor(R.color.e))
                loadingDialog!!.setCancelable(true)
                loadingDialog!!.setMessage(activity!!.getString(R.string.n))
                loadingDialog!!.dialog?.show()
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
        }
    }

    fun hideLoading() {
        val activity = activity
        if (activity is BaseActivity<*>) {
            activity.hideLoading()
        } else {
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * 默认设置状态栏样式
     */
    protected fun applyStatusBarStyle() {
        try {
            // Below API 23 the bar gets a solid color instead of the transparent style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //如果是6.0以上将状态栏文字改为黑色
                StatusBarUtils.applyStatusBarMode(activity, true)
                StatusBarUtils.setTransparentStatusBar(activity)
            } else {
                StatusBarUtils.setStatusBarColor(activity, R.color.b)
            }
            // If rootView is null or not a ViewGroup, the cast throws and the try below catches
            // it.
            StatusBarUtils.fitContentToStatusBar(rootView as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun startActivityWithDevice(_class: Class<*>) {
        val intent = Intent(context, _class)
        if (::presenter.isInitialized) {
            // The started activity can read the presenter's device id from the "devId" extra.
            intent.putExtra("devId", presenter.getDevId())
        }
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen size is read once per creation and kept for subclasses.
        screenWidth = AppUtils.getScreenWidth(activity)
        screenHeight = AppUtils.getScreenHeight(activity)
        presenter.onLifecycleChanged(BasePresenter.LifecycleState.CREATE)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (XMFunSDKManager.instance.isStatusBarStyleEnabled()) {
            applyStatusBarStyle()
        }
        // rootView must already be a ViewGroup here, because this cast has no try around it,
        // unlike the one in applyStatusBarStyle.
        AppUtils.adjustLayout(rootView as ViewGroup)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onLifecycleChanged(BasePresenter.LifecycleState.DESTROY)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both report STOP, so the presenter sees STOP twice when the fragment
        // goes from resumed to stopped; onResume reports START.
        presenter.onLifecycleChanged(BasePresenter.LifecycleState.STOP)
    }

    override fun onResume() {
        super.onResume()
        presenter.onLifecycleChanged(BasePresenter.LifecycleState.START)
    }

    override fun onStop() {
        super.onStop()
        presenter.onLifecycleChanged(BasePresenter.LifecycleState.STOP)
        // Any loading indicator still showing is dismissed once the fragment stops.
        hideLoading()
    }
}
