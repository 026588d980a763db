/*
 * Shows the user's saved photos in a three-column grid, lets them select and remove entries, and
 * opens camera or picture-picking screens after a permission check. Photo paths come from the
 * "templates" list in SharedPreUtils. getData rebuilds dataList from that list, keeping only paths
 * whose files exist, and hands it to QBMinePictureAdapter. The isEdit flag is shared by the item
 * tap handler, the edit button and getData, and decides whether a tap opens QBShowPicActivity or
 * toggles the path in chooseDeletePicture. Deleting writes the stored list back without the
 * selected paths and then reloads the grid.
 */
package com.velbedor.image.pioneer.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.adapter.QBMinePictureAdapter
import com.velbedor.image.pioneer.bean.QBMinePicBean
import com.velbedor.image.pioneer.dialog.QBMineDeleteDialog
import com.velbedor.image.pioneer.dialog.QBPermissionsTipDialogD
import com.velbedor.image.pioneer.ui.base.BaseFragment
import com.velbedor.image.pioneer.ui.camera.QBSelectPictureActivity
import com.velbedor.image.pioneer.ui.camera.QBTakeCamActivity
import com.velbedor.image.pioneer.util.PermissionUtil
import com.velbedor.image.pioneer.util.RxUtils
import com.velbedor.image.pioneer.util.SharedPreUtils
import com.velbedor.image.pioneer.util.StatusBarUtil
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.backgroundDrawable
import java.io.File

class MeFragment : BaseFragment() {
    /**
     * Stays null until initFView builds it. onResume relies on that null to skip reloading before
     * the grid exists, because getData dereferences it.
     */
    var minePictureAdapter: QBMinePictureAdapter? = null
    /**
     * True while the grid is in selection mode. It is cleared by the edit button, and by getData
     * when no photos remain.
     */
    var isEdit: Boolean = false
    /**
     * Created on the first delete request and reused after that. Its listener is replaced each
     * time it is shown.
     */
    var wmMineDeleteDialog: QBMineDeleteDialog? = null
    private var wmPermissionsDialog: QBPermissionsTipDialogD? = null
    /**
     * Only written and read inside the permission callback, where it takes the requested type.
     */
    private var pos: Int = 1
    /**
     * Paths picked for deletion in edit mode. A tap adds a path if it is absent and removes it
     * otherwise, so the list holds no duplicates. Its size drives the counter text.
     */
    val chooseDeletePicture: MutableList<String> = ArrayList()
    /**
     * The same list instance the adapter was built with. getData clears and refills it in place
     * rather than replacing it.
     */
    var dataList: MutableList<QBMinePicBean> = ArrayList()

    /**
     * All three are requested together, so a denial of any one counts as a denial of the whole
     * set.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    override fun setLayoutResId(): Int = R.layout.mine_fragment_d

    /**
     * Reloads on every return to the screen, so photos added or removed elsewhere appear. It is
     * skipped before initFView has run.
     */
    override fun onResume() {
        super.onResume()
        if (minePictureAdapter != null) {
            getData()
        }
    }


    override fun initFView() {

        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById(R.id.rl))
        StatusBarUtil.darkMode(activity!!)

