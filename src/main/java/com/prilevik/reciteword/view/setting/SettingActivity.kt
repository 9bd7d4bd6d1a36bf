/*
 * Shows the account settings screen: the avatar, links to other account screens, a logout prompt
 * and a pronunciation switch. Tapping the avatar offers camera or album, and onActivityResult then
 * moves the picture through a crop step by request code, shows the cropped bitmap and hands it to
 * the presenter for upload. The switch is set from Contracts.userFunction on each resume and again
 * after the presenter's fetch succeeds. Changes made on the switch are posted back through
 * setUserFunction.
 */
package com.prilevik.reciteword.view.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.library.basic.BasicApp
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.UserFunctionBean
import com.prilevik.reciteword.helper.CacheHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.rw.GlideApp
import com.prilevik.reciteword.utils.PhotoUtils
import com.prilevik.reciteword.view.dialog.AlertDialog
import com.prilevik.reciteword.view.dialog.PictureDialog

import java.io.File

import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.ShadowDrawable

@Route("/setting")
class SettingActivity : ActionBarActivity<SettingPresenter>(), SettingContract.View {

    /**
     * The three request codes must differ, since onActivityResult tells camera, album and crop
     * results apart only by these values.
     */
    val CAMERA_REQUEST_CODE = 0xa0
    val ALBUM_REQUEST_CODE = 0xa1
    private val CROP_REQUEST_CODE = 0xa2

    /**
     * Temporary camera output in the download dir. It and cropFile are deleted in onDestroy.
     */
    val cameraFile = File(CacheHelper.getDownloadFileDir(), System.currentTimeMillis().toString() + ".jpg")
    /**
     * Set in onCamera and read again when the camera result arrives, as the source for the crop.
     */
    var imageUri: Uri? = null
    private var cropImageUri: Uri? = null
    // Its own name, so the crop never writes over the camera's picture it reads.
    private val cropFile = File(CacheHelper.getDownloadFileDir(), System.currentTimeMillis().toString() + "_crop.jpg")
    /**
     * Stays null until upDateUserFunction runs while logged in, and until then the switch listener
     * sends nothing.
     */
    private var userFunctionBean: UserFunctionBean? = null

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_setting)
        ShadowDrawable.setShadowDrawable(findViewById<FrameLayout>(R.id.exit_login_shadow), Color.parseColor("#FFFFFF"), SizeUtils.dp2px(5f), Color.parseColor("#28abb6f0"), SizeUtils.dp2px(15f), 0, 0)

        // Contracts.user must be non-null when the view binds. The head image loads as a circle,
        // with ic_header shown while loading and on failure.
        GlideApp.with(this)
            .load(Contracts.user!!.head_img)
            .circleCrop()
            .placeholder(R.drawable.ic_header)
            .error(R.drawable.ic_header)
            .into(findViewById<ImageView>(R.id.head_portrait))

        findViewById<RelativeLayout>(R.id.user_name_layout).setOnClickListener { Router.build("/changename").go(getActivity()) }
        findViewById<TextView>(R.id.three_parties_binding).setOnClickListener { Router.build("/accountbinding").go(getActivity()) }
        // Phone and password changes share the /register screen, and the TYPE extra picks which
        // mode it opens in.
        findViewById<TextView>(R.id.change_phone).setOnClickListener {
            Router.build("/register")
                .with(Contracts.TYPE, Contracts.CHANGEPHONE)
                .go(getActivity())
        }
        findViewById<TextView>(R.id.change_password).setOnClickListener {
            Router.build("/register")
                .with(Contracts.TYPE, Contracts.CHANGEPASSWORD)
                .go(getActivity())
        }
        findViewById<TextView>(R.id.reminder_notices).setOnClickListener { Router.build("/noticesetting").go(getActivity()) }
        // Only the confirm button of this dialog calls toLogin.
        findViewById<TextView>(R.id.exit_login).setOnClickListener { AlertDialog.Builder(this).setMessage(R.string.exit_login_message).setCancel(R.string.cancel, null).setConfirm(R.string.exit, object : AlertDialog.OnConfirmListener {
            override fun onConfirm(dialog: AlertDialog) {
                BasicApp.getInstance().toLogin()
            }
        }).builder().show() }
        findViewById<Switch>(R.id.pronunciation).setOnCheckedChangeListener { buttonView, isChecked ->
            if (userFunctionBean != null) {
                // The mapping is inverted: checked stores 0 and unchecked stores 1, so turning the
                // switch on posts phonetic_alphabet = 0.
                userFunctionBean!!.phonetic_alphabet = if (!isChecked) 1 else 0
                mPresenter.setUserFunction(userFunctionBean!!)
            }
        }
        findViewById<RelativeLayout>(R.id.head_portrait_layout).setOnClickListener {
            PictureDialog(this, object : PictureDialog.OnPictureListener {
                override fun onCamera() {
                    imageUri = Uri.fromFile(cameraFile)
                    //为拍摄的图片指定一个存储的路径
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(this@SettingActivity, "com.prilevik.reciteword.provider", cameraFile)
                    }
                    PhotoUtils.takePicture(this@SettingActivity, imageUri, CAMERA_REQUEST_CODE)
                }

                override fun onAlbum() {
                    PhotoUtils.openPic(this@SettingActivity, ALBUM_REQUEST_CODE)
                }
            }).show()
        }
    }

    override fun onResume() {
        super.onResume()
        upDateUserFunction()
    }

    override fun upDateUserFunction() {
        if (BasicApp.getInstance().isLogin()) {
            userFunctionBean = Contracts.userFunction
            // A phonetic_alphabet of 0 checks the switch, and any other value clears it. This line
            // throws if Contracts.userFunction is null while logged in. Changing isChecked here
            // fires the switch listener when the state differs, and that listener posts the same
            // value back.
            findViewById<Switch>(R.id.pronunciation).isChecked = userFunctionBean!!.phonetic_alphabet == 0
        }
    }

    override fun onBindData() {
        // On success the presenter calls upDateUserFunction back, which refreshes the switch.
        mPresenter.getSettingInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                CAMERA_REQUEST_CODE -> {
                    // 裁剪图片
                    cropImageUri = Uri.fromFile(cropFile)
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CROP_REQUEST_CODE)
                }
                ALBUM_REQUEST_CODE -> {
                    // 裁剪图片
                    cropImageUri = Uri.fromFile(cropFile)
                    // The picked item's URI is turned into a file path and parsed back into a URI.
                    // On API 24 and later it is wrapped through FileProvider again, as in
                    // onCamera. uri.path!! throws if the parsed URI has no path.
                    var uri = Uri.parse(PhotoUtils.getPath(this, data?.data))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, "com.prilevik.reciteword.provider", File(uri.path!!))
                    }
                    PhotoUtils.cropImageUri(this, uri, cropImageUri, 1, 1, 480, 480, CROP_REQUEST_CODE)
                }
                CROP_REQUEST_CODE -> {
                    //剪切后的图片显示到头像上并上传
                    val bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this)
                    if (bitmap != null) {
                        GlideApp.with(this)
                            .load(bitmap)
                            .circleCrop()
                            .into(findViewById<ImageView>(R.id.head_portrait))
                        mPresenter.upLoadHeader(bitmap)
                    }
                }
            }

            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both files are deleted whether or not anything was written, and File.delete just returns
        // false when a file is missing.
        if (cameraFile != null)
            cameraFile!!.delete()

        if (cropFile != null)
            cropFile!!.delete()
    }
}
