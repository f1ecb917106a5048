/*
 * Shows a login prompt that inflates its own layout, lets the host set the tip text, and passes
 * taps on the login button to one registered listener. The click goes straight to that lateinit
 * listener, so setLoginClickListener must run before the button can be tapped.
 */
package com.iqiyi.acg.comic.creader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.iqiyi.acg.comic.databinding.ViewReaderLoginBigBinding

/**
 * 完成登陆再看 界面
 */
class LoginTipJuliangView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    interface LoginClickListener {
        fun onLoginClick()
    }

    // This is lateinit, so a tap that comes before setLoginClickListener (or a direct assignment)
    // throws UninitializedPropertyAccessException.
    lateinit var mLoginClickListener: LoginClickListener

    private val binding: ViewReaderLoginBigBinding = ViewReaderLoginBigBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.loginAction.setOnClickListener {
            handleClick(this, it)
        }
    }

    /**
     * 进行登录的回调
     */
    private fun handleClick(loginTipView: LoginTipJuliangView, v: View) {
        loginTipView.mLoginClickListener.onLoginClick()
    }


    fun setLoginTips(loginTips: String) {
        binding.juliangTip.setText(loginTips)
    }

    fun setLoginClickListener(loginClickListener: LoginClickListener) {
        mLoginClickListener = loginClickListener
    }


}