        // Three columns, so seven photos fill two full rows and one cell of a third.
        val layoutManager = GridLayoutManager(activity!!, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_mine_fragment).layoutManager = layoutManager;
        minePictureAdapter = QBMinePictureAdapter(activity!!, dataList)
        requireView().findViewById<RecyclerView>(R.id.rv_mine_fragment).adapter = minePictureAdapter
        // The adapter shows this tip in place of the grid whenever its data is empty.
        val tipView = LayoutInflater.from(activity).inflate(R.layout.layout_list_tip_d, null)
        val tvTip = tipView.findViewById<TextView>(R.id.tv_tip)
        tvTip.text = "暂无照片内容\n快去首页试用特色相机吧"
        minePictureAdapter!!.setEmptyView(tipView)
        // position indexes adapter.data, which after getData is dataList.
        minePictureAdapter!!.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position] as QBMinePicBean
            if (isEdit) {
                // Toggle example: select two photos, then tap the first again, and one path
                // remains and the counter shows one.
                if (chooseDeletePicture.contains(bean.picUrl)) {
                    chooseDeletePicture.remove(bean.picUrl)
                    minePictureAdapter!!.deleteChooseDeletePicture(position)
                } else {
                    // getData only sets picUrl from a stored String path, so it is non-null here.
                    chooseDeletePicture.add(bean.picUrl!!)
                    minePictureAdapter!!.setChooseDeletePicture(position, true)
                }

                // Redraws only this cell, so its selected mark matches the adapter state.
                minePictureAdapter!!.notifyItemChanged(position)
                if (chooseDeletePicture.size == 0) {
                    requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_delete_number).text = "选择${chooseDeletePicture.size}张照片"
                }
            } else {
                // Outside edit mode a tap opens the photo, passing its path as "url".
                startActivity(Intent(context!!, QBShowPicActivity::class.java).putExtra("url", bean.picUrl))
            }

        }
        getData()
    }

    /**
     * Rebuilds the grid from stored paths. Entries whose file no longer exists are skipped for
     * display but stay in storage. For example, with stored [a, b, c] where b's file is missing,
     * the grid shows a and c.
     */
    fun getData() {
        dataList.clear()
        var picList = SharedPreUtils.getInstance().getDataList<String>("templates")

        for (path in picList) {
            val wmMinePicBean = QBMinePicBean()

            val file = File(path)
            if (file.exists()) {
                wmMinePicBean.picUrl = path
                dataList.add(wmMinePicBean)
            }
        }
        //判断是否有数据
        if (dataList.size == 0) {
            // An empty result forces edit mode off and hides the edit button. It also resets the
            // delete bar, counter, adapter marks and selection, since nothing is left to select.
            isEdit = false
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_edit).text = "编辑"
            requireView().findViewById<TextView>(R.id.tv_edit).backgroundDrawable = resources.getDrawable(R.drawable.yxxf_shape_primary_r20)
            requireView().findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
            minePictureAdapter!!.isEdit(false)
            minePictureAdapter!!.setAllPictureNoChoose()
            chooseDeletePicture.clear()
        } else {
            // Only visibility is restored here. Edit mode and the current selection are left as
            // they were.
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        }

        minePictureAdapter!!.data = dataList
        minePictureAdapter!!.notifyDataSetChanged()
    }

    override fun initFData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            val handler = Handler()
            // The spinner is held for 2000 ms before the list is reloaded. The reload itself only
            // reads stored paths, and is skipped once the screen has been left.
            handler.postDelayed({
                val refresh = view?.findViewById<SwipeRefreshLayout>(R.id.refresh) ?: return@postDelayed
                refresh.isRefreshing = false
                getData()
            }, 2000)
        }

        // Toggles between the two modes. Leaving clears the selection both here and in the
        // adapter. Entering shows the delete bar with the counter reset.
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (isEdit) {
                isEdit = false
                requireView().findViewById<TextView>(R.id.tv_edit).text = "编辑"
                requireView().findViewById<TextView>(R.id.tv_edit).backgroundDrawable = resources.getDrawable(R.drawable.yxxf_shape_primary_r20)
                requireView().findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                chooseDeletePicture.clear()
                minePictureAdapter!!.setAllPictureNoChoose()
                minePictureAdapter!!.isEdit(false)
                minePictureAdapter!!.notifyDataSetChanged()
            } else {
                isEdit = true
                requireView().findViewById<TextView>(R.id.tv_edit).text = "取消"
                requireView().findViewById<TextView>(R.id.tv_edit).backgroundDrawable = resources.getDrawable(R.drawable.yxxf_shape_c3c3c3_20)
                requireView().findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                minePictureAdapter!!.isEdit(true)
                minePictureAdapter!!.notifyDataSetChanged()
            }
        }

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // With an empty selection, only a prompt is shown and no dialog opens.
                if (chooseDeletePicture.size > 0) {
                    if (wmMineDeleteDialog == null) wmMineDeleteDialog = QBMineDeleteDialog(activity!!)
                    wmMineDeleteDialog!!.setOnSelectButtonListener(object : QBMineDeleteDialog.OnSelectQuitListener {
                        override fun sure() {
                            // Reads the stored list fresh instead of using dataList, so stored
                            // paths with missing files are kept. Example: stored [a, b, c] with b
                            // selected saves [a, c]. The files themselves are not touched here.
                            var picList = SharedPreUtils.getInstance().getDataList<String>("templates") //相册除去删除的图片
                            picList.removeAll(chooseDeletePicture)
                            SharedPreUtils.getInstance().setDataList("templates", picList)
                            requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                            chooseDeletePicture.clear()
                            // Runs after the selection is cleared. If nothing remains, it also
                            // leaves edit mode.
                            getData()
                            minePictureAdapter!!.setAllPictureNoChoose()

                            ToastUtils.showLong("删除成功")
                        }
                    })
                    wmMineDeleteDialog!!.show()
                } else {
                    ToastUtils.showLong("请先选择要删除的图片~")
                }

            }
        })
    }

    /**
     * 请求相册读写与相机权限
     */
    fun checkAndRequestPermission(type: Int) {
        // requestEachCombined emits one combined result for all permissions: granted only
        // when every one is granted, and shouldShowRequestPermissionRationale is true when at
        // least one denial can still be asked again.
        val rxPermission = RxPermissions(this)
        rxPermission
            .requestEachCombined(*permissions)
            .subscribe { permission ->
                pos = type
                // Routes by type. Types 1, 2, 4, 5 and 8 open QBTakeCamActivity with isTake true,
                // and 3, 6 and 7 open QBSelectPictureActivity. Any other type does nothing even
                // when granted. For example, a granted type 6 opens the selection screen with type
                // 6.
                if (permission.granted) {
                    when (pos) {
                        1, 2, 4, 5, 8 -> {
                            startActivity(Intent(activity, QBTakeCamActivity::class.java).apply {
                                putExtra("type", type)
                                putExtra("isTake", true)
                            })
                            return@subscribe
                        }
                        3, 6, 7 -> {
                            startActivity(Intent(activity, QBSelectPictureActivity::class.java).apply {
                                putExtra("type", type)
                            })
                            return@subscribe
                        }
                    }

                } else if (permission.shouldShowRequestPermissionRationale) { //1.第一次请求权限被拒绝时,有一次弹窗
                    showPermissionDialog(1, type)
                } else { //2、第N此请求权限并且不再询问时,提示弹窗跳转到设置
                    showPermissionDialog(2, type)
                }
            }
    }

    /**
     * kind 1 means a denial that can still be asked again, so confirming re-runs the request with
     * the same type. kind 2 sends the user to system settings through PermissionUtil, since
     * Android no longer shows a prompt after "don't ask again".
     */
    private fun showPermissionDialog(kind: Int, type: Int) {
        // The dialog is created once and reused. Setting the listener on each call makes sure()
        // act on the latest kind and type.
        if (wmPermissionsDialog == null) wmPermissionsDialog = QBPermissionsTipDialogD(requireContext())
        wmPermissionsDialog!!.setOnSelectButtonListener(object : QBPermissionsTipDialogD.OnSelectQuitListener {
            override fun sure() {
                if (kind == 1) {
                    checkAndRequestPermission(type)
                } else {
                    PermissionUtil.GoToSetting(activity)
                }

            }
        })
        wmPermissionsDialog!!.show()
    }
}
