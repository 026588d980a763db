/*
 * Full-screen dialog on a translucent dark backdrop that explains a permission request. It picks
 * its title and text from a code: "0" and "1" each select one pair, and any other value keeps the
 * layout's own text. show and dismiss share two flags, so once this instance has been dismissed
 * for its code, later show calls do nothing. The back key finishes the owner activity instead of
 * closing the dialog.
 */
package com.velbedor.image.pioneer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.velbedor.image.pioneer.R

class PermissionDialog(
    context: Context,
    permissionCode:String?
) : Dialog(context){

    /**
     * The "0" default is replaced in init by the constructor argument, which may be null; null
     * matches no branch, so show never displays the dialog.
     */
    private var code:String?="0"
    private var isDismiss:Boolean=false
    private var isDismiss1:Boolean=false
    init {
        code=permissionCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    private fun initView() {
        if (code=="0"){
            findViewById<TextView>(R.id.tv_permission_name).setText("设备权限")
            findViewById<TextView>(R.id.tv_permission_content).setText("用于识别设备，进行设备安全保障等功能")
        }else if (code=="1"){
            findViewById<TextView>(R.id.tv_permission_name).setText("存储权限")
            findViewById<TextView>(R.id.tv_permission_content).setText("用于缓存图片，存储相关必要信息")
        }
    }

    /**
     * Handles back only when an owner activity is set; with none set, the key is still consumed
     * and the dialog stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //点击返回键, 关闭所属页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        // Returning true for every key consumes it, so the dialog is never cancelled by a key
        // press.
        return true
    }

    override fun show() {
        Log.e("Permissdialog","show:${System.currentTimeMillis()} code = ${code}")
        if (code=="0"){
            if (!isDismiss){
                super.show()
                // The first show triggers onCreate, which already calls initView, so texts are set
                // twice on that call.
                initView()
            }
        }else if (code=="1"){
            if (!isDismiss1){
                super.show()
                initView()
            }
        }

    }

    override fun dismiss() {

        Log.e("Permissdialog","dismiss:${System.currentTimeMillis()} code = ${code}")
        // Marks this code as dismissed before closing; show checks the same flag and then skips.
        if (code=="0"){
            isDismiss=true
        }else if (code=="1"){
            isDismiss1=true
        }
        super.dismiss()

    }
}
