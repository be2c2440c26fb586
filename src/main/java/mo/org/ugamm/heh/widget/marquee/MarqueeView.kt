package mo.org.ugamm.heh.widget.marquee

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * A vertical ticker: one TextView per item in a ViewFlipper, the next one shown every few
 * seconds while flipping. A tap hands the shown item's position and view to the listener.
 */
class MarqueeView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, textView: TextView)
    }

    private var onItemClickListener: OnItemClickListener? = null

    init {
        setFlipInterval(3000)
        setInAnimation(context, android.R.anim.fade_in)
        setOutAnimation(context, android.R.anim.fade_out)
    }

    fun setItems(items: List<T>) {
        removeAllViews()
        items.forEachIndexed { position, item ->
            val textView = TextView(context)
            textView.text = item.toString()
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setOnClickListener { onItemClickListener?.onItemClick(position, textView) }
            addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }
}
