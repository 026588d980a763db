// Stand-in for the view accessors the retired kotlin-android-extensions plugin generated from layout/ac_picture_composition_d.xml.
package kotlinx.android.synthetic.main.ac_picture_composition_d

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.velbedor.image.pioneer.R

/**
 * Each access calls findViewById again, where the plugin cached each view per activity.
 */
val Activity.rl: RelativeLayout get() = findViewById(R.id.rl)
val Activity.ly_view_unlock_video: TextView get() = findViewById(R.id.ly_view_unlock_video)
val Activity.iv_close: TextView get() = findViewById(R.id.iv_close)
val Activity.iv_picture: ImageView get() = findViewById(R.id.iv_picture)
val Activity.iv_composition: LottieAnimationView get() = findViewById(R.id.iv_composition)
val Activity.tv_composition_tip: TextView get() = findViewById(R.id.tv_composition_tip)
val Activity.ly_title_top: LinearLayout get() = findViewById(R.id.ly_title_top)
