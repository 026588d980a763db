/*
 * Shows a home screen with a banner and a set of entry views, each of which maps to a numeric
 * function id. A tap or an incoming EventBus event sends that id to showPopup. showPopup either
 * opens the function at once or first shows an unlock dialog. The next step,
 * checkAndRequestPermission, asks for storage and camera access together. It then opens
 * QBTakeCamActivity with the id, or shows a permission tip dialog. The pos field holds the id of
 * the latest request. The EventBus registration made in initFView is undone in onDestroyView.
 */
package com.velbedor.image.pioneer.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView

import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.bean.SwichEvent
import com.velbedor.image.pioneer.bean.SwichEvent2
import com.velbedor.image.pioneer.bean.SwichEvent3
import com.velbedor.image.pioneer.dialog.QBPermissionsTipDialogD
import com.velbedor.image.pioneer.dialog.QBUseSpecialEffectDialog
import com.velbedor.image.pioneer.ui.base.BaseFragment
import com.velbedor.image.pioneer.ui.camera.QBTakeCamActivity
import com.velbedor.image.pioneer.ui.mine.SettingActivity
import com.velbedor.image.pioneer.util.DateUtil
import com.velbedor.image.pioneer.util.MmkvUtil
import com.velbedor.image.pioneer.util.PermissionUtil
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.SharedPreUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.velbedor.image.pioneer.view.BannerViewPager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {
    /**
     * Set to true each time checkAndRequestPermission starts a request. Nothing in this class
     * reads it back.
     */
    var isOnclick = false
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null
    private var wmUseSpecialEffectDialog: QBUseSpecialEffectDialog? = null
    /**
     * Function id of the latest request. Click handlers set it before calling showPopup, and the
     * permission callback sets it again.
     */
    private var pos = 1

    /**
     * Mirrors the hidden flag from onHiddenChanged and starts as true.
     */
    private var fragmentHidden = true;

    override fun setLayoutResId(): Int {
        return R.layout.home_fragment_qbdnew
    }

    /**
     * All three are requested in one combined request, so the result counts as granted only when
     * every one of them is granted.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the register call in initFView, so a recreated view can register again without
        // the subscriber being registered twice.
        EventBus.getDefault().unregister(this)

    }
    public override fun onHiddenChanged(hidden:Boolean) {
        super.onHiddenChanged(hidden)
        fragmentHidden = hidden
    }

    override fun initFView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl)!!)
        EventBus.getDefault().register(this)

        // The same drawable is added five times, so the banner gets five identical pages.
        val bannerImages : MutableList<Int> = arrayListOf<Int>();
        bannerImages.add(R.mipmap.yxxf_im_banner_bm);
        bannerImages.add(R.mipmap.yxxf_im_banner_bm);
        bannerImages.add(R.mipmap.yxxf_im_banner_bm);
        bannerImages.add(R.mipmap.yxxf_im_banner_bm);
        bannerImages.add(R.mipmap.yxxf_im_banner_bm);


        requireView().findViewById<BannerViewPager>(R.id.banner)!!.setData(bannerImages)
    }

    override fun initFData() {
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.iv_home_more)!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(getActivity(), "setting")
                startActivity(Intent(this@HomeFragment.context, SettingActivity::class.java))
            }
        })
        // Each entry view logs its own analytics key and then passes a fixed id: 1, 2, 3, 6, 7, 8,
        // 10 or 11 for the views below.
        requireView().findViewById<View>(R.id.rl_fgzh)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "fgzh")
            pos = 1
            showPopup(pos)
        }
        requireView().findViewById<View>(R.id.rl_rwmh)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "rwmh")
            pos = 2
            showPopup(pos)
        }
        requireView().findViewById<View>(R.id.rl_hbss)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "hbss")
            pos = 3
            showPopup(pos)
        }
        requireView().findViewById<View>(R.id.iv_bqxj)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "bqxj")
            pos = 6
            showPopup(pos)
        }
        requireView().findViewById<View>(R.id.iv_rxbl)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "lnyc")
            pos = 7
            showPopup(pos)
        }
        requireView().findViewById<View>(R.id.iv_yjkt)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "rxkt")
            pos = 8
            showPopup(pos)
        }

        requireView().findViewById<View>(R.id.iv_znbm)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "yjbm")
            pos = 10
            showPopup(pos)
        }

        requireView().findViewById<View>(R.id.tv_importPic)!!.setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "drxt")
            pos = 11
            showPopup(pos)
        }
    }


    // A function unlocked today opens directly; otherwise the unlock dialog is shown first.
    fun showPopup(i: Int) {
         // The key carries the id, so function 8 reads "home_func_unlock_8". The stored long is
         // used as epoch milliseconds.
         var unlockTime = MmkvUtil.getLong("home_func_unlock_" + i)
        if (DateUtil.isToday(Date(unlockTime))) {
            checkAndRequestPermission(i, false)
        } else{
            // The shared trial counter has a default of 0. The trial button is offered only while
            // the counter is below 1, which means only before the first trial is used.
            var tryCount : Int =   SharedPreUtils.getInstance().getParam("tryCount", 0) as Int;
            var isShowTry = tryCount<1
            if(getActivity()!=null){
                wmUseSpecialEffectDialog = QBUseSpecialEffectDialog(
                    getActivity() as Context,
                    i, false, isShowTry
                )
                wmUseSpecialEffectDialog?.setOnSelectButtonListener(
                    object : QBUseSpecialEffectDialog.OnSelectQuitListener {
                        // Confirming proceeds with isShowVideo set to true.
                        override  fun sure() {
                            checkAndRequestPermission(i, true)
                        }

                        override fun tryIt(){
                            // Increments the captured local and then persists it, so later popups
                            // read 1 and hide the trial option. This path proceeds with
                            // isShowVideo set to false.
                            tryCount++;
                            SharedPreUtils.getInstance().setParam("tryCount", tryCount)
                            checkAndRequestPermission(i,false);
                        }
                    })
                wmUseSpecialEffectDialog?.show()
            }

        }
    }

    internal fun checkAndRequestPermission(i: Int, isShowVideo: Boolean) {
        isOnclick = true
        val rxPermissions = RxPermissions(this@HomeFragment)
        // requestEachCombined emits one merged Permission result for the whole array.
        val observable = rxPermissions.requestEachCombined(*permissions)
        observable.subscribe { permission ->
            pos = i
            // Once access is granted, the camera screen gets the function id as "type" and true as
            // "isTake".
            if (permission.granted) {
                    var intent = Intent(activity, QBTakeCamActivity::class.java)
                    intent.putExtra("type", i)
                    intent.putExtra("isTake", true)
                    startActivity(intent)
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Mode 1 is used when the system would still show the request dialog. Mode 2
                // covers a denial the user made permanent.
                showPermissionDialog(1, i, isShowVideo)
            } else {
                showPermissionDialog(2, i, isShowVideo)
            }
        }
    }

    /**
     * Here kind is the dialog mode and type is the function id. The dialog is reused, and its
     * listener is replaced on every call so it acts on the latest request.
     */
    private fun showPermissionDialog(kind: Int, type: Int, isShowVideo: Boolean) {
        // The dialog is created lazily and only once, so repeated denials reuse the same instance.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog =
                QBPermissionsTipDialogD(requireContext())
        }
        wmPermissionsDialog?.setOnSelectButtonListener(object : QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                // Mode 1 simply re-runs the request. Mode 2 sends the user to the system settings,
                // because asking again would not show a prompt.
                if (kind == 1) {
                    checkAndRequestPermission(type, isShowVideo)
                } else
                    PermissionUtil.GoToSetting(activity)
            }
        })
        wmPermissionsDialog?.show()
    }


    /**
     * Delivered on the main thread. Each event type opens a fixed id: 2, 8 or 10. These are the
     * same ids as three of the entry views, but no analytics event is logged on this path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent) {
        Log.i("SwichEventtest", "SwichEvent here1")
        showPopup(2)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent2) {
        Log.i("SwichEventtest", "SwichEvent here1")
        showPopup(8)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: SwichEvent3) {
        Log.i("SwichEventtest", "SwichEvent here1")
        showPopup(10)
    }
}
