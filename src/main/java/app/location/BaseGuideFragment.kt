/*
 * Base for guide fragments. It inflates the layout returned by getLayoutResId and forwards dialog,
 * loading and error-parsing calls to the host activity, which must be a BaseActivity. Dialog calls
 * are skipped while the fragment is detached.
 */
package app.location

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.prefs.AnimationType
import com.google.android.material.snackbar.Snackbar
import retrofit2.Response

abstract class BaseGuideFragment : Fragment() {

    protected val handler: Handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun dismissDialog() {
        if (activity != null) {
            (activity as BaseActivity).dismissDialog()
        }
    }

    /**
     * Not guarded: when detached, activity is null and the cast throws.
     */
    protected fun parseErrorMessage(response: Response<*>): String {
        return (activity as BaseActivity).parseErrorMessage(response)
    }

    fun showLoading(title: String) {
        showLoadingDialog(title, AnimationType.LOADING)
    }

    protected fun showLoadingDialog(title: String, animationName: AnimationType) {
        if (activity != null) {
            (activity as BaseActivity).showStatus(title, animationName)
        }
    }

    /**
     * Unlike the activity's version, this also ignores a null message.
     */
    protected fun showSnackbar(view: View?, message: String?) {
        if (view == null || message == null) return

        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.show()
    }
}
