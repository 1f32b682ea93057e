// Stand-in for the pickerview library's OptionsDialog: a two-column options picker built in code
// (two NumberPickers and a "确定" button, no layout resources). With linkage the second column
// shows the list belonging to the first column's choice; confirm reports the chosen indexes to the
// OnOptionsSelectListener and closes the dialog.
package com.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsDialog extends Dialog {

    public interface OnOptionsSelectListener {
        /** options3 is always 0: there is no third column. */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private ArrayList<String> items1 = new ArrayList<String>();
    private ArrayList<ArrayList<String>> items2;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = newPicker(context);
        picker2 = newPicker(context);
        columns.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !items1.isEmpty()) {
                    listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), 0);
                }
                dismiss();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fill(picker2, secondColumn(newVal), picker2.getValue());
                }
            }
        });
    }

    private static NumberPicker newPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * options2 holds one list per entry of options1; with linkage the second column follows the
     * first, without it the second column always shows options2.get(0).
     */
    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
        this.items1 = options1 == null ? new ArrayList<String>() : options1;
        this.items2 = options2;
        this.linkage = linkage;
        fill(picker1, items1, 0);
        fill(picker2, secondColumn(0), 0);
    }

    /** Preselects both columns; indexes out of range are moved to the nearest entry. */
    public void setSelectOptions(int option1, int option2) {
        fill(picker1, items1, option1);
        fill(picker2, secondColumn(picker1.getValue()), option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private ArrayList<String> secondColumn(int index1) {
        if (items2 == null || items2.isEmpty()) {
            return new ArrayList<String>();
        }
        int i = linkage ? Math.max(0, Math.min(index1, items2.size() - 1)) : 0;
        ArrayList<String> list = items2.get(i);
        return list == null ? new ArrayList<String>() : list;
    }

    /** Shows the given entries in a column and selects index (kept in range). */
    private static void fill(NumberPicker picker, ArrayList<String> entries, int index) {
        // The shown texts are cleared first: NumberPicker rejects a range larger than them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (entries.isEmpty()) {
            picker.setMaxValue(0);
            picker.setVisibility(View.INVISIBLE);
            return;
        }
        picker.setVisibility(View.VISIBLE);
        picker.setMaxValue(entries.size() - 1);
        picker.setDisplayedValues(entries.toArray(new String[entries.size()]));
        picker.setValue(Math.max(0, Math.min(index, entries.size() - 1)));
        // Set after the range: changing the range resets it.
        picker.setWrapSelectorWheel(false);
    }
}
