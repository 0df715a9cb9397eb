/*
 * Keeps the chosen position in selectedPosition, where -1 means the hint, and routes every change
 * through select, which sets the text and its colour and, unless told not to, calls the listener.
 * The popup is anchored to this view and fed from the same items list, so a row's position is an
 * index into items. Changes made in code, such as new items or a new hint, reset the view without
 * reporting.
 */
package com.braririo.core.app.presentation.spinners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.braririo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that shows a hint until an item is chosen. A tap opens the list of items; a pick, by
 * the user or through setItemSelected, shows the item and is reported to the listener. The closed
 * spinner and the list rows are item_spinner_hint.
 * <p>
 * Written in Java so that a listener may take the item as String or as String?: the screens use
 * both forms.
 */
public class SpinnerHintView extends FrameLayout {

    public interface OnItemSelectedListener {
        /**
         * With isNothingSelected the hint is shown: position is -1 and item is the hint text.
         * view is the text view that shows the choice.
         */
        void onItemSelected(boolean isNothingSelected, View view, int position, String item);
    }

    private final TextView tvSpinnerHint;
    private final ListPopupWindow popup;
    private List<String> items = new ArrayList<>();
    private String hintText = "";
    private int selectedPosition = -1;
    private OnItemSelectedListener listener;

    public SpinnerHintView(Context context) {
        this(context, null);
    }

    public SpinnerHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_spinner_hint, this, true);
        tvSpinnerHint = findViewById(R.id.tvSpinnerHint);
        // Puts the arrow at the end side of the text, so it follows right-to-left layouts.
        tvSpinnerHint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.view_spinner_hint_arrow, 0);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        // The popup is dismissed first, then the pick is reported through select.
        popup.setOnItemClickListener((parent, row, position, id) -> {
            popup.dismiss();
            select(position);
        });
        setOnClickListener(v -> {
            // An empty list, or a view not yet in a window, opens nothing.
            if (!items.isEmpty() && isAttachedToWindow()) popup.show();
        });
        // Shows the hint at once, without reporting to a listener that cannot be set yet.
        select(-1, false);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        // A new hint replaces the shown text only while nothing is chosen.
        if (selectedPosition < 0) select(-1, false);
    }

    /**
     * Replaces the items and shows the hint again.
     */
    public void setDropdownList(List<String> list) {
        // Copies the list, so later changes to the caller's list reach neither the spinner nor the
        // popup.
        items = new ArrayList<>(list);
        popup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_spinner_hint, R.id.tvSpinnerHint, items));
        select(-1, false);
    }

    /**
     * Picks the first item equal to the given one; an item not in the list shows the hint. Both
     * are reported to the listener.
     */
    public void setItemSelected(String item) {
        // indexOf gives -1 for an item not in the list, and select treats -1 as the hint.
        select(items.indexOf(item));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        select(position, true);
    }

    private void select(int position, boolean report) {
        selectedPosition = position;
        boolean nothingSelected = position < 0;
        // position must be -1 or an index into items.
        String item = nothingSelected ? hintText : items.get(position);
        tvSpinnerHint.setText(item);
        tvSpinnerHint.setTextColor(ContextCompat.getColor(getContext(),
                nothingSelected ? R.color.view_spinner_hint_text : R.color.view_spinner_item_text));
        if (report && listener != null) {
            listener.onItemSelected(nothingSelected, tvSpinnerHint, position, item);
        }
    }
}
