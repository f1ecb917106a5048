/*
 * A theme-aware checkbox that swaps between selected and unselected icons whenever its checked
 * state is set, and that sends a page pingback each time it is checked.
 */
package psdk.otherway

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.StringUtils2
import org.velreren.android.video.ui.account.R

class PCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.checkboxStyle) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * Page name for the pingback; when it is empty, a fixed default page name is sent instead.
     */
    private var rPage: String? = null

    init {
        // The default style's button drawable replaced the icon that setChecked set while the
        // super constructor ran, so the icon is set again.
        setChecked(isChecked)
    }

    /**
     * This can also run from the super constructor, while rPage is still null, so that early call
     * takes the default-page branch.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        if (checked) {
            StringUtils2.setThemeButtonDrawable(this, R.drawable.psdk_base_selected_36_icon_dark, R.drawable.psdk_base_selected_36_icon)
            if (!StringUtils2.isEmpty(rPage)) {
                PingbackSender.sendPagePingback("pssdkhf-xy", "Passport", rPage)
            } else {
                PingbackSender.sendPagePingback("pssdkhf-xy", "Passport", "pssdkhf-ph")
            }
        } else {
            StringUtils2.setThemeButtonDrawable(this, R.drawable.psdk_base_select_36_icon_dark, R.drawable.psdk_base_select_36_icon)
        }
    }

    fun setRPage(page: String?) {
        rPage = page
    }
}
