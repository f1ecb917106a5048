/*
 * A checkbox whose icon follows its checked state, showing the preview icon when checked and the
 * no-preview icon otherwise, each in a dark or light variant picked by StringUtils2.
 */
package psdk.otherway

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.iqiyi.psdk.base.utils.StringUtils2
import org.velreren.android.video.ui.account.R

class PEyeCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * The icon is updated only here, so it changes whenever the checked state is set, toggles
     * included.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (checked) {
            StringUtils2.setThemeButtonDrawable(this, R.drawable.psdk_lite_eye_preview_dark, R.drawable.psdk_lite_eye_preview_light)
        } else {
            StringUtils2.setThemeButtonDrawable(this, R.drawable.psdk_lite_eye_no_preview_dark, R.drawable.psdk_lite_eye_no_preview_light)
        }
    }
}
