// Stand-in for the view accessors the retired kotlin-android-extensions plugin generated from layout/choose_picture_activity_d.xml.
package kotlinx.android.synthetic.main.choose_picture_activity_d

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbedor.image.pioneer.R

/**
 * Each access calls findViewById anew, where the plugin cached views per activity.
 */
val Activity.rl: RelativeLayout get() = findViewById(R.id.rl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.tv_choose_number: TextView get() = findViewById(R.id.tv_choose_number)
val Activity.tv_sure: TextView get() = findViewById(R.id.tv_sure)
val Activity.iv_close: TextView get() = findViewById(R.id.iv_close)
val Activity.iv_take_photo: TextView get() = findViewById(R.id.iv_take_photo)
