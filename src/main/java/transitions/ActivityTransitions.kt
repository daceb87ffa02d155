package transitions

import android.app.Activity
import net.cyteria.mydailyhadith.R

/** Slides a pushed screen in from the right while the current one leaves to the left. */
fun Activity.slideIn() {
    overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out)
}
