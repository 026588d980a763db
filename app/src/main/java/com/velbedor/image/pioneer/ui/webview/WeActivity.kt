/*
 * Shows one agreement page in a WebView, choosing its address by the key passed as the url extra
 * and caching addresses in MmkvUtil under those same keys. onCreate fixes portrait and styles the
 * bars. initD then reads the extras, and initViews sets up the WebView before anything loads. With
 * type 0, getAgreement always refetches the list from the server before loading. Otherwise a
 * cached address loads at once, and the server is asked only when the cache is empty. loadWebView
 * reads the cache for mUrl and falls back to a fixed error address.
 */
package com.velbedor.image.pioneer.ui.webview

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.net.QBRetrofitClient
import com.velbedor.image.pioneer.util.MmkvUtil
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.launch

/**
 * 全局公用的 加载网页的 Activity
 */
class WeActivity : AppCompatActivity() {

    /**
     * Expected to be one of the four agreement keys. With type 0 any other value ends on the error
     * address; with another type nothing is loaded at all.
     */
    private var mUrl: String? = null
    /**
     * Never null once the intent carries extras, because getBundleExtras defaults it to an empty
     * string.
     */
    private var mInitTitle: String? = null
    /**
     * 0 forces a server refresh of the addresses; any other value tries the cache first.
     */
    private var mType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        // Must follow setContentView, since initD ends in initViews, which looks up views in the
        // layout.
        initD()
    }

    /**
     * A missing key falls back to an empty string for the texts and 0 for the type.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(WebConfig.ARG_URL, "")
        mInitTitle = extras.getString(WebConfig.ARG_TITLE, "")
        mType = extras.getInt(WebConfig.ARG_TYPE, 0)
    }

    protected fun initViews() {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        initWebView()
        // Type 0 ignores any cached address and loads only after the server call finishes or
        // fails.
        if (mType == 0) {
            getAgreement()
        }else{
            // Each branch loads the address cached under the same key and calls the server only
            // when nothing is cached; an unrecognised key leaves the WebView blank.
            when(mUrl){
                "user_agreement" -> {
                    val xUrl = MmkvUtil.getString("user_agreement")
                    if(xUrl.isNullOrEmpty()){
                        getAgreement()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                    }
                }
                "detailed_list_agreement" -> {
                    val xUrl = MmkvUtil.getString("detailed_list_agreement")
                    if(xUrl.isNullOrEmpty()){
                        getAgreement()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                    }
                }
                "privacy_agreement" ->{
                    val xUrl = MmkvUtil.getString("privacy_agreement")
                    if(xUrl.isNullOrEmpty()){
                        getAgreement()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                    }
                }
                "sdk_list_agreement" -> {
                    val xUrl = MmkvUtil.getString("sdk_list_agreement")
                    if(xUrl.isNullOrEmpty()){
                        getAgreement()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                    }
                }
            }
        }
        initListener()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .init()
    }

    private fun getAgreement(){
        // Runs on the main thread because loadWebView touches the WebView, and ends with the screen.
        lifecycleScope.launch {
            try {
                // A code other than 200 or an empty list writes nothing, so loadWebView uses
                // addresses cached by earlier runs, or the error address if there are none.
                val result = QBRetrofitClient(2).service.getAgreementConfig()
                if(result.code!=200||result.data.isNullOrEmpty()){
                    loadWebView()
                    return@launch
                }
                // Maps protocol types to cache keys: 1 privacy, 2 user, 7 SDK list, 8 detailed
                // list. Other types and null items are skipped, and a later item of the same type
                // overwrites an earlier one.
                for(item in result.data){
                    if(item?.protocolType==1){
                        MmkvUtil.set("privacy_agreement",item.protocolUrl)
                    }
                    if(item?.protocolType==2){
                        MmkvUtil.set("user_agreement",item.protocolUrl)
                    }
                    if(item?.protocolType==7){
                        MmkvUtil.set("sdk_list_agreement",item.protocolUrl)
                    }
                    if(item?.protocolType==8){
                        MmkvUtil.set("detailed_list_agreement",item.protocolUrl)
                    }

                }
            } catch (e: Exception) {

            }
            // Reached after the loop or after a swallowed exception, so a network failure still
            // shows the cached address or the error page.
            loadWebView()
        }
    }

    /**
     * 初始化 webview
     */
    private fun initWebView() {
        // Runs before any loadUrl in initViews, so these settings apply to the first page.
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true // 开启 javaScript 功能
        settings.domStorageEnabled = true // 开启 DOM storage API 功能
        findViewById<WebView>(R.id.webView).webViewClient = webClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        settings.javaScriptCanOpenWindowsAutomatically = true // 支持通过 JS 打开新窗口
        settings.setAppCacheEnabled(false)// 不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //支持缩放
        settings.setSupportZoom(true)
        settings.useWideViewPort = true //使用宽视口
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
        settings.displayZoomControls = true //显示缩放按钮
        settings.defaultFontSize = 12 //设置默认字体大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applies to every WebView in the process, and only in a debuggable build.
            WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }

    }

    /**
     * 加载初始地址
     */
    private fun loadWebView() {
        // Reads the cache again instead of using the fetch result, so it behaves the same whether
        // getAgreement stored new addresses, failed, or stored nothing.
        when(mUrl){
            "user_agreement" -> {
                val xUrl = MmkvUtil.getString("user_agreement")
                if(xUrl.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                }
            }
            "detailed_list_agreement" -> {
                val xUrl = MmkvUtil.getString("detailed_list_agreement")
                if(xUrl.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                }
            }
            "privacy_agreement" ->{
                val xUrl = MmkvUtil.getString("privacy_agreement")
                if(xUrl.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                }
            }
            "sdk_list_agreement" -> {
                val xUrl = MmkvUtil.getString("sdk_list_agreement")
                if(xUrl.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                }
            }

            else -> {
                // Unknown keys also end on the error address, as does a null mUrl when the intent
                // had no extras.
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    /**
     * Created during construction, before onCreate runs, so initWebView can attach it.
     */
    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The extra title wins whenever it is non-null, even when empty; the page's own title
            // shows only when the intent had no extras.
            if (mInitTitle != null) {
                findViewById<TextView>(R.id.tv_title).text = mInitTitle
            } else {
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }
    }

    /** 不调用系统自带的浏览器打开链接  */
    val webClient: WebViewClient = object : WebViewClient() {

    }

    /**
     * resumeTimers acts on every WebView in the process, not just this one; onResume then resumes
     * this view.
     */
    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    private fun setLayoutId(): Int {
        return R.layout.ac_web_d
    }

    /**
     * Extras are optional. Without them mType stays 0 and mUrl stays null, so after the server
     * call the page lands on the error address.
     */
    private fun initD() {
        val extras = intent.extras
        extras?.let {
            getBundleExtras(it)
        }
        initViews()
    }


    fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always closes the screen instead of stepping back through the page history, and the
        // event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
