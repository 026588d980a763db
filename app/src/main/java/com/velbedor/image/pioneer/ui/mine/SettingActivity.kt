/*
 * Builds the settings screen: a version label, a privacy switch, entries for about, feedback and
 * the web agreements, an update check, and two account-removal flows, all attached through
 * RxUtils.doubleClick callbacks. The update check sends a QBUpdateRequest through MainViewModel.
 * The reply arrives on its data LiveData, which startObserve turns into an update dialog or a
 * toast. Both removal flows end by showing a toast and posting mClearDataTask on mHandler three
 * seconds later. That task clears the stored consent and local data and closes every activity.
 */
package com.velbedor.image.pioneer.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.bean.QBUpdateInfoBean
import com.velbedor.image.pioneer.bean.QBUpdateRequest
import com.velbedor.image.pioneer.config.QBGlobalConfig
import com.velbedor.image.pioneer.dialog.QBDeleteDialog
import com.velbedor.image.pioneer.dialog.QBDeleteUserDialog
import com.velbedor.image.pioneer.dialog.QBNewVersionDialog
import com.velbedor.image.pioneer.model.MainViewModel
import com.velbedor.image.pioneer.ui.base.BaseVMActivity
import com.velbedor.image.pioneer.ui.webview.WebConfig
import com.velbedor.image.pioneer.util.AppSizeUtils
import com.velbedor.image.pioneer.util.ChannelUtil
import com.velbedor.image.pioneer.util.MmkvUtil
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.SharedPreUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.velbedor.image.pioneer.util.XIActivityUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingActivity : BaseVMActivity<MainViewModel>() {
    override fun setLayoutId(): Int = R.layout.ac_mine_d
    /**
     * versionDialogWm is replaced on every update result, while the three other dialogs are
     * created on first use and reused afterwards.
     */
    private var versionDialogWm: QBNewVersionDialog? = null
    private var unregisterAccountDialog: QBDeleteDialog? = null
    private var unregisterAccountDialogTwo: QBDeleteDialog? = null
    private var deleteUserDialog: QBDeleteUserDialog? = null
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_pro_top))//设置全面屏适配
        StatusBarUtil.darkMode(this, false) //true : 表示黑色字体    false表示白色字体

        // The label is "V " followed by the installed version name, so version 2.1.0 shows as "V
        // 2.1.0".
        findViewById<TextView>(R.id.tv_version).text = "V " + AppUtils.getAppVersionName()

        RxUtils.doubleClick(findViewById(R.id.rl_about), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<QBAboutUsActivity>()
            }
        })

        // The "person_p" flag mirrors this switch. It is written on every toggle and reset to
        // false by mClearDataTask.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = MmkvUtil.getBoolean("person_p")
        // The listener is attached only after the stored value has been applied, so restoring the
        // switch at startup does not write to "person_p".
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            MmkvUtil.set("person_p", isChecked)
        })

        //隐私政策
        RxUtils.doubleClick(findViewById(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebConfig.showWeb(
                    this@SettingActivity,
                    "privacy_agreement", "隐私政策",
                    0
                )
            }
        })
        //用户协议
        RxUtils.doubleClick(findViewById(R.id.rl_xy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebConfig.showWeb(
                    this@SettingActivity,
                    "user_agreement", "用户协议", 0
                )
            }
        })

        //意见反馈
        RxUtils.doubleClick(findViewById(R.id.rl_fb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<QBFeedbackActivity>()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        //检测版本
        RxUtils.doubleClick(findViewById(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val updateRequest =
                    QBUpdateRequest()
                // The app source and config key are fixed strings, and only the channel comes from
                // ChannelUtil. The result is not returned here; it arrives through
                // mViewModel.data.
                updateRequest.appSource = "dq_camera_yxxf"
                updateRequest.channelName = ChannelUtil.getChannel(this@SettingActivity)
                updateRequest.configKey = "version_message_info"
                mViewModel.getMainUpdate(updateRequest)
            }
        })
        //销毁账户
        RxUtils.doubleClick(findViewById(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The first dialog is built with type 0. The listener is set again on every click,
                // and confirming it opens the second dialog, built with type 1.
                if (unregisterAccountDialog == null)
                    unregisterAccountDialog = QBDeleteDialog(this@SettingActivity, 0)
                unregisterAccountDialog!!.setSureListen(object : QBDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnregisterAccountTwo()
                    }
                })
                unregisterAccountDialog!!.show()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {


                if (deleteUserDialog == null)
                    deleteUserDialog = QBDeleteUserDialog(this@SettingActivity)
                deleteUserDialog?.setSureListen(object : QBDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(this@SettingActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // This and the second removal dialog both post the same task. If both are
                        // confirmed within three seconds, two copies are queued, and the first
                        // copy to run removes the other.
                        mHandler.postDelayed(mClearDataTask, 3000)

                    }

                })
                deleteUserDialog?.show()
            }
        })
    }

    /**
     * Bound to the main looper, so mClearDataTask runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    // 清除授权与本地数据后关闭所有页面
    private val mClearDataTask = Runnable {
        // Clearing every pending callback first stops a second queued copy of this task from
        // running the reset again.
        mHandler.removeCallbacksAndMessages(null)
        // The permission value goes back to 0L, the agreement flag and "person_p" are set to
        // false, and all SharedPreUtils data is cleared before every activity is popped.
        MmkvUtil.set("permission", 0L)
        QBGlobalConfig.saveAgreement(false)
        MmkvUtil.set("person_p", false)
        SharedPreUtils.getInstance().clearAllData()
        XIActivityUtil.INSTANCE.popAllActivity()
    }

    /**
     * This is the second confirmation of account removal. It is reached only from the first
     * dialog's agree callback.
     */
    fun showUnregisterAccountTwo() {
        if (unregisterAccountDialogTwo == null)
            unregisterAccountDialogTwo = QBDeleteDialog(this@SettingActivity, 1)
        unregisterAccountDialogTwo!!.setSureListen(object : QBDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@SettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler.postDelayed(mClearDataTask, 3000)

            }
        })
        unregisterAccountDialogTwo!!.show()
    }

    override fun initD() {

    }

    /**
     * The view model comes from Koin's getViewModel, so its creation and scope are decided by the
     * Koin module.
     */
    override fun initVM(): MainViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.apply {
            data.observe(this@SettingActivity, Observer {
                // configValue is parsed before the status is checked. Gson returns null for a null
                // string, and json?.versionId guards against that case.
                val json = Gson().fromJson(it.configValue, QBUpdateInfoBean::class.java)
                // A status other than 1 is treated as "already latest". With status 1 but no
                // versionId, nothing is shown at all.
                if (it.status == 1) {
                    if (json?.versionId != null) {
                        // Only a true result from AppSizeUtils.isUpdata, which receives the
                        // installed version name and the server's versionId, leads to the update
                        // dialog.
                        val isUpdata = AppSizeUtils.isUpdata(
                            AppUtils.getAppVersionName(),
                            json.versionId
                        )
                        if (isUpdata) {
                            //版本更新
                            versionDialogWm =
                                QBNewVersionDialog(
                                    this@SettingActivity,
                                    json.versionId,
                                    json.versionBody!!,
                                    json.downloadUrl!!,
                                    json.mustUpdate!!
                                )
                            versionDialogWm?.show()
                        } else {
                            //已是最新版
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                } else {
                    //已是最新版
                    ToastUtils.showShort("您已是最新版本")
                }
            })
        }
    }
}
