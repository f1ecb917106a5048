/*
 * Base fragment for the account-switch screens. onAttach stores the context, and the host activity
 * too when it is a PsdkNewAccountActivity. onCreateView inflates getLayoutId and passes the root
 * to initViews before returning it.
 */
package com.iqiyi.pui.account.change.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.iqiyi.pui.account.PsdkNewAccountActivity

abstract class AbsNewBaseFragment : Fragment() {

    companion object {

    }
    /**
     * Set only by onAttach or setContext; reading appContext before either runs throws, since the
     * field is lateinit.
     */
    private lateinit var mContext: Context
    /**
     * Stays null when the fragment is attached to any other host.
     */
    private var mActivity: PsdkNewAccountActivity? = null

    /**
     * 获取上下文
     */
    protected val appContext: Context
        get() = mContext

    protected val psdkActivity: PsdkNewAccountActivity?
        get() = mActivity

    protected fun setContext(context: Context) {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setContext(context)
        if (context is PsdkNewAccountActivity) {
            mActivity = context
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutId(), null)
        initViews(view)
        return view
    }

    /**
     * 获取布局id
     */
    abstract fun getLayoutId(): Int


    /**
     * 初始化布局
     */
    abstract fun initViews(view: View)

}
