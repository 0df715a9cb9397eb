/*
 * Hooks two moments: onEditorAction, after the keyboard's action is handled, and onKeyPreIme,
 * which sees the back key before the keyboard consumes it. Both hide the keyboard and clear the
 * focus. The two extension functions work on any EditText: one adds a blank check and the other
 * reads the trimmed text.
 */
package com.braririo.core.app.presentation.input_texts

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.braririo.core.R

/**
 * An edit text that gives up its focus and closes the keyboard when the keyboard's done key or the
 * back key is pressed while it is being edited.
 */
class ClearFocusEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onEditorAction(actionCode: Int) {
        super.onEditorAction(actionCode)
        // Other actions, such as next, keep their default behaviour and leave the focus where it
        // is.
        if (actionCode == EditorInfo.IME_ACTION_DONE) dropFocus()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on the key's release and only while focused, so one press drops the focus
        // once; super still receives the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && hasFocus()) dropFocus()
        return super.onKeyPreIme(keyCode, event)
    }

    private fun dropFocus() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
        clearFocus()
    }
}

/**
 * From now on the field shows a "required" error whenever its text becomes blank.
 */
fun EditText.showErrorIfIsEmpty() {
    // Each call adds another watcher. The check runs after every edit, and a null error clears the
    // message shown.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(text: Editable?) {
            error = if (text.isNullOrBlank()) context.getString(R.string.view_input_text_required) else null
        }
    })
}

/**
 * The text without surrounding blanks.
 */
fun EditText.value(): String = text?.toString()?.trim() ?: ""
