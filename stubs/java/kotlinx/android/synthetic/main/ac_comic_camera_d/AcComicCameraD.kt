// Stand-in for the view accessors the retired kotlin-android-extensions plugin generated from layout/ac_comic_camera_d.xml.
package kotlinx.android.synthetic.main.ac_comic_camera_d

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbedor.image.pioneer.R

val Activity.rl_title: RelativeLayout get() = findViewById(R.id.rl_title)
val Activity.iv_now_picture: ImageView get() = findViewById(R.id.iv_now_picture)
val Activity.iv_close: TextView get() = findViewById(R.id.iv_close)
val Activity.tv_complte: TextView get() = findViewById(R.id.tv_complte)
