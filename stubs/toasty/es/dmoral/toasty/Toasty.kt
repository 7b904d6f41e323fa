// Stand-in for the Toasty library, which no registry here serves: success and error show a plain Toast.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

/**
 * Unlike Toasty, whose success and error return an unshown styled Toast defaulting to
 * LENGTH_SHORT, these show a plain one at once, and error uses LENGTH_LONG.
 */
object Toasty {
    @JvmStatic
    fun success(context: Context, message: CharSequence) = Toast.makeText(context, message, Toast.LENGTH_SHORT).apply { show() }

    @JvmStatic
    fun error(context: Context, message: CharSequence) = Toast.makeText(context, message, Toast.LENGTH_LONG).apply { show() }
}
